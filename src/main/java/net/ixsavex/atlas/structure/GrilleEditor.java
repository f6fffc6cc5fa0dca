package net.ixsavex.atlas.structure;

import net.ixsavex.atlas.AtlasEditor;

public interface GrilleEditor {

    public Grille getGrille();

    /**
     * Creates a first-level contexte. A null idctxt picks a free numeric one.
     */
    public Contexte createContexte(String idctxt) throws ExistingIdctxtException, InvalidIdctxtException;

    /**
     * A contexte that still has children cannot be removed.
     */
    public void removeContexte(Contexte contexte) throws UnremovableContexteException;

    public Contexte restoreContexte(String idctxt) throws ExistingIdctxtException;

    public void setActive(Contexte contexte, boolean active);

    /**
     * Moves the contexte to index among its siblings.
     */
    public void setChildIndex(Contexte contexte, int index) throws IndexOutOfBoundsException;

    /**
     * A null parent makes the contexte a first-level one. A parent below the contexte throws
     * RecursiveException.
     */
    public void setParent(Contexte contexte, Contexte parentContexte) throws RecursiveException;

    public AtlasEditor getAtlasEditor();

}
