package net.ixsavex.atlas.structure;

import net.ixsavex.atlas.TermeInAtlas;

/**
 * A node of a grille, or one of the two special contextes of the structure (hors-grille and
 * sans-famille), which have no idctxt, no parent and no children.
 */
public interface Contexte extends TermeInAtlas {

    /**
     * The empty string for the special contextes.
     */
    public String getIdctxt();

    /**
     * Null for the hors-grille contexte; the grille des familles for the sans-famille contexte.
     */
    public Grille getGrille();

    /**
     * Null for a first-level contexte.
     */
    public Contexte getParent();

    public ContexteList getChildren();

    /**
     * Position among the siblings; -1 for the special contextes and for removed contextes.
     */
    public int getChildIndex();

    public boolean isActive();

}
