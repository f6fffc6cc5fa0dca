/*
 * Looks up the descriptors of one atlas by famille context or by Iddesc, and registers listeners
 * for changes to the collection.
 */
package net.ixsavex.atlas.descripteurs;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.event.DescripteursListener;
import net.ixsavex.atlas.structure.Contexte;

public interface Descripteurs {

    public Atlas getAtlas();

    public DescripteurList getInFamilleDescripteurList(Contexte familleContexte);
    
    public Descripteur getDescripteurByIddesc(Iddesc iddesc);

    public void addDescripteursListener(DescripteursListener listener);

    public void removeDescripteursListener(DescripteursListener listener);

}
