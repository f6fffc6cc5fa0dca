/*
 * A descriptor is an atlas term with attributes, identified by an Iddesc, placed in one famille
 * context at an index.
 */
package net.ixsavex.atlas.descripteurs;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.util.attr.AttributeHolder;

public interface Descripteur extends TermeInAtlas, AttributeHolder {

    public Iddesc getIddesc();

    public Descripteurs getDescripteurs();

    public Contexte getFamille();

    public int getInFamilleIndex();

}
