/*
 * Symmetric link between two distinct descripteurs, each paired with a contexte and addressed by
 * position 0 or 1. The descripteurs are fixed at construction, while the contextes can be replaced
 * later through setContexte.
 */
package net.ixsavex.atlasimpl;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.structure.Contexte;

class AtlasimplLienSymetrique implements LienSymetrique {

    private Descripteur descripteur1;
    private Descripteur descripteur2;
    private Contexte contexte1;
    private Contexte contexte2;

    /**
     * Rejects a link from a descripteur to itself with LienSurLuiMemeException.
     */
    AtlasimplLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) throws LienSurLuiMemeException {
        if (descripteur1.equals(descripteur2)) {
            throw new LienSurLuiMemeException();
        }
        this.descripteur1 = descripteur1;
        this.descripteur2 = descripteur2;
        this.contexte1 = contexte1;
        this.contexte2 = contexte2;
    }

    /**
     * Positions other than 0 and 1 give null.
     */
    public Contexte getContexte(int num) {
        switch (num) {
            case 0:
                return contexte1;
            case 1:
                return contexte2;
            default:
                return null;
        }
    }

    public Descripteur getDescripteur(int num) {
        switch (num) {
            case 0:
                return descripteur1;
            case 1:
                return descripteur2;
            default:
                return null;
        }
    }

    public int getDescripteurCount() {
        return 2;
    }

    /**
     * Positions other than 0 and 1 are ignored without any error.
     */
    void setContexte(int num, Contexte contexte) {
        switch (num) {
            case 0:
                contexte1 = contexte;
                break;
            case 1:
                contexte2 = contexte;
                break;
        }
    }
}
