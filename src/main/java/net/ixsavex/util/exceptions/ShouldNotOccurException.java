package net.ixsavex.util.exceptions;

/**
 * Unchecked exception for a state the code rules out, such as a checked exception that cannot be
 * thrown in the context where it is caught.
 */
public class ShouldNotOccurException extends RuntimeException {

    public ShouldNotOccurException(String message) {
        super(message);
    }

    public ShouldNotOccurException(Throwable cause) {
        super(cause);
    }

    public ShouldNotOccurException(String message, Throwable cause) {
        super(message, cause);
    }

}
