/*
 * Bundles an edit request for one Descripteur: the libellé and attribute holders inherited from
 * TermeInAtlasEdit, plus an optional new famille context.
 */
package net.ixsavex.atlas.commands;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;

public class DescripteurEdit extends TermeInAtlasEdit {

    private Descripteur descripteur;
    /**
     * Stays null unless setFamilleContexte is called, while the descriptor itself is fixed at
     * construction.
     */
    private Contexte familleContexte;

    public DescripteurEdit(Descripteur descripteur) {
        this.descripteur = descripteur;
    }

    public Contexte getFamilleContexte() {
        return familleContexte;
    }

    public void setFamilleContexte(Contexte familleContexte) {
        this.familleContexte = familleContexte;
    }

    public Descripteur getDescripteur() {
        return descripteur;
    }

}
