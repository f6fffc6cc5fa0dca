package net.ixsavex.atlas.structure;

/**
 * Thrown when a contexte is not of the expected kind or is not active.
 */
public class InvalidContexteException extends Exception {

    public InvalidContexteException() {
        super("invalid contexte");
    }

    public InvalidContexteException(String message) {
        super(message);
    }

}
