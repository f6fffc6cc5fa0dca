package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.structure.Contexte;

/**
 * Link between two contextes (possibly the same one) carrying an ordered list of descripteurs.
 */
public interface LienStructurel extends LienNaturel {

    public Contexte getContexte1();

    public Contexte getContexte2();

    /**
     * True when both contextes are the same.
     */
    public boolean isLienSurLuiMeme();

    public DescripteurList getDescripteurList();

}
