package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Streaming XML output, element by element. Names are written as given (prefixed names such as
 * "svg:g" included); attribute values and text are escaped by the writer.
 * <p>
 * An element with attributes is written in three steps: startOpenTag, one addAttribute per
 * attribute, then endOpenTag (content follows, ended by closeTag) or closeEmptyTag (no content).
 */
public interface XMLWriter {

    /**
     * Writes "&lt;name", leaving the tag open for attributes.
     */
    public void startOpenTag(String name) throws IOException;

    /**
     * Writes ' name="value"' with the value escaped. A null value writes nothing.
     */
    public void addAttribute(String name, String value) throws IOException;

    /**
     * Ends a tag opened by startOpenTag with "&gt;"; the element stays open until closeTag.
     */
    public void endOpenTag() throws IOException;

    /**
     * Ends a tag opened by startOpenTag with "/&gt;": the element is complete and has no content.
     */
    public void closeEmptyTag() throws IOException;

    /**
     * Writes "&lt;name&gt;", an open element without attributes, to be ended by closeTag.
     */
    public void openTag(String name) throws IOException;

    /**
     * Writes "&lt;/name&gt;", ending the element opened last.
     */
    public void closeTag(String name) throws IOException;

    /**
     * Writes a complete element holding only text: "&lt;name&gt;text&lt;/name&gt;" with the text
     * escaped. A null or empty text gives the empty element "&lt;name/&gt;".
     */
    public void addSimpleElement(String name, String text) throws IOException;

    /**
     * Writes the empty element "&lt;name/&gt;".
     */
    public void addEmptyElement(String name) throws IOException;

    /**
     * Writes text content, escaped, inside the element opened last. Text written just after
     * endOpenTag stays on the line of the start tag, so the element content is exactly the text.
     */
    public void escape(String text) throws IOException;

}
