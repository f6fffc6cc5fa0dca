package net.ixsavex.atlas;

import net.ixsavex.atlas.descripteurs.DescripteursFilter;
import net.ixsavex.atlas.structure.StructureFilter;

/**
 * Tells which parts of an atlas are written.
 */
public interface AtlasFilter {

    /**
     * True when only the metadata and the structure are written, without descripteurs and liens.
     */
    public boolean onlyStructure();

    public StructureFilter getStructureFilter();

    public DescripteursFilter getDescripteursFilter();

}
