package net.ixsavex.atlas.structure;

public interface GrilleList {

    public int getGrilleCount();

    /**
     * index runs from 0 to getGrilleCount() - 1.
     */
    public Grille getGrille(int index);

}
