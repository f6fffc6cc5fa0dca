package net.ixsavex.atlas.liens;

/**
 * Thrown when the link to create already exists.
 */
public class LienExistantException extends SaisieLienException {

    public LienExistantException() {
        super("lien already exists");
    }

}
