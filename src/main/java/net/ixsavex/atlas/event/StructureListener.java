/*
 * Callbacks receiving StructureEvent for changes of parent, child index or active state, and for
 * creation or removal of a contexte or a grille.
 */
package net.ixsavex.atlas.event;

import java.util.EventListener;

public interface StructureListener extends EventListener {

    public void parentChanged(StructureEvent structureEvent);

    public void childIndexChanged(StructureEvent structureEvent);

    public void contexteCreated(StructureEvent structureEvent);
    
    public void activeChanged(StructureEvent structureEvent);

    public void contexteRemoved(StructureEvent structureEvent);
    
    public void grilleCreated(StructureEvent structureEvent);

    public void grilleRemoved(StructureEvent structureEvent);

}
