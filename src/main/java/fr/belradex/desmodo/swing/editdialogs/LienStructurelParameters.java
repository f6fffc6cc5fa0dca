/*
 * Carries the two contexts of a structural link, passing 1 to the superclass constructor.
 */
package fr.belradex.desmodo.swing.editdialogs;

import net.ixsavex.atlas.structure.Contexte;

public class LienStructurelParameters extends SaisieParameters {

    Contexte contexte1;
    Contexte contexte2;

    public LienStructurelParameters(Contexte contexte1, Contexte contexte2) {
        super((short) 1);
        // Both contexts must report TermeInAtlasType 3; the first one that fails throws
        // IllegalArgumentException before any field is set.
        if (contexte1.getTermeInAtlasType() != 3) throw new IllegalArgumentException("contexte1 argument has bad TermeInAtlasType");
        if (contexte2.getTermeInAtlasType() != 3) throw new IllegalArgumentException("contexte2 argument has bad TermeInAtlasType");
        this.contexte1 = contexte1;
        this.contexte2 = contexte2;
    }

    public Contexte getContexte1() {
        return contexte1;
    }

    public Contexte getContexte2() {
        return contexte2;
    }

}
