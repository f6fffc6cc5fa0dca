package net.ixsavex.atlas.structure;

import net.ixsavex.util.text.LangFilter;

/**
 * Tells which libelles of the structure are written.
 */
public interface StructureFilter {

    public LangFilter getLangFilter();

}
