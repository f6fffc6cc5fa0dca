package net.ixsavex.atlas;

/**
 * Builds new atlases. Implementations are created by reflection from their class name, so they
 * need a public constructor without arguments.
 */
public interface AtlasFactory {

    /**
     * Each call gives the editor of a new, empty atlas.
     */
    public AtlasEditor newAtlasEditor();

}
