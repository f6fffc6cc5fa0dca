package net.ixsavex.util.exceptions;

/**
 * Unchecked exception wrapping an error that reveals an inconsistency in an implementation rather
 * than a mistake of the caller.
 */
public class ImplementationException extends RuntimeException {

    public ImplementationException(Throwable cause) {
        super(cause);
    }

}
