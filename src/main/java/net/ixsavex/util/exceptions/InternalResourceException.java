package net.ixsavex.util.exceptions;

/**
 * Unchecked exception for a resource shipped with the program that is missing or cannot be read.
 */
public class InternalResourceException extends RuntimeException {

    public InternalResourceException(String message) {
        super(message);
    }

    public InternalResourceException(Throwable cause) {
        super(cause);
    }

}
