/*
 * Holds the two distinct descriptors of a cross link, passes 2 to SaisieParameters, and rejects a
 * pair whose codes are equal.
 */
package fr.belradex.desmodo.swing.editdialogs;

import net.ixsavex.atlas.descripteurs.Descripteur;

/**
 * Contient les 2 descripteurs concernés par un lien croisé
 *
 *
 *
 */
public class LienCroiseParameters extends SaisieParameters {

    Descripteur descripteur1;
    Descripteur descripteur2;

    public LienCroiseParameters(Descripteur descripteur1, Descripteur descripteur2) {
        super((short) 2);
        // Distinctness is checked by code, not by object identity.
        if (descripteur1.getCode() == descripteur2.getCode()) {
            throw new IllegalArgumentException("descripteur1 and descripteur2 cannot be the same descripteur.");
        }
        this.descripteur1 = descripteur1;
        this.descripteur2 = descripteur2;
    }

    public Descripteur getDescripteur1() {
        return descripteur1;
    }

    public Descripteur getDescripteur2() {
        return descripteur2;
    }

}
