package net.ixsavex.atlas.liens;

/**
 * Thrown when a link would join a descripteur to itself.
 */
public class LienSurLuiMemeException extends SaisieLienException {

    public LienSurLuiMemeException() {
        super("lien of a descripteur with itself");
    }

}
