package net.ixsavex.atlas.liens;

public interface LienStructurelList {

    public int getLienStructurelCount();

    /**
     * index runs from 0 to getLienStructurelCount() - 1.
     */
    public LienStructurel getLienStructurel(int index);

}
