package net.ixsavex.atlas;

import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.terme.Terme;

/**
 * A terme that belongs to an atlas: a descripteur, a grille or a contexte. It carries libelles
 * and attributes, which are changed through the AtlasEditor.
 */
public interface TermeInAtlas extends Terme, LibelleHolder, AttributeHolder {

    public Atlas getAtlas();

    /**
     * Kind of terme: 1 descripteur, 2 named grille, 3 contexte of a named grille, 4 famille
     * (contexte of the grille des familles), 5 hors-grille special contexte, 6 sans-famille
     * special contexte, 7 grille des familles.
     */
    public short getTermeInAtlasType();

}
