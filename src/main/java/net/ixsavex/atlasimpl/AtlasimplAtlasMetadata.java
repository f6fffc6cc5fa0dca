package net.ixsavex.atlasimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.event.AtlasMetadataEvent;
import net.ixsavex.atlas.event.AtlasMetadataListener;
import net.ixsavex.atlas.l10n.AtlasL10n;
import net.ixsavex.atlas.metadata.AtlasAttributeDefList;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.atlas.metadata.AtlasMetadataEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeDefList;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.primitives.IntegerListUtils;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.terme.IllegalCodeException;
import net.ixsavex.util.text.terme.IllegalOwnerException;
import net.ixsavex.util.text.terme.TermeDomain;
import net.ixsavex.util.text.terme.TermeDomainEditor;

/**
 * Implementation of {@link AtlasMetadata} for {@link AtlasimplAtlas}: the titre, the working
 * languages, the attribute definitions and the attributes of the atlas itself.
 * <p>
 * It is built first, before the structure, so it must not touch the other parts of the atlas.
 * The titre takes the next code of the shared terme domain.
 * <p>
 * Attribute definitions are built in, by scope (the string given to getAttributeListByScope):
 * <ul>
 * <li>"descripteur": atlas:url (text), atlas:poids (positive integer),
 * atlas:ventilationnaturelle and atlas:ventilations;</li>
 * <li>"contexte" (also used for grilles): atlas:color, atlas:ventilationnaturelle and
 * atlas:ventilations;</li>
 * <li>"metadata" and "titre": none.</li>
 * </ul>
 */
class AtlasimplAtlasMetadata implements AtlasMetadata {

    /**
     * Type of the titre, outside the 1-7 range of the structure and the descripteurs.
     */
    private final static short TITRE_TYPE = 8;
    /**
     * "fr", the default of the session conf key lang.current, so that a new atlas is edited in
     * the language it is displayed in.
     */
    private final static int DEFAULT_WORKING_LANG = -1927282688;
    private final static String DESCRIPTEUR_SCOPE = "descripteur";
    private final static String CONTEXTE_SCOPE = "contexte";
    private final static AttributeDef COLOR_DEF = new InternalAttributeDef(AtlasAttributes.COLOR_KEY, "color");
    private final static AttributeDef URL_DEF = new InternalAttributeDef(AtlasAttributes.URL_KEY, "string");
    private final static AttributeDef POIDS_DEF = new InternalAttributeDef(AtlasAttributes.POIDS_KEY, "integer_positive");
    private final static AttributeDef VENTILATIONNATURELLE_DEF = new InternalAttributeDef(AtlasAttributes.VENTILATIONNATURELLE_KEY, "atlas:ventilation");
    private final static AttributeDef VENTILATIONS_DEF = new InternalAttributeDef(AtlasAttributes.VENTILATIONS_KEY, "atlas:ventilations");
    private final static AttributeDefList EMPTY_ATTRIBUTEDEF_LIST = new InternalAtlasAttributeDefList(new AttributeDef[0], new AttributeKey[0]);
    private AtlasimplAtlas atlas;
    private TermeDomainEditor termeDomainEditor;
    private Owner owner = new Owner();
    private Titre titre;
    private int[] workingLangIntegerArray = {DEFAULT_WORKING_LANG};
    private IntegerList workingLangIntegerList = IntegerListUtils.fromArray(workingLangIntegerArray, false);
    private AtlasAttributeDefList atlasAttributeDefList = new InternalAtlasAttributeDefList(new AttributeDef[]{COLOR_DEF, URL_DEF, POIDS_DEF, VENTILATIONNATURELLE_DEF, VENTILATIONS_DEF}, new AttributeKey[0]);
    private Map<String, AttributeDefList> scopeMap;
    /**
     * The map and the list change together; the list keeps the insertion order.
     */
    private Map<AttributeKey, Attribute> attributeMap = new HashMap<AttributeKey, Attribute>();
    private List<Attribute> attributeList = new ArrayList<Attribute>();
    private AtlasMetadataListener[] atlasMetadataListeners = new AtlasMetadataListener[0];
    private InternalAtlasMetadataEditor atlasMetadataEditor = new InternalAtlasMetadataEditor();

    AtlasimplAtlasMetadata(AtlasimplAtlas atlas, TermeDomainEditor termeDomainEditor) {
        this.atlas = atlas;
        this.termeDomainEditor = termeDomainEditor;
        int code = termeDomainEditor.getNewCode(owner);
        titre = new Titre(code);
        try {
            termeDomainEditor.setTerme(code, titre, owner);
        } catch (IllegalCodeException ice) {
            throw new ImplementationException(ice);
        } catch (IllegalOwnerException ioe) {
            throw new ImplementationException(ioe);
        }
        scopeMap = toScopeMap(atlasAttributeDefList);
    }

