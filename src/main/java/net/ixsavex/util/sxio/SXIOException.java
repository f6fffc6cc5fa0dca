package net.ixsavex.util.sxio;

import java.io.IOException;

/**
 * Failure while writing an OpenOffice.org 1.x document: an unknown format or an I/O error of a
 * source or of the destination.
 */
public class SXIOException extends IOException {

    public SXIOException(String message) {
        super(message);
    }

    /**
     * Wraps an I/O error, keeping its message.
     */
    public SXIOException(IOException cause) {
        super((cause == null) ? null : cause.getMessage(), cause);
    }

}
