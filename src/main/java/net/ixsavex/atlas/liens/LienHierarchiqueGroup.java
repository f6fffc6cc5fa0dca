package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;

/**
 * The ordered hierarchical links of one père descripteur in one contexte.
 */
public interface LienHierarchiqueGroup {

    public Descripteur getDescripteurPere();

    public Contexte getContexte();

    public int getLienHierarchiqueCount();

    public LienHierarchique getLienHierarchique(int index);

}
