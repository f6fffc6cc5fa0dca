package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;

/**
 * Link from a père descripteur to a fils descripteur inside a contexte.
 */
public interface LienHierarchique extends LienNaturel {

    public Descripteur getDescripteurPere();

    public Descripteur getDescripteurFils();

    /**
     * Position of the fils among the fils of the same père in the same contexte.
     */
    public int getLienHierarchiqueIndex();

    public LienHierarchiqueGroup getLienHierarchiqueGroup();

    public Contexte getContexte();

}
