package net.ixsavex.atlas;

import java.util.EventObject;

import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.metadata.AtlasMetadataEditor;
import net.ixsavex.atlas.structure.StructureEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Single entry point for every change of an atlas. The boolean methods return true only when
 * something changed; listeners are told only in that case.
 */
public interface AtlasEditor {

    public Atlas getAtlas();

    public AtlasMetadataEditor getAtlasMetaDataEditor();

    public DescripteursEditor getDescripteursEditor();

    public LiensEditor getLiensEditor();

    public StructureEditor getStructureEditor();

    /**
     * Opens a compound event; it must be closed by endCompoundEvent before another one starts.
     */
    public void startCompoundEvent(Object source, String name);

    public void endCompoundEvent(Object source, String name);

    /**
     * Passes an event from outside the atlas to the compound event listeners, inside the running
     * compound event.
     */
    public void insertExternalEvent(EventObject event);

    public boolean putAttribute(AttributeHolder attributeHolder, Attribute attribute);

    public boolean removeAttribute(AttributeHolder attributeHolder, AttributeKey attributeKey);

    public boolean putLibelle(LibelleHolder libelleHolder, Libelle libelle);

    public boolean removeLibelle(LibelleHolder libelleHolder, int idlang);

}
