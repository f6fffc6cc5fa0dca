/*
 * Carries a descriptor and its context for simple-link editing, passing 3 to the superclass
 * constructor.
 */
package fr.belradex.desmodo.swing.editdialogs;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;

public class LienSimpleParameters extends SaisieParameters {

    Descripteur descripteur;
    Contexte contexte;

    public LienSimpleParameters(Descripteur descripteur, Contexte contexte) {
        super((short) 3);
        short type = contexte.getTermeInAtlasType();
        // The check runs before any field is set, so a context of another type yields no object.
        if ((type != 3) && (type != 5)) throw new IllegalArgumentException("contexte argument has bad TermeInAtlasType");
        this.descripteur = descripteur;
        this.contexte = contexte;
    }

    public Descripteur getDescripteur() {
        return descripteur;
    }

    public Contexte getContexte() {
        return contexte;
    }

}
