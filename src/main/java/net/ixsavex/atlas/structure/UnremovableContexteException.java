package net.ixsavex.atlas.structure;

/**
 * Thrown when a contexte that still has children is removed.
 */
public class UnremovableContexteException extends Exception {

    public UnremovableContexteException() {
        super("contexte has children");
    }

}
