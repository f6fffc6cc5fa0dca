package net.ixsavex.util.xml;

import java.io.IOException;

/**
 * Writes the tables of an OpenOffice.org 1.x spreadsheet body (the content of office:body in the
 * content.xml of an .sxc file): tables of rows of string or empty cells. The table, text and
 * office prefixes are declared by the enclosing document (see net.ixsavex.util.sxio.SXIO).
 */
public class SXCWriter extends DefaultXMLWriter {

    public SXCWriter() {
    }

    /**
     * Opens &lt;table:table table:name="name"&gt;, a sheet of that name.
     */
    public void openTable(String name) throws IOException {
        startOpenTag("table:table");
        addAttribute("table:name", name);
        endOpenTag();
    }

    public void endTable() throws IOException {
        closeTag("table:table");
    }

    public void openRow() throws IOException {
        openTag("table:table-row");
    }

    public void closeRow() throws IOException {
        closeTag("table:table-row");
    }

    /**
     * Writes a string cell, &lt;table:table-cell table:value-type="string"&gt; holding the text in
     * one &lt;text:p&gt; paragraph. A null or empty text gives an empty cell, so the following
     * cells keep their columns.
     */
    public void addStringCellElement(String text) throws IOException {
        if ((text == null) || (text.length() == 0)) {
            addEmptyCell();
            return;
        }
        startOpenTag("table:table-cell");
        addAttribute("table:value-type", "string");
        endOpenTag();
        addSimpleElement("text:p", text);
        closeTag("table:table-cell");
    }

    /**
     * Writes &lt;table:table-cell/&gt;, an empty cell taking one column.
     */
    public void addEmptyCell() throws IOException {
        addEmptyElement("table:table-cell");
    }

}
