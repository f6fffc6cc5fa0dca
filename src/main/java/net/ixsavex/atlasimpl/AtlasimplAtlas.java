/*
 * Holds an atlas made of metadata, structure, descripteurs and liens, all built around one shared
 * terme domain editor, and dispatches change events to registered listeners. Changes go through
 * the inner editor, which updates an attribute or libellé holder. Only when the holder reports a
 * change does the editor call the matching fire method, so listeners receive the holder along with
 * the previous or removed value. The editor also brackets batches of changes as compound events:
 * startCompoundEvent opens one, insertExternalEvent forwards events only while it is open, and
 * endCompoundEvent closes it. Each add or remove of a listener assigns a new array to the field
 * instead of editing it in place.
 */
package net.ixsavex.atlasimpl;

import java.util.ConcurrentModificationException;
import java.util.EventObject;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.event.AttributeEvent;
import net.ixsavex.atlas.event.AttributeListener;
import net.ixsavex.atlas.event.CompoundAtlasEvent;
import net.ixsavex.atlas.event.CompoundAtlasEventListener;
import net.ixsavex.atlas.event.LibelleEvent;
import net.ixsavex.atlas.event.LibelleListener;
import net.ixsavex.atlas.l10n.AtlasL10n;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.atlas.metadata.AtlasMetadataEditor;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.terme.DefaultTermeDomainEditor;
import net.ixsavex.util.text.terme.TermeDomain;

class AtlasimplAtlas implements Atlas {

    /**
     * Shared with metadata, structure and descripteurs so all of them work on the same terme
     * domain, which getTermeDomain exposes.
     */
    private DefaultTermeDomainEditor termeDomaineEditor = new DefaultTermeDomainEditor();
    private AtlasimplAtlasMetadata metadata;
    private AtlasimplStructure structure;
    /**
     * Built during field initialisation, before the components exist; its methods read the
     * component fields only when called, so they are ready once the constructor has run.
     */
    private AtlasimplAtlasEditor atlasEditor = new AtlasimplAtlasEditor();
    private AtlasimplDescripteurs descripteurs;
    private AtlasimplLiens liens;
    /**
     * Empty arrays rather than null, so the fire methods and dispatch loops need no null checks.
     */
    private CompoundAtlasEventListener[] compoundAtlasEventListeners = new CompoundAtlasEventListener[0];
    private AttributeListener[] attributeListeners = new AttributeListener[0];
    private LibelleListener[] libelleListeners = new LibelleListener[0];

    /**
     * Each component receives this atlas as its owner. The structure gets its special libellés
     * from AtlasL10n right after it is built, before descripteurs and liens are created.
     */
    AtlasimplAtlas() {
        this.metadata = new AtlasimplAtlasMetadata(this, termeDomaineEditor);
        this.structure = new AtlasimplStructure(this, termeDomaineEditor);
        structure.setSpecialContexteLibs((short) 5, AtlasL10n.getSpecialTypeLibelleHolder((short) 5));
        structure.setSpecialContexteLibs((short) 6, AtlasL10n.getSpecialTypeLibelleHolder((short) 6));
        structure.setGrilledesfamillesLibs(AtlasL10n.getSpecialTypeLibelleHolder((short) 7));
        this.descripteurs = new AtlasimplDescripteurs(this, termeDomaineEditor);
        this.liens = new AtlasimplLiens(this);
    }

    @Override
    public AtlasMetadata getAtlasMetadata() {
        return metadata;
    }

    @Override
    public Descripteurs getDescripteurs() {
        return descripteurs;
    }

    @Override
    public Liens getLiens() {
        return liens;
    }

    @Override
    public Structure getStructure() {
        return structure;
    }

    @Override
    public TermeDomain getTermeDomain() {
        return termeDomaineEditor.getTermeDomain();
    }

    @Override
    public void addCompoundAtlasEventListener(CompoundAtlasEventListener cael) {
        // An array one slot larger is passed as the target for ArrayUtils.addUnique, and whatever
        // it returns replaces the field.
        compoundAtlasEventListeners = (CompoundAtlasEventListener[]) ArrayUtils.addUnique(compoundAtlasEventListeners, cael, new CompoundAtlasEventListener[compoundAtlasEventListeners.length + 1]);
    }

    @Override
    public void removeCompoundAtlasEventListener(CompoundAtlasEventListener cael) {
        // The guard avoids allocating an array of length -1, which would throw
        // NegativeArraySizeException when no listener is registered.
        if (compoundAtlasEventListeners.length > 0) {
            compoundAtlasEventListeners = (CompoundAtlasEventListener[]) ArrayUtils.removeUnique(compoundAtlasEventListeners, cael, new CompoundAtlasEventListener[compoundAtlasEventListeners.length - 1]);
        }
    }

