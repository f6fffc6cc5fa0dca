/*
 * Callbacks receiving LibelleEvent on libelle removal or change.
 */
package net.ixsavex.atlas.event;

public interface LibelleListener {

    public void libelleRemoved(LibelleEvent libelleEvent);

    public void libelleChanged(LibelleEvent libelleEvent);
    
}
