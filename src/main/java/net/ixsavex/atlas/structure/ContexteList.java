package net.ixsavex.atlas.structure;

public interface ContexteList {

    public int getContexteCount();

    /**
     * index runs from 0 to getContexteCount() - 1.
     */
    public Contexte getContexte(int index);

}
