/*
 * Event about one Descripteur, whose source is the Descripteurs collection it belongs to, read
 * back through getDescripteurs. The two-argument constructor also keeps the previous Contexte for
 * famille changes. With the single-argument constructor, getOldFamille returns null.
 */
package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.structure.Contexte;

public class DescripteurEvent extends EventObject {

    private Descripteur descripteur;
    private Contexte oldFamille;

    public DescripteurEvent(Descripteur descripteur) {
        // The descripteur must not be null, because its collection is read before anything is
        // stored.
        super(descripteur.getDescripteurs());
        this.descripteur = descripteur;
    }

    public DescripteurEvent(Descripteur descripteur, Contexte oldFamille) {
        super(descripteur.getDescripteurs());
        this.descripteur = descripteur;
        this.oldFamille = oldFamille;
    }

    public Descripteurs getDescripteurs() {
        return (Descripteurs) getSource();
    }

    public Descripteur getDescripteur() {
        return descripteur;
    }

    public Contexte getOldFamille() {
        return oldFamille;
    }
    
}
