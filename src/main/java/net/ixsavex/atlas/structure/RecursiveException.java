package net.ixsavex.atlas.structure;

/**
 * Thrown when a contexte would become a descendant of itself.
 */
public class RecursiveException extends Exception {

    public RecursiveException() {
        super("contexte cannot become a descendant of itself");
    }

}
