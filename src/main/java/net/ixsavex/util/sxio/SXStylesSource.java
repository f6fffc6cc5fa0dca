package net.ixsavex.util.sxio;

import java.io.OutputStream;

/**
 * Supplies the styles of an OpenOffice.org 1.x document written by SXIO: the children of the
 * office:document-styles root of styles.xml (office:styles, office:automatic-styles,
 * office:master-styles), in UTF-8.
 */
public interface SXStylesSource {

    /**
     * Writes the styles as UTF-8 and flushes what it buffers. The stream must not be closed
     * (closing it has no effect).
     */
    public void writeStyles(OutputStream outputStream) throws SXIOException;

}