    @Override
    public Atlas getAtlas() {
        return atlas;
    }

    @Override
    public TermeInAtlas getTitre() {
        return titre;
    }

    @Override
    public void addAtlasMetadataListener(AtlasMetadataListener listener) {
        atlasMetadataListeners = (AtlasMetadataListener[]) ArrayUtils.addUnique(atlasMetadataListeners, listener, new AtlasMetadataListener[atlasMetadataListeners.length + 1]);
    }

    @Override
    public void removeAtlasMetadataListener(AtlasMetadataListener listener) {
        if (atlasMetadataListeners.length > 0) {
            atlasMetadataListeners = (AtlasMetadataListener[]) ArrayUtils.removeUnique(atlasMetadataListeners, listener, new AtlasMetadataListener[atlasMetadataListeners.length - 1]);
        }
    }

    /**
     * Never null nor empty: "fr" alone until setWorkingLangIntegerList is called.
     */
    @Override
    public IntegerList getWorkingLangIntegerList() {
        return workingLangIntegerList;
    }

    /**
     * Null when the definition list holds no definition of the key.
     */
    @Override
    public AttributeDef getAttributeDef(AttributeKey attributeKey) {
        int count = atlasAttributeDefList.getAttributeDefCount();
        for (int i = 0; i < count; i++) {
            AttributeDef attributeDef = atlasAttributeDefList.getAttributeDef(i);
            if (attributeDef.getAttributeKey().equals(attributeKey)) {
                return attributeDef;
            }
        }
        return null;
    }

    /**
     * Never null: an unknown scope gives an empty list.
     */
    @Override
    public AttributeDefList getAttributeListByScope(String scope) {
        AttributeDefList attributeDefList = scopeMap.get(scope);
        if (attributeDefList == null) {
            return EMPTY_ATTRIBUTEDEF_LIST;
        }
        return attributeDefList;
    }

    @Override
    public AtlasAttributeDefList getAtlasAttributeDefList() {
        return atlasAttributeDefList;
    }

    @Override
    public Attribute getAttributeByKey(AttributeKey attributeKey) {
        return attributeMap.get(attributeKey);
    }

    @Override
    public int getAttributeCount() {
        return attributeList.size();
    }

    @Override
    public Attribute getAttributeByIndex(int index) {
        return attributeList.get(index);
    }

    AtlasMetadataEditor getAtlasMetadataEditor() {
        return atlasMetadataEditor;
    }

    /**
     * Returns false when an equal attribute is already there. A replaced attribute keeps its
     * position.
     */
    boolean putAttribute(Attribute attribute) {
        AttributeKey attributeKey = attribute.getAttributeKey();
        Attribute oldAttribute = attributeMap.get(attributeKey);
        if (oldAttribute == null) {
            attributeList.add(attribute);
        } else {
            if (AttributeUtils.isEqual(oldAttribute, attribute)) {
                return false;
            }
            attributeList.set(attributeList.indexOf(oldAttribute), attribute);
        }
        attributeMap.put(attributeKey, attribute);
        return true;
    }

    /**
     * Returns false when the key has no attribute.
     */
    boolean removeAttribute(AttributeKey attributeKey) {
        Attribute oldAttribute = attributeMap.remove(attributeKey);
        if (oldAttribute == null) {
            return false;
        }
        attributeList.remove(oldAttribute);
        return true;
    }

    private void fireWorkingLangIntegerListChanged() {
        int length = atlasMetadataListeners.length;
        if (length == 0) {
            return;
        }
        AtlasMetadataEvent event = new AtlasMetadataEvent(this);
        for (int i = 0; i < length; i++) {
            atlasMetadataListeners[i].workingLangIntegerListChanged(event);
        }
    }

    /**
     * Keeps, in each built-in scope, the definitions the list still holds (the list's own
     * instance) and that are not in its trash. A definition of another key belongs to no scope.
     */
    private static Map<String, AttributeDefList> toScopeMap(AtlasAttributeDefList atlasAttributeDefList) {
        Map<String, AttributeDefList> map = new LinkedHashMap<String, AttributeDefList>();
        map.put(DESCRIPTEUR_SCOPE, filter(atlasAttributeDefList, new AttributeDef[]{URL_DEF, POIDS_DEF, VENTILATIONNATURELLE_DEF, VENTILATIONS_DEF}));
        map.put(CONTEXTE_SCOPE, filter(atlasAttributeDefList, new AttributeDef[]{COLOR_DEF, VENTILATIONNATURELLE_DEF, VENTILATIONS_DEF}));
        return map;
    }

