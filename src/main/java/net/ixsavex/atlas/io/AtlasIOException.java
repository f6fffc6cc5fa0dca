package net.ixsavex.atlas.io;

/**
 * A failure to reach or read an atlas document. The message is one of the
 * SessionIOConstants.SEVERE_SESSIONIO_* keys, to be localised by the caller.
 */
public class AtlasIOException extends Exception {

    public AtlasIOException(String key) {
        super(key);
    }

    public AtlasIOException(String key, Throwable cause) {
        super(key, cause);
    }

}
