package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Base of the classes that write one part of a document. A part is itself an XMLWriter: every
 * method is passed on to the wrapped writer, so subclasses call openTag, addAttribute, closeTag
 * and so on directly, and parts can be nested by handing getXMLWriter() to the next part.
 */
public class XMLPart implements XMLWriter {

    private final XMLWriter xmlWriter;

    public XMLPart(XMLWriter xmlWriter) {
        this.xmlWriter = xmlWriter;
    }

    /**
     * Returns the wrapped writer, shared by every part writing into the same document.
     */
    public XMLWriter getXMLWriter() {
        return xmlWriter;
    }

    @Override
    public void startOpenTag(String name) throws IOException {
        xmlWriter.startOpenTag(name);
    }

    @Override
    public void addAttribute(String name, String value) throws IOException {
        xmlWriter.addAttribute(name, value);
    }

    @Override
    public void endOpenTag() throws IOException {
        xmlWriter.endOpenTag();
    }

    @Override
    public void closeEmptyTag() throws IOException {
        xmlWriter.closeEmptyTag();
    }

    @Override
    public void openTag(String name) throws IOException {
        xmlWriter.openTag(name);
    }

    @Override
    public void closeTag(String name) throws IOException {
        xmlWriter.closeTag(name);
    }

    @Override
    public void addSimpleElement(String name, String text) throws IOException {
        xmlWriter.addSimpleElement(name, text);
    }

    @Override
    public void addEmptyElement(String name) throws IOException {
        xmlWriter.addEmptyElement(name);
    }

    @Override
    public void escape(String text) throws IOException {
        xmlWriter.escape(text);
    }

}
