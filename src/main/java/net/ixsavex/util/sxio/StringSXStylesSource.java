/*
 * Holds a fixed styles text and, on each call, writes it as UTF-8 bytes into the given stream,
 * turning any I/O failure into an SXIOException.
 */
package net.ixsavex.util.sxio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Styles given once as a string, written as UTF-8.
 */
public class StringSXStylesSource implements SXStylesSource {

    private final String styles;

    public StringSXStylesSource(String styles) {
        this.styles = styles;
    }

    @Override
    public void writeStyles(OutputStream outputStream) throws SXIOException {
        try {
            outputStream.write(styles.getBytes(StandardCharsets.UTF_8));
            // SXIO writes the closing root tag right after this call, so the styles bytes must be
            // flushed first.
            outputStream.flush();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

}
