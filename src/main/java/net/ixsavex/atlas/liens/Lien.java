package net.ixsavex.atlas.liens;

/**
 * Marker for every kind of link between termes of an atlas.
 */
public interface Lien {

}
