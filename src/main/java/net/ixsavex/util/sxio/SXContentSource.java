package net.ixsavex.util.sxio;

import java.io.OutputStream;

/**
 * Supplies the content.xml of an OpenOffice.org 1.x document written by SXIO.
 */
public interface SXContentSource {

    /**
     * Encoding of the bytes written by writeContent, declared in the XML declaration ("UTF-8").
     */
    public String getEncoding();

    /**
     * Kind of document: "sxd" (drawing) or "sxc" (spreadsheet).
     */
    public String getFormatName();

    /**
     * True when SXIO must write the XML declaration before the content.
     */
    public boolean needDeclaration();

    /**
     * True when SXIO must write the office:document-content root, with its namespace declarations,
     * around the content; writeContent then writes only office:body and what precedes it.
     */
    public boolean needRootElement();

    /**
     * Writes the content in the declared encoding and flushes what it buffers. The stream must not
     * be closed (closing it has no effect).
     */
    public void writeContent(OutputStream outputStream) throws SXIOException;

}
