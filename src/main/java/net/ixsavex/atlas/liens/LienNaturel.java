package net.ixsavex.atlas.liens;

/**
 * Marker for the links stored in the atlas: hierarchical, structural and symmetric links.
 */
public interface LienNaturel extends Lien {

}
