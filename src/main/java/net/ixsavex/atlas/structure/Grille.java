package net.ixsavex.atlas.structure;

import net.ixsavex.atlas.TermeInAtlas;

/**
 * A tree of contextes. The grille des familles is the grille with the empty name; its contextes
 * are the familles.
 */
public interface Grille extends TermeInAtlas {

    /**
     * Null when no contexte of this grille has that idctxt.
     */
    public Contexte getContexteByIdctxt(String idctxt);

    public ContexteList getFirstLevelContexteList();

    /**
     * The empty string for the grille des familles.
     */
    public String getGrilleName();

}
