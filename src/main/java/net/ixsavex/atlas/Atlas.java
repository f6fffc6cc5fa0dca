package net.ixsavex.atlas;

import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.event.AttributeListener;
import net.ixsavex.atlas.event.CompoundAtlasEventListener;
import net.ixsavex.atlas.event.LibelleListener;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.util.text.terme.TermeDomain;

/**
 * Read-only view of an atlas: its metadata, structure, descripteurs and liens. Changes go
 * through the AtlasEditor that created it.
 */
public interface Atlas {

    public AtlasMetadata getAtlasMetadata();

    public Descripteurs getDescripteurs();

    public Liens getLiens();

    public Structure getStructure();

    /**
     * The domain shared by every terme of this atlas; getTermeByCode finds a terme from its code.
     */
    public TermeDomain getTermeDomain();

    public void addCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener);

    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener compoundAtlasEventListener);

    public void addAttributeListener(AttributeListener attributeListener);

    public void removeAttributeListener(AttributeListener attributeListener);

    public void addLibelleListener(LibelleListener libelleListener);

    public void removeLibelleListener(LibelleListener libelleListener);

}