    private static AttributeDefList filter(AtlasAttributeDefList atlasAttributeDefList, AttributeDef[] scopeDefs) {
        List<AttributeDef> list = new ArrayList<AttributeDef>();
        int count = atlasAttributeDefList.getAttributeDefCount();
        int inactiveCount = atlasAttributeDefList.getInactiveAttributeKeyCount();
        for (AttributeDef scopeDef : scopeDefs) {
            AttributeKey attributeKey = scopeDef.getAttributeKey();
            boolean inactive = false;
            for (int i = 0; i < inactiveCount; i++) {
                if (atlasAttributeDefList.getInactiveAttributeKey(i).equals(attributeKey)) {
                    inactive = true;
                    break;
                }
            }
            if (inactive) {
                continue;
            }
            for (int i = 0; i < count; i++) {
                AttributeDef attributeDef = atlasAttributeDefList.getAttributeDef(i);
                if (attributeDef.getAttributeKey().equals(attributeKey)) {
                    list.add(attributeDef);
                    break;
                }
            }
        }
        return new InternalAtlasAttributeDefList(list.toArray(new AttributeDef[list.size()]), new AttributeKey[0]);
    }


    private class InternalAtlasMetadataEditor implements AtlasMetadataEditor {

        private InternalAtlasMetadataEditor() {
        }

        @Override
        public AtlasMetadata getAtlasMetadata() {
            return AtlasimplAtlasMetadata.this;
        }

        /**
         * Copies the list. Returns false, changing nothing, for null, for an empty list and for
         * a list equal to the current one; otherwise listeners are told.
         */
        @Override
        public boolean setWorkingLangIntegerList(IntegerList integerList) {
            if ((integerList == null) || (integerList.getIntegerCount() == 0)) {
                return false;
            }
            if (IntegerListUtils.isEqual(integerList, workingLangIntegerArray)) {
                return false;
            }
            workingLangIntegerArray = IntegerListUtils.toArray(integerList);
            workingLangIntegerList = IntegerListUtils.fromArray(workingLangIntegerArray, false);
            fireWorkingLangIntegerListChanged();
            return true;
        }

        /**
         * Replaces the definition list; the scopes then hold the built-in definitions the new
         * list still holds and has not put in its trash.
         *
         * @throws IllegalArgumentException if the list is null
         */
        @Override
        public void setAtlasAttributeDefList(AtlasAttributeDefList newAtlasAttributeDefList) {
            if (newAtlasAttributeDefList == null) {
                throw new IllegalArgumentException("atlasAttributeDefList is null");
            }
            atlasAttributeDefList = newAtlasAttributeDefList;
            scopeMap = toScopeMap(newAtlasAttributeDefList);
        }

    }


    /**
     * The titre of the atlas: a terme with libelles and attributes, changed through the
     * AtlasEditor like the others.
     */
    private class Titre extends AtlasimplTermeInAtlas {

        private Titre(int code) {
            super(code);
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public short getTermeInAtlasType() {
            return TITRE_TYPE;
        }

        @Override
        public TermeDomain getTermeDomain() {
            return termeDomainEditor.getTermeDomain();
        }

    }


    /**
     * Built-in definition; its labels come from AtlasL10n ("attr_" + local key), or are those of
     * AttributeUtils.toDefaultAttributeDef when AtlasL10n has none.
     */
    private static class InternalAttributeDef implements AttributeDef {

        private final AttributeKey attributeKey;
        private final String formatType;
        private LibelleHolder libelleHolder;

        private InternalAttributeDef(AttributeKey attributeKey, String formatType) {
            this.attributeKey = attributeKey;
            this.formatType = formatType;
        }

        @Override
        public AttributeKey getAttributeKey() {
            return attributeKey;
        }

        @Override
        public String getFormatType() {
            return formatType;
        }

        /**
         * Read on first use, so building the class does not load the bundle.
         */
        @Override
        public synchronized LibelleHolder getLibelleHolder() {
            if (libelleHolder == null) {
                libelleHolder = AtlasL10n.getLibelleHolder("attr_" + attributeKey.getLocalKey());
                if (libelleHolder == null) {
                    libelleHolder = AttributeUtils.toDefaultAttributeDef(attributeKey).getLibelleHolder();
                }
            }
            return libelleHolder;
        }

    }


    private static class InternalAtlasAttributeDefList implements AtlasAttributeDefList {

        private final AttributeDef[] attributeDefs;
        private final AttributeKey[] inactiveAttributeKeys;

        private InternalAtlasAttributeDefList(AttributeDef[] attributeDefs, AttributeKey[] inactiveAttributeKeys) {
            this.attributeDefs = attributeDefs;
            this.inactiveAttributeKeys = inactiveAttributeKeys;
        }

        @Override
        public int getAttributeDefCount() {
            return attributeDefs.length;
        }

        @Override
        public AttributeDef getAttributeDef(int index) {
            return attributeDefs[index];
        }

        @Override
        public int getInactiveAttributeKeyCount() {
            return inactiveAttributeKeys.length;
        }

        @Override
        public AttributeKey getInactiveAttributeKey(int index) {
            return inactiveAttributeKeys[index];
        }

    }


    private static class Owner {
    }

}
