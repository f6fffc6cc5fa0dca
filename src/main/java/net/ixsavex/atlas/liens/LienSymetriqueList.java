package net.ixsavex.atlas.liens;

public interface LienSymetriqueList {

    public int getLienSymetriqueCount();

    /**
     * index runs from 0 to getLienSymetriqueCount() - 1.
     */
    public LienSymetrique getLienSymetrique(int index);

}
