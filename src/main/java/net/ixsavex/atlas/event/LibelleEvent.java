/*
 * Signals a change to, or removal of, a libelle on a LibelleHolder, with the Atlas as source,
 * which getAtlas recovers through a cast.
 */
package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.util.text.LibelleHolder;

public class LibelleEvent extends EventObject {

    private LibelleHolder libelleHolder;
    

    public LibelleEvent(Atlas atlas, LibelleHolder libelleHolder) {
        super(atlas);
        this.libelleHolder = libelleHolder;
    }

    public Atlas getAtlas() {
        return (Atlas) getSource();
    }
    
    public LibelleHolder getAttributeHolder() {
        return libelleHolder;
    }
    
}
