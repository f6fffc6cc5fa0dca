/*
 * Indexed list of hierarchical link groups, each being one père's ordered links in one contexte.
 */
package net.ixsavex.atlas.liens;

public interface LienHierarchiqueGroupList {

    public int getLienHierarchiqueGroupCount();

    /**
     * index runs from 0 to getLienHierarchiqueGroupCount() - 1.
     */
    public LienHierarchiqueGroup getLienHierarchiqueGroup(int index);

}