    @Override
    public void addAttributeListener(AttributeListener al) {
        // Same pattern as for compound listeners; these listeners are the ones reached by
        // fireAttributeChanged and fireAttributeRemoved.
        attributeListeners = (AttributeListener[]) ArrayUtils.addUnique(attributeListeners, al, new AttributeListener[attributeListeners.length + 1]);

    }

    @Override
    public void removeAttributeListener(AttributeListener al) {
        if (attributeListeners.length > 0) {
            attributeListeners = (AttributeListener[]) ArrayUtils.removeUnique(attributeListeners, al, new AttributeListener[attributeListeners.length - 1]);
        }
    }

    @Override
    public void addLibelleListener(LibelleListener ll) {
        // Same pattern again; these listeners receive only the holder through fireLibelleChanged
        // and fireLibelleRemoved.
        libelleListeners = (LibelleListener[]) ArrayUtils.addUnique(libelleListeners, ll, new LibelleListener[libelleListeners.length + 1]);
    }

    @Override
    public void removeLibelleListener(LibelleListener ll) {
        if (libelleListeners.length > 0) {
            libelleListeners = (LibelleListener[]) ArrayUtils.removeUnique(libelleListeners, ll, new LibelleListener[libelleListeners.length - 1]);
        }
    }

    /**
     * Package-private; AtlasFactory uses it to return the editor of a newly built atlas.
     */
    AtlasimplAtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

    /**
     * Returns before building an event when nobody listens; the event key is taken from the
     * removed attribute itself.
     */
    void fireAttributeRemoved(AttributeHolder attributeHolder, Attribute removeAttribute) {
        int length = attributeListeners.length;
        if (length == 0) {
            return;
        }
        AttributeEvent ae = new AttributeEvent(this, attributeHolder, removeAttribute.getAttributeKey(), removeAttribute);
        for (int i = 0; i < length; i++) {
            attributeListeners[i].attributeRemoved(ae);
        }
    }

    /**
     * previousAttribute is whatever the holder returned for the key just before the put, as read
     * in putAttribute.
     */
    void fireAttributeChanged(AttributeHolder attributeHolder, AttributeKey attributeKey, Attribute previousAttribute) {
        int length = attributeListeners.length;
        if (length == 0) {
            return;
        }
        AttributeEvent ae = new AttributeEvent(this, attributeHolder, attributeKey, previousAttribute);
        for (int i = 0; i < length; i++) {
            attributeListeners[i].attributeChanged(ae);
        }
    }

    /**
     * Libellé events carry only the holder, not the removed libellé or its index.
     */
    void fireLibelleRemoved(LibelleHolder libelleHolder) {
        int length = libelleListeners.length;
        if (length == 0) {
            return;
        }
        LibelleEvent ae = new LibelleEvent(this, libelleHolder);
        for (int i = 0; i < length; i++) {
            libelleListeners[i].libelleRemoved(ae);
        }
    }

    void fireLibelleChanged(LibelleHolder LibelleHolder) {
        int length = libelleListeners.length;
        if (length == 0) {
            return;
        }
        LibelleEvent ae = new LibelleEvent(this, LibelleHolder);
        for (int i = 0; i < length; i++) {
            libelleListeners[i].libelleChanged(ae);
        }
    }

    /**
     * Inner class so it can reach the atlas's components, listener arrays and fire methods; the
     * atlas creates exactly one instance in its field initialiser.
     */
    private class AtlasimplAtlasEditor implements AtlasEditor {

        /**
         * True between startCompoundEvent and endCompoundEvent. currentSource and currentName
         * remember the open event so that insertExternalEvent can label the events it forwards.
         */
        private boolean compoundEventProcessed = false;
        private Object currentSource;
        private String currentName;

        @Override
        public Atlas getAtlas() {
            return AtlasimplAtlas.this;
        }

        @Override
        public AtlasMetadataEditor getAtlasMetaDataEditor() {
            return metadata.getAtlasMetadataEditor();
        }

        @Override
        public DescripteursEditor getDescripteursEditor() {
            return descripteurs.getDescripteursEditor();
        }

        @Override
        public LiensEditor getLiensEditor() {
            return liens.getLiensEditor();
        }

        @Override
        public StructureEditor getStructureEditor() {
            return structure.getStructureEditor();
        }

        @Override
        public void endCompoundEvent(Object source, String name) {
            // State is cleared before listeners are told, and no matching start is required. The
            // end event is built from the arguments, not from the stored source and name.
            compoundEventProcessed = false;
            currentSource = null;
            currentName = null;
            CompoundAtlasEvent cae = new CompoundAtlasEvent(source, AtlasimplAtlas.this, name);
            for (int i = 0; i < compoundAtlasEventListeners.length; i++) {
                compoundAtlasEventListeners[i].endCompoundAtlasEvent(cae);
            }
        }

