package net.ixsavex.atlas.structure;

import net.ixsavex.atlas.event.StructureListener;

/**
 * The grilles of an atlas: the named grilles, the grille des familles and the two special
 * contextes (hors-grille and sans-famille).
 */
public interface Structure {

    /**
     * The empty name gives the grille des familles; an unknown name gives null.
     */
    public Grille getGrille(String grilleName);

    public Grille getGrilleDesFamilles();

    /**
     * The named grilles in creation order, without the grille des familles.
     */
    public GrilleList getGrilleList();

    /**
     * Type 5 gives the hors-grille contexte, type 6 the sans-famille contexte, any other type null.
     */
    public Contexte getSpecialContexte(short contexteType);

    public void addStructureListener(StructureListener structureListener);

}
