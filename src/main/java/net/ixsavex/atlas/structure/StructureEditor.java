package net.ixsavex.atlas.structure;

public interface StructureEditor {

    /**
     * Returns the editor of the new grille. A name with surrounding whitespace is invalid; a name
     * already used, the empty one included, is existing.
     */
    public GrilleEditor createGrille(String grilleName) throws ExistingGrilleNameException, InvalidGrilleNameException;

    /**
     * Returns false when the grille is not in this structure or still has contextes.
     */
    public boolean removeGrille(Grille grille);

    /**
     * Works for the grille des familles too.
     */
    public GrilleEditor getGrilleEditor(Grille grille);

    public Structure getStructure();

}
