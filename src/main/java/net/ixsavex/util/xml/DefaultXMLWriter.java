package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * XMLWriter that appends to an Appendable with a line-oriented layout: each start tag begins a new
 * line indented by depth times indentLength tabulations, and each end tag of an element with child
 * elements gets its own line too. An element whose content is only text stays on one line, so no
 * whitespace is ever added inside text content.
 * <p>
 * endOpenTag(false) and closeTag(name, false, false) write an element inline, for example an
 * svg:text whose text must not move onto another line.
 */
public class DefaultXMLWriter implements XMLWriter {

    private Appendable appendable;
    private int indentLength = 1;
    /**
     * Number of open block elements, used for the indentation.
     */
    private int depth = 0;
    /**
     * Set by endOpenTag(): the line break after the start tag is written only when a child tag
     * follows, not when the content is text or empty.
     */
    private boolean pendingBreak = false;
    private boolean atLineStart = true;

    public DefaultXMLWriter() {
    }

    /**
     * Sets the destination and starts a new document layout (depth 0, at the start of a line).
     */
    public void setAppendable(Appendable appendable) {
        this.appendable = appendable;
        this.depth = 0;
        this.pendingBreak = false;
        this.atLineStart = true;
    }

    /**
     * Number of tabulations per depth level; 0 writes every line without indentation.
     */
    public void setIndentLength(int indentLength) {
        this.indentLength = Math.max(0, indentLength);
    }

    /**
     * Writes the XML declaration. The destination must encode the characters as UTF-8.
     */
    public void appendXMLDeclaration() throws IOException {
        appendable.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        newLine();
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        beforeTag();
        appendable.append('<');
        appendable.append(name);
    }

    @Override
    public void addAttribute(String name, String value) throws IOException {
        if (value == null) {
            return;
        }
        appendable.append(' ');
        appendable.append(name);
        appendable.append("=\"");
        XMLUtils.appendEscaped(appendable, value, true);
        appendable.append('"');
    }

    /**
     * Same as endOpenTag(true).
     */
    @Override
    public void endOpenTag() throws IOException {
        endOpenTag(true);
    }

    /**
     * Writes "&gt;". With breakLine, the element is a block: its child tags go on new lines one
     * level deeper, and it must be ended by closeTag(name) (or closeTag(name, true, true)). Without
     * it, the content is written inline on the same line and the element must be ended by
     * closeTag(name, false, false).
     */
    public void endOpenTag(boolean breakLine) throws IOException {
        appendable.append('>');
        atLineStart = false;
        if (breakLine) {
            depth++;
            pendingBreak = true;
        }
    }

    @Override
    public void closeEmptyTag() throws IOException {
        appendable.append("/>");
        newLine();
    }

    @Override
    public void openTag(String name) throws IOException {
        startOpenTag(name);
        endOpenTag();
    }

    /**
     * Same as closeTag(name, true, true), the end of an element opened by endOpenTag().
     */
    @Override
    public void closeTag(String name) throws IOException {
        closeTag(name, true, true);
    }

    /**
     * Writes "&lt;/name&gt;" and a line break. decreaseDepth goes back one level (the element was
     * opened by endOpenTag(true)); indentBefore indents the end tag when it starts a line, that is
     * when the element had child elements. An element with text content or no content is closed
     * on the line of its start tag.
     */
    public void closeTag(String name, boolean indentBefore, boolean decreaseDepth) throws IOException {
        if (decreaseDepth && depth > 0) {
            depth--;
        }
        if (pendingBreak) {
            // Nothing was written since the start tag: "<name></name>" on one line.
            pendingBreak = false;
        } else if (indentBefore && atLineStart) {
            indent();
        }
        appendable.append("</");
        appendable.append(name);
        appendable.append('>');
        newLine();
    }

    @Override
    public void addSimpleElement(String name, String text) throws IOException {
        if ((text == null) || (text.length() == 0)) {
            addEmptyElement(name);
            return;
        }
        beforeTag();
        appendable.append('<');
        appendable.append(name);
        appendable.append('>');
        XMLUtils.appendEscaped(appendable, text, false);
        appendable.append("</");
        appendable.append(name);
        appendable.append('>');
        newLine();
    }

    @Override
    public void addEmptyElement(String name) throws IOException {
        startOpenTag(name);
        closeEmptyTag();
    }

    /**
     * Writes the text escaped (&amp;, &lt;, &gt;), inline: a pending line break after the start
     * tag is dropped so that the text is the exact content of the element. A null text writes
     * nothing.
     */
    @Override
    public void escape(String text) throws IOException {
        if (text == null) {
            return;
        }
        pendingBreak = false;
        XMLUtils.appendEscaped(appendable, text, false);
        atLineStart = false;
    }

    /**
     * Places the next tag: on a new, indented line after a block start tag or at the start of a
     * line; inline after text or an inline start tag.
     */
    private void beforeTag() throws IOException {
        if (pendingBreak) {
            pendingBreak = false;
            newLine();
        }
        if (atLineStart) {
            indent();
            atLineStart = false;
        }
    }

    private void newLine() throws IOException {
        appendable.append('\n');
        atLineStart = true;
    }

    private void indent() throws IOException {
        int count = depth * indentLength;
        for (int i = 0; i < count; i++) {
            appendable.append('\t');
        }
    }

}