        @Override
        public void startCompoundEvent(Object source, String name) {
            // Nesting is refused: a second start before an end throws
            // ConcurrentModificationException and leaves the open event unchanged.
            if (compoundEventProcessed) {
                throw new ConcurrentModificationException();
            }
            compoundEventProcessed = true;
            currentSource = source;
            currentName = name;
            CompoundAtlasEvent cae = new CompoundAtlasEvent(source, AtlasimplAtlas.this, name);
            for (int i = 0; i < compoundAtlasEventListeners.length; i++) {
                compoundAtlasEventListeners[i].startCompoundAtlasEvent(cae);
            }
        }

        @Override
        public void insertExternalEvent(EventObject event) {
            // Outside a compound event the external event is dropped and no listener hears of it.
            if (compoundEventProcessed) {
                CompoundAtlasEvent cae = new CompoundAtlasEvent(currentSource, AtlasimplAtlas.this, currentName, event);
                for (int i = 0; i < compoundAtlasEventListeners.length; i++) {
                    compoundAtlasEventListeners[i].externalEventInserted(cae);
                }
            }
        }

        @Override
        public boolean putAttribute(AttributeHolder attributeHolder, Attribute attribute) {
            AttributeKey attributeKey = attribute.getAttributeKey();
            // Read before the put so that the change event can report the value the key held
            // before.
            Attribute previousAttribute = attributeHolder.getAttributeByKey(attributeKey);
            // Only terme and metadata holders can be changed here; any other holder gets false and
            // no event is fired.
            if (attributeHolder instanceof AtlasimplTermeInAtlas) {
                AtlasimplTermeInAtlas termeInAtlas = (AtlasimplTermeInAtlas) attributeHolder;
                if (termeInAtlas.putAttribute(attribute)) {
                    fireAttributeChanged(termeInAtlas, attributeKey, previousAttribute);
                    return true;
                }
            } else if (attributeHolder instanceof AtlasimplAtlasMetadata) {
                AtlasimplAtlasMetadata atlasMetadata = (AtlasimplAtlasMetadata) attributeHolder;
                if (atlasMetadata.putAttribute(attribute)) {
                    fireAttributeChanged(atlasMetadata, attributeKey, previousAttribute);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean removeAttribute(AttributeHolder attributeHolder, AttributeKey attributeKey) {
            // Fetched first so the removed attribute can still travel in the event once it is
            // gone. An absent key returns false without touching the holder.
            Attribute removeAttribute = attributeHolder.getAttributeByKey(attributeKey);
            if (removeAttribute == null) {
                return false;
            }
            if (attributeHolder instanceof AtlasimplTermeInAtlas) {
                AtlasimplTermeInAtlas termeInAtlas = (AtlasimplTermeInAtlas) attributeHolder;
                if (termeInAtlas.removeAttribute(attributeKey)) {
                    fireAttributeRemoved(termeInAtlas, removeAttribute);
                    return true;
                }
            } else if (attributeHolder instanceof AtlasimplAtlasMetadata) {
                AtlasimplAtlasMetadata atlasMetadata = (AtlasimplAtlasMetadata) attributeHolder;
                if (atlasMetadata.removeAttribute(attributeKey)) {
                    fireAttributeRemoved(atlasMetadata, removeAttribute);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean putLibelle(LibelleHolder libelleHolder, Libelle libelle) {
            // Libellés can be edited only on terme holders, and listeners hear of it only when the
            // holder reports a change.
            if (libelleHolder instanceof AtlasimplTermeInAtlas) {
                AtlasimplTermeInAtlas termeInAtlas = (AtlasimplTermeInAtlas) libelleHolder;
                boolean done = termeInAtlas.putLibelle(libelle);
                if (done) {
                    fireLibelleChanged(termeInAtlas);
                }
                return done;
            }
            return false;
        }

        @Override
        public boolean removeLibelle(LibelleHolder libelleHolder, int index) {
            if (libelleHolder instanceof AtlasimplTermeInAtlas) {
                AtlasimplTermeInAtlas termeInAtlas = (AtlasimplTermeInAtlas) libelleHolder;
                // index is handed unchanged to the holder's removeLibelle; a false result returns
                // false and fires no event.
                boolean done = termeInAtlas.removeLibelle(index);
                if (done) {
                    fireLibelleRemoved(termeInAtlas);
                }
                return done;
            }
            return false;
        }

    }

}
