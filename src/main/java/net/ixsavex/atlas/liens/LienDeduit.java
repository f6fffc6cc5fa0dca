package net.ixsavex.atlas.liens;

/**
 * A link computed from the stored links rather than stored itself.
 */
public interface LienDeduit extends Lien {

    /**
     * 2 or 3 are kept as they are; any other value counts as 1.
     */
    public short getPosition();

}
