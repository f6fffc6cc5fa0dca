package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;

/**
 * Link between two descripteurs, each one seen in its own contexte, at positions 0 and 1.
 */
public interface LienSymetrique extends LienNaturel {

    /**
     * Always 2.
     */
    public int getDescripteurCount();

    public Descripteur getDescripteur(int index);

    /**
     * The contexte of the descripteur at the same position.
     */
    public Contexte getContexte(int index);

}
