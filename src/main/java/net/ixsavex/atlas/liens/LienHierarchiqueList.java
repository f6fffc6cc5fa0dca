package net.ixsavex.atlas.liens;

public interface LienHierarchiqueList {

    public int getLienHierarchiqueCount();

    /**
     * index runs from 0 to getLienHierarchiqueCount() - 1.
     */
    public LienHierarchique getLienHierarchique(int index);

}
