package net.ixsavex.util.exceptions;

/**
 * Unchecked exception thrown when a value reaches a branch of a switch (or of an if/else chain on
 * types) that no case handles.
 */
public class SwitchException extends RuntimeException {

    public SwitchException(String message) {
        super(message);
    }

}
