/*
 * Keeps the in-memory index of the links between the terms of an atlas and exposes it through the
 * Liens interface. There are three kinds of link. A structural link joins two contextes and
 * carries an ordered list of descripteurs. A symmetric link joins two descripteurs, each with its
 * own contexte. A hierarchical link runs from a father descripteur to a child inside one contexte
 * and belongs to a group per father and contexte. Every change goes through DefaultLiensEditor. It
 * updates the lookup maps, the global lists and the per-term lists together, then notifies the
 * registered LiensListener instances. Readers get LienLists views, either global, per term code,
 * or built on demand for a pair of descripteurs.
 */
package net.ixsavex.atlasimpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.event.LienEvent;
import net.ixsavex.atlas.event.LiensListener;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienHierarchiqueGroupList;
import net.ixsavex.atlas.liens.LienHierarchiqueList;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienStructurelList;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LienSymetriqueList;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.primitives.PrimUtils;
import net.ixsavex.util.text.terme.Terme;

class AtlasimplLiens implements Liens {

    private Atlas atlas;
    /**
     * Per-term lists, keyed by Terme.getCode(), used for descripteurs and contextes alike; an
     * entry is created the first time a link touches that code (see getOrCreate).
     */
    private IntHashMap tableListesTerme = new IntHashMap();
    /**
     * Global lists holding every live link of each kind, returned by the top-level getters.
     */
    private ListesLiens listesGenerales = new ListesLiens();
    /**
     * Listener array that is replaced by a new array on each add or remove rather than changed in
     * place.
     */
    private LiensListener[] liensListeners = new LiensListener[0];
    /**
     * One Binome per unordered pair of descripteurs, keyed by toLongKey. Nothing in this class
     * removes entries, so a Binome may hold no link; callers test its fields rather than its
     * presence.
     */
    private Map<Long, Binome> binomeMap = new HashMap<Long, Binome>();
    /**
     * Hierarchical groups keyed by toLongKey(father descripteur, contexte), so each father has at
     * most one group per contexte.
     */
    private Map<Long, AtlasimplLienHierarchiqueGroup> lienHierarchiqueGroupMap = new HashMap<Long, AtlasimplLienHierarchiqueGroup>();
    // keyed both by the Long key of a contexte pair and by a VeryLongKey (contexte pair + descripteur)
    private Map<Object, AtlasimplLienStructurel> lienStructurelMap = new HashMap<Object, AtlasimplLienStructurel>();

    /**
     * Starts with every map and list empty; the atlas is only stored and handed back by getAtlas.
     */
    public AtlasimplLiens(Atlas atlas) {
        this.atlas = atlas;
    }

    public Atlas getAtlas() {
        return atlas;
    }

    public LienStructurelList getLienStructurelList() {
        return listesGenerales.getLienStructurelList();
    }

    public LienSymetriqueList getLienSymetriqueList() {
        return listesGenerales.getLienSymetriqueList();
    }

    public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
        return listesGenerales.getLienHierarchiqueGroupList();
    }

    public LienLists getLienLists(Descripteur descripteur) {
        return getLienLists(descripteur.getCode());
    }

    public LienLists getLienLists(Contexte contexte) {
        return getLienLists(contexte.getCode());
    }

    /**
     * Falls back to the shared empty LienLists when no link has ever touched this code, so callers
     * never get null.
     */
    public LienLists getLienLists(int code) {
        ListesLiens listesLiens = (ListesLiens) tableListesTerme.get(code);
        if (listesLiens == null) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return listesLiens;
    }

    /**
     * Builds a fresh view for the pair, seen from descripteur1: the pair's symmetric link, the
     * hierarchical links whose child is descripteur1, and the groups whose father is descripteur1.
     * The view is rebuilt from the Binome on each call.
     */
    public LienLists getLienLists(Descripteur descripteur1, Descripteur descripteur2) {
        Binome binome = getBinome(descripteur1, descripteur2);
        if (binome == null) {
            return LiensUtils.EMPTY_LIENLISTS;
        }
        return new ListesLiens(binome, descripteur1.getCode());
    }

    public void addLiensListener(LiensListener liensListener) {
        // addUnique receives a target array one slot longer than the current one and its result
        // replaces the field.
        liensListeners = (LiensListener[]) ArrayUtils.addUnique(liensListeners, liensListener, new LiensListener[liensListeners.length + 1]);
    }

    public void removeLiensListener(LiensListener liensListener) {
        // The guard keeps the target array size from going negative when no listener is
        // registered.
        if (liensListeners.length > 0) {
            liensListeners = (LiensListener[]) ArrayUtils.removeUnique(liensListeners, liensListener, new LiensListener[liensListeners.length - 1]);
        }
    }

    /**
     * Returns a new editor on each call; the editor holds no state of its own, so every editor
     * works on this instance's maps and lists.
     */
    LiensEditor getLiensEditor() {
        return new DefaultLiensEditor();
    }

    /**
     * The fire methods below all follow one pattern: the event is built only when at least one
     * listener is registered, then passed to each listener in registration order.
     */
    void fireLienRemoved(LienHierarchique lienHierarchique, int index) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createLienRemovedEvent(this, lienHierarchique, index);
            for (int i = 0; i < length; i++) {
                liensListeners[i].lienRemoved(lienEvent);
            }
        }
    }

    void fireLienRemoved(LienSymetrique lienSymetrique) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createLienRemovedEvent(this, lienSymetrique);
            for (int i = 0; i < length; i++) {
                liensListeners[i].lienRemoved(lienEvent);
            }
        }
    }

    /**
     * Reports a change of one side's contexte, passing the position that changed and the contexte
     * it had before.
     */
    void fireContexteChanged(LienSymetrique lienSymetrique, int index, Contexte oldContexte) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createContexteChangedEvent(this, lienSymetrique, index, oldContexte);
            for (int i = 0; i < length; i++) {
                liensListeners[i].lienRemoved(lienEvent);
            }
        }
    }

    void fireLienAdded(LienHierarchique lienHierarchique, int index) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createLienAddedEvent(this, lienHierarchique, index);
            for (int i = 0; i < length; i++) {
                liensListeners[i].lienAdded(lienEvent);
            }
        }
    }

    void fireLienAdded(LienSymetrique lienSymetrique) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createLienAddedEvent(this, lienSymetrique);
            for (int i = 0; i < length; i++) {
                liensListeners[i].lienAdded(lienEvent);
            }
        }
    }

    void fireDescripteurAdded(LienStructurel lienStructurel, int index) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createDescripteurAddedEvent(this, lienStructurel, index);
            for (int i = 0; i < length; i++) {
                liensListeners[i].descripteurAdded(lienEvent);
            }
        }
    }

    void fireDescripteurRemoved(LienStructurel lienStructurel, Descripteur descripteur, int index) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createDescripteurRemovedEvent(this, lienStructurel, descripteur, index);
            for (int i = 0; i < length; i++) {
                liensListeners[i].descripteurRemoved(lienEvent);
            }
        }
    }

    void fireIndexChanged(LienStructurel lienStructurel, int oldIndex, int newIndex) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createIndexChangedEvent(this, lienStructurel, oldIndex, newIndex);
            for (int i = 0; i < length; i++) {
                liensListeners[i].indexChanged(lienEvent);
            }
        }
    }

    void fireIndexChanged(LienHierarchique lienHierarchique, int oldIndex, int newIndex) {
        int length = liensListeners.length;
        if (length > 0) {
            LienEvent lienEvent = LienEvent.createIndexChangedEvent(this, lienHierarchique, oldIndex, newIndex);
            for (int i = 0; i < length; i++) {
                liensListeners[i].indexChanged(lienEvent);
            }
        }
    }

    /**
     * The addInListesGenerales and removeInListesGenerales methods only touch the global lists;
     * the per-term lists and the maps are kept in step by the callers.
     */
    void addInListesGenerales(LienHierarchique lienHierarchique) {
        listesGenerales.addLienHierarchique(lienHierarchique);
    }

    void addInListesGenerales(LienHierarchiqueGroup lienHierarchiqueGroup) {
        listesGenerales.addLienHierarchiqueGroup(lienHierarchiqueGroup);
    }

    void addInListesGenerales(LienSymetrique lienSymetrique) {
        listesGenerales.addLienSymetrique(lienSymetrique);
    }

    void addInListesGenerales(LienStructurel lienStructurel) {
        listesGenerales.addLienStructurel(lienStructurel);
    }

    void removeInListesGenerales(Lien lien) {
        listesGenerales.removeLien(lien);
    }

    /**
     * The addInListesForTerme overloads file a link under the given term's code and create that
     * term's lists if needed.
     */
    void addInListesForTerme(LienStructurel lienStructurel, Terme terme) {
        ListesLiens listesLiens = getOrCreate(terme);
        listesLiens.addLienStructurel(lienStructurel);
    }

    void addInListesForTerme(LienHierarchique lienHierarchique, Terme terme) {
        ListesLiens listesLiens = getOrCreate(terme);
        listesLiens.addLienHierarchique(lienHierarchique);
    }

    void addInListesForTerme(LienHierarchiqueGroup lienHierarchiqueGroup, Terme terme) {
        ListesLiens listesLiens = getOrCreate(terme);
        listesLiens.addLienHierarchiqueGroup(lienHierarchiqueGroup);
    }

    void addInListesForTerme(LienSymetrique lienSymetrique, Terme terme) {
        ListesLiens listesLiens = getOrCreate(terme);
        listesLiens.addLienSymetrique(lienSymetrique);
    }

    ListesLiens getOrCreate(Terme terme) {
        int code = terme.getCode();
        ListesLiens listesLiens = (ListesLiens) tableListesTerme.get(code);
        if (listesLiens == null) {
            listesLiens = new ListesLiens();
            tableListesTerme.put(code, listesLiens);
        }
        return listesLiens;
    }

    /**
     * Does nothing when the term has no lists yet, so removing under a term that never got a link
     * is harmless.
     */
    void removeInListesForTerme(Lien lien, Terme terme) {
        ListesLiens listesLiens = (ListesLiens) tableListesTerme.get(terme.getCode());
        if (listesLiens != null) {
            listesLiens.removeLien(lien);
        }
    }

    /**
     * Undoes every registration made by getOrCreateLienHierarchiqueGroup. It reads the father's
     * and the contexte's lists without a null check, because creating the group always created
     * both entries.
     */
    private void removeLienHierarchiqueGroup(LienHierarchiqueGroup lienHierarchiqueGroup) {
        listesGenerales.removeLienHierarchiqueGroup(lienHierarchiqueGroup);
        ListesLiens listesLiens = (ListesLiens) tableListesTerme.get(lienHierarchiqueGroup.getDescripteurPere().getCode());
        listesLiens.removeLienHierarchiqueGroup(lienHierarchiqueGroup);
        listesLiens = (ListesLiens) tableListesTerme.get(lienHierarchiqueGroup.getContexte().getCode());
        listesLiens.removeLienHierarchiqueGroup(lienHierarchiqueGroup);

        lienHierarchiqueGroupMap.remove(toLongKey(lienHierarchiqueGroup.getDescripteurPere(), lienHierarchiqueGroup.getContexte()));

    }

    /**
     * Sorts the two codes before packing them, so the key does not depend on argument order.
     * Example: codes 7 and 3 both lead to toLongObject(3, 7), whichever term comes first.
     */
    private static Long toLongKey(Terme terme1, Terme terme2) {
        int i1 = terme1.getCode();
        int i2 = terme2.getCode();
        if (i1 < i2) {
            return PrimUtils.toLongObject(i1, i2);
        } else {
            return PrimUtils.toLongObject(i2, i1);
        }

    }

    private Binome getBinome(Descripteur descripteur1, Descripteur descripteur2) {
        return binomeMap.get(toLongKey(descripteur1, descripteur2));
    }

    /**
     * Creates the Binome on first use and stores it under the same order-free key that getBinome
     * reads.
     */
    private Binome getOrCreateBinome(Descripteur descripteur1, Descripteur descripteur2){
        Long key = toLongKey(descripteur1, descripteur2);
        Binome binome = binomeMap.get(key);
        if (binome == null){
            binome = new Binome(key);
            binomeMap.put(key, binome);
        }
        return binome;
    }
    
    private AtlasimplLienHierarchiqueGroup getLienHierarchiqueGroup(Descripteur descripteur, Contexte contexte) {
        return lienHierarchiqueGroupMap.get(toLongKey(descripteur, contexte));
    }

    /**
     * On first creation the group is registered in the global lists, under the father and the
     * contexte, and in lienHierarchiqueGroupMap. removeLienHierarchiqueGroup undoes these same
     * steps.
     */
    private AtlasimplLienHierarchiqueGroup getOrCreateLienHierarchiqueGroup(Descripteur descripteur, Contexte contexte) {
        Long key = toLongKey(descripteur, contexte);
        AtlasimplLienHierarchiqueGroup lienHierarchiqueGroup = lienHierarchiqueGroupMap.get(key);
        if (lienHierarchiqueGroup == null) {
            lienHierarchiqueGroup = new AtlasimplLienHierarchiqueGroup(descripteur, contexte);
            addInListesGenerales(lienHierarchiqueGroup);
            addInListesForTerme(lienHierarchiqueGroup, descripteur);
            addInListesForTerme(lienHierarchiqueGroup, contexte);
            lienHierarchiqueGroupMap.put(key, lienHierarchiqueGroup);
        }
        return lienHierarchiqueGroup;
    }

    /**
     * A structural link is created once per unordered contexte pair and stored under the pair's
     * Long key. When both contextes are equal it is filed only once, so one removal under that
     * contexte clears it.
     */
    private AtlasimplLienStructurel getOrCreateLienStructurel(Contexte contexte1, Contexte contexte2) {
        Long key = toLongKey(contexte1, contexte2);
        AtlasimplLienStructurel lienStructurel = lienStructurelMap.get(key);
        if (lienStructurel == null) {
            lienStructurel = new AtlasimplLienStructurel(contexte1, contexte2);
            lienStructurelMap.put(key, lienStructurel);
            addInListesForTerme(lienStructurel, contexte1);
            if (!contexte1.equals(contexte2)) {
                addInListesForTerme(lienStructurel, contexte2);
            }
            addInListesGenerales(lienStructurel);
        }
        return lienStructurel;

    }

    private AtlasimplLienStructurel getLienStructurel(Contexte contexte1, Contexte contexte2) {
        return lienStructurelMap.get(toLongKey(contexte1, contexte2));
    }

    /**
     * Returns null when either the Binome or its entry for this contexte is missing; the code does
     * not create anything here, unlike getOrCreateLhByContexte.
     */
    private Binome.LhByContexte getLhByContexte(Descripteur descripteur1, Descripteur descripteur2, Contexte contexte){
        Binome binome = getBinome(descripteur1, descripteur2);
        if (binome == null){
            return null;
        }
        return binome.getLhByContexte(contexte.getCode());
    }

    private Binome.LhByContexte getOrCreateLhByContexte(Descripteur descripteur1, Descripteur descripteur2, Contexte contexte){
        Binome binome = getOrCreateBinome(descripteur1, descripteur2);
        return binome.getOrCreateLhByContexte(contexte.getCode());
    }

    /**
     * Each editing method updates the maps, the per-term lists and the global lists before firing
     * its event, so listeners see the new state.
     */
    class DefaultLiensEditor implements LiensEditor {

        /**
         * The duplicate test and both activity checks run before getOrCreateLienStructurel, so a
         * rejected call leaves no new structural link behind. The same link object is then also
         * stored under a VeryLongKey for this descripteur, which is what the duplicate test and
         * removeDescripteur look up.
         */
        public LienStructurel addDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int index) throws LienExistantException, InvalidContexteException {
            VeryLongKey veryLongKey = new VeryLongKey(contexte1, contexte2, descripteur);
            if (lienStructurelMap.containsKey(veryLongKey)) {
                throw new LienExistantException();
            }
            if (!contexte1.isActive()) {
                throw new InvalidContexteException("contexte1 is not active");
            }
            if (!contexte2.isActive()) {
                throw new InvalidContexteException("contexte21 is not active");
            }
            AtlasimplLienStructurel lienStructurel = getOrCreateLienStructurel(contexte1, contexte2);
            lienStructurel.addDescripteur(descripteur, index);
            lienStructurelMap.put(veryLongKey, lienStructurel);
            addInListesForTerme(lienStructurel, descripteur);
            fireDescripteurAdded(lienStructurel, index);
            return lienStructurel;
        }

        /**
         * Returns null when the contexte pair has no structural link or the descripteur is not in
         * its list. Otherwise it moves the descripteur from its current position to index and
         * reports both positions.
         */
        public LienStructurel setDescripteurIndex(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int index){
            AtlasimplLienStructurel lienStructurel = AtlasimplLiens.this.getLienStructurel(contexte1, contexte2);
            if (lienStructurel == null){
                return null;
            }
            int oldIndex = DescripteursUtils.indexOf(lienStructurel.getDescripteurList(), descripteur);
            if (oldIndex == -1) {
                return null;
            }
            lienStructurel.setIndex(oldIndex, index);
            AtlasimplLiens.this.fireIndexChanged(lienStructurel, oldIndex, index);
            return lienStructurel;

        }

        /**
         * Returns the descripteur's old position, or -1 when it was not attached to this contexte
         * pair. When the last descripteur leaves, the link is also dropped from the pair key, from
         * both contextes' lists and from the global lists, mirroring getOrCreateLienStructurel.
         */
        public int removeDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur) {
            VeryLongKey veryLongKey = new VeryLongKey(contexte1, contexte2, descripteur);
            AtlasimplLienStructurel lienStructurel = lienStructurelMap.get(veryLongKey);
            if (lienStructurel == null) {
                return -1;
            }
            int oldIndex = lienStructurel.removeDescripteur(descripteur);
            if (oldIndex == -1) {
                return -1;
            }
            removeInListesForTerme(lienStructurel, descripteur);
            lienStructurelMap.remove(veryLongKey);
            if (lienStructurel.getDescripteurList().getDescripteurCount() == 0) {
                lienStructurelMap.remove(toLongKey(contexte1, contexte2));
                removeInListesForTerme(lienStructurel, contexte1);
                if (!contexte1.equals(contexte2)) {
                    removeInListesForTerme(lienStructurel, contexte2);
                }
                removeInListesGenerales(lienStructurel);
            }
            fireDescripteurRemoved(lienStructurel, descripteur, oldIndex);
            return oldIndex;
        }

        /**
         * Only one symmetric link is allowed per pair of descripteurs, whatever the contextes,
         * because it lives in the pair's single Binome. It is filed under both descripteurs and
         * both contextes, and only once when the contextes are equal.
         */
        public LienSymetrique createLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) throws LienExistantException, LienSurLuiMemeException {
            Binome binome = getOrCreateBinome(descripteur1, descripteur2);
            if (binome.lienSymetrique != null){
                throw new LienExistantException();
            }

            AtlasimplLienSymetrique lienSymetrique = new AtlasimplLienSymetrique(descripteur1, contexte1, descripteur2, contexte2);

            binome.lienSymetrique = lienSymetrique;

            addInListesGenerales(lienSymetrique);
            addInListesForTerme(lienSymetrique, descripteur1);
            addInListesForTerme(lienSymetrique, descripteur2);
            addInListesForTerme(lienSymetrique, contexte1);
            if (!contexte1.equals(contexte2)) {
                addInListesForTerme(lienSymetrique, contexte2);
            }
            fireLienAdded(lienSymetrique);
            return lienSymetrique;


        }


        /**
         * Returns false when the pair has no symmetric link. The contextes to unfile are read from
         * the link itself, because they may have changed since creation through
         * setContexteOfLienSymetrique.
         */
        public boolean removeLienSymetrique(Descripteur descripteur1, Descripteur descripteur2) {
            Binome binome = getBinome(descripteur1, descripteur2);
            if (binome == null || binome.lienSymetrique == null){
                return false;
            }
            LienSymetrique lienSymetrique = binome.lienSymetrique;
            binome.lienSymetrique = null;
            removeInListesForTerme(lienSymetrique, descripteur1);
            removeInListesForTerme(lienSymetrique, descripteur2);
            Contexte contexte1 = lienSymetrique.getContexte(0);
            Contexte contexte2 = lienSymetrique.getContexte(1);
            removeInListesForTerme(lienSymetrique, contexte1);
            if (!contexte1.equals(contexte2)) {
                removeInListesForTerme(lienSymetrique, contexte2);
            }
            removeInListesGenerales(lienSymetrique);
            AtlasimplLiens.this.fireLienRemoved(lienSymetrique);
            return true;
        }

        /**
         * Replaces the contexte on descripteur1's side. The old contexte is unfiled only if the
         * other side does not use it, and the new one is filed only if the other side does not
         * already have it. Example: contextes (A, B) and side 0 set to B. The link leaves A and is
         * not added to B again, so it appears once under B.
         */
        public LienSymetrique setContexteOfLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2) throws LienExistantException {
            Binome binome = getBinome(descripteur1, descripteur2);
            if (binome == null || binome.lienSymetrique == null){
                return null;
            }
            AtlasimplLienSymetrique lienSymetrique = binome.lienSymetrique;
            // pos is descripteur1's side, 0 or 1; the other side is read from the opposite
            // position.
            int pos = LiensUtils.indexOf(lienSymetrique, descripteur1);
            Contexte oldContexte1 = lienSymetrique.getContexte(pos);
            Contexte contexte2 = lienSymetrique.getContexte((pos == 0) ? 1 : 0);
            if (!contexte2.equals(oldContexte1)) {
                removeInListesForTerme(lienSymetrique, oldContexte1);
            }
            lienSymetrique.setContexte(pos, contexte1);
            if (!contexte1.equals(contexte2)) {
                addInListesForTerme(lienSymetrique, contexte1);
            }
            AtlasimplLiens.this.fireContexteChanged(lienSymetrique, pos, oldContexte1);
            return lienSymetrique;
        }

        /**
         * Finds the group through the Binome entry for this contexte, keyed by the father's code.
         * removeLhg clears the group slot and the paired link slot before the child is removed
         * from the group. An emptied group is then unregistered completely. Returns false when no
         * link from this father to this child exists in the contexte.
         */
        public boolean removeLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte) {
            Binome.LhByContexte lhByContexte = getLhByContexte(descripteurPere, descripteurFils, contexte);
            if (lhByContexte == null){
                return false;
            }
            AtlasimplLienHierarchiqueGroup lienHierarchiqueGroup = lhByContexte.removeLhg(descripteurPere.getCode());
            if (lienHierarchiqueGroup == null) {
                return false;
            }
            LienHierarchique lienHierarchique = lienHierarchiqueGroup.removeFils(descripteurFils);
            if (lienHierarchique != null) {
                removeInListesForTerme(lienHierarchique, descripteurFils);
                if (lienHierarchiqueGroup.getLienHierarchiqueCount() == 0) {
                    removeLienHierarchiqueGroup(lienHierarchiqueGroup);
                }
                fireLienRemoved(lienHierarchique, lienHierarchique.getLienHierarchiqueIndex());
                return true;
            } else {
                return false;
            }
        }

        /**
         * Looks up the link by the child's code in the pair's entry for this contexte, then lets
         * the group reorder it. The event fires only when the group reports a moved link, and that
         * moved link is returned; otherwise the unchanged link comes back.
         */
        public LienHierarchique setLienHierarchiqueIndex(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index){
            Binome.LhByContexte lhByContexte = getLhByContexte(descripteurPere, descripteurFils, contexte);
            if (lhByContexte == null){
                return null;
            }
            LienHierarchique lienHierarchique = lhByContexte.getLh(descripteurFils.getCode());
            if (lienHierarchique == null){
                return null;
            }
            int oldIndex = lienHierarchique.getLienHierarchiqueIndex();
            AtlasimplLienHierarchiqueGroup lienHierarchiqueGroup = (AtlasimplLienHierarchiqueGroup) lienHierarchique.getLienHierarchiqueGroup();
            LienHierarchique moveLienHierarchique = lienHierarchiqueGroup.setIndex(oldIndex, index);
            if (moveLienHierarchique != null){
                AtlasimplLiens.this.fireIndexChanged(moveLienHierarchique, oldIndex, index);
            }
            return (moveLienHierarchique != null) ? moveLienHierarchique: lienHierarchique;
        }

        /**
         * Rejects a link from a descripteur to itself. Only a link with the same father in this
         * contexte counts as existing. The reverse link, with the child as father, uses the other
         * slot of the same LhByContexte, so both directions can coexist.
         */
        public LienHierarchique createLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index) throws LienExistantException, LienSurLuiMemeException {
            if (descripteurFils.equals(descripteurPere)) {
                throw new LienSurLuiMemeException();
            }
            Binome.LhByContexte lhByContexte = getOrCreateLhByContexte(descripteurPere, descripteurFils, contexte);
            if (lhByContexte.getLhg(descripteurPere.getCode()) != null){
                throw new LienExistantException();
            }
            AtlasimplLienHierarchiqueGroup lienHierarchiqueGroup = getOrCreateLienHierarchiqueGroup(descripteurPere, contexte);
            // The group inserts the child at index. The new link is filed under the child, while
            // the group is already filed under the father and the contexte.
            LienHierarchique lienHierarchique = lienHierarchiqueGroup.addFils(descripteurFils, index);
            addInListesForTerme(lienHierarchique, descripteurFils);
            // Stores the group under the father's slot and the link in the opposite slot, which
            // getLh later finds by the child's code.
            lhByContexte.setLhg(descripteurPere.getCode(), lienHierarchiqueGroup, lienHierarchique);
            AtlasimplLiens.this.fireLienAdded(lienHierarchique, index);
            return lienHierarchique;
        }

        public Liens getLiens() {
            return AtlasimplLiens.this;
        }

    }


    /**
     * Holds four lists that are created on first add; null stands for empty, and the getters swap
     * in the shared empty constants.
     */
    private class ListesLiens implements LienLists {

        private MutableLienStructurelList lienStructurelList;
        private MutableLienHierarchiqueGroupList LienHierarchiqueGroupList;
        private MutableLienHierarchiqueList lienHierarchiqueList;
        private MutableLienSymetriqueList lienSymetriqueList;

        ListesLiens() {
            this.lienStructurelList = null;
            this.LienHierarchiqueGroupList = null;
            this.lienHierarchiqueList = null;
            this.lienSymetriqueList = null;
        }

        /**
         * Builds a view from a Binome for the descripteur with this code. getLh(code) yields the
         * links where it is the child and getLhg(code) the groups where it is the father. The
         * lookup runs over every contexte in the order the entries were created.
         */
        ListesLiens(Binome binome, int code){
            this.lienStructurelList = null;
            this.LienHierarchiqueGroupList = null;
            this.lienHierarchiqueList = null;
            this.lienSymetriqueList = null;
            if (binome.lienSymetrique != null){
                this.lienSymetriqueList = new MutableLienSymetriqueList();
                lienSymetriqueList.add(binome.lienSymetrique);
            }
            if (binome.lhByContexteList != null){
                for(Binome.LhByContexte lienHierarchiqueInfo: binome.lhByContexteList){
                    LienHierarchique lienHierarchique = lienHierarchiqueInfo.getLh(code);
                    if (lienHierarchique != null){
                        addLienHierarchique(lienHierarchique);
                    }
                    AtlasimplLienHierarchiqueGroup lienHierarchiqueGroup = lienHierarchiqueInfo.getLhg(code);
                    if (lienHierarchiqueGroup != null){
                        addLienHierarchiqueGroup(lienHierarchiqueGroup);
                    }
                }
            }
        }

        void addLienSymetrique(LienSymetrique lienSymetrique) {
            if (lienSymetriqueList == null) {
                lienSymetriqueList = new MutableLienSymetriqueList();
            }
            lienSymetriqueList.add(lienSymetrique);
        }

        void addLienHierarchiqueGroup(LienHierarchiqueGroup lienHierarchiqueGroup) {
            if (LienHierarchiqueGroupList == null) {
                LienHierarchiqueGroupList = new MutableLienHierarchiqueGroupList();
            }
            LienHierarchiqueGroupList.add(lienHierarchiqueGroup);
        }

        void addLienHierarchique(LienHierarchique lienHierarchique) {
            if (lienHierarchiqueList == null) {
                lienHierarchiqueList = new MutableLienHierarchiqueList();
            }
            lienHierarchiqueList.add(lienHierarchique);
        }

        void addLienStructurel(LienStructurel lienStructurel) {
            if (lienStructurelList == null) {
                lienStructurelList = new MutableLienStructurelList();
            }
            lienStructurelList.add(lienStructurel);
        }


        void removeLienHierarchiqueGroup(LienHierarchiqueGroup lienHierarchiqueGroup) {
            if (LienHierarchiqueGroupList != null) {
                LienHierarchiqueGroupList.remove(lienHierarchiqueGroup);
            }
        }

        /**
         * Dispatches on the link's type, testing symmetric first. Groups are not handled here and
         * go through removeLienHierarchiqueGroup instead.
         */
        void removeLien(Lien lien) {
            if (lien instanceof LienSymetrique) {
                lienSymetriqueList.remove((LienSymetrique) lien);
            } else if (lien instanceof LienHierarchique) {
                lienHierarchiqueList.remove((LienHierarchique) lien);
            } else if (lien instanceof LienStructurel) {
                lienStructurelList.remove((LienStructurel) lien);
            }
        }

        /**
         * Sums the sizes of all four lists, counting groups as links. Lists never created count as
         * zero.
         */
        public int getLienCount() {
            int result = 0;
            if (lienStructurelList != null) {
                result += lienStructurelList.getLienStructurelCount();
            }
            if (lienSymetriqueList != null) {
                result += lienSymetriqueList.getLienSymetriqueCount();

            }
            if (lienHierarchiqueList != null) {
                result += lienHierarchiqueList.getLienHierarchiqueCount();

            }
            if (LienHierarchiqueGroupList != null) {
                result += LienHierarchiqueGroupList.getLienHierarchiqueGroupCount();

            }
            return result;
        }

        public LienHierarchiqueList getLienHierarchiqueList() {
            if (lienHierarchiqueList == null) {
                return LiensUtils.EMPTY_LIENHIERARCHIQUE_LIST;
            }
            return lienHierarchiqueList;
        }

        public LienSymetriqueList getLienSymetriqueList() {
            if (lienSymetriqueList == null) {
                return LiensUtils.EMPTY_LIENSYMETRIQUE_LIST;
            }
            return lienSymetriqueList;
        }

        public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
            if (LienHierarchiqueGroupList == null) {
                return LiensUtils.EMPTY_LIENHIERARCHIQUEGROUP_LIST;
            }
            return LienHierarchiqueGroupList;
        }

        public LienStructurelList getLienStructurelList() {
            if (lienStructurelList == null) {
                return LiensUtils.EMPTY_LIENSTRUCTUREL_LIST;
            }
            return lienStructurelList;
        }


    }
    /**
     * The four Mutable*List classes wrap an ArrayList in insertion order. Their remove drops the
     * first equal element, and get throws IndexOutOfBoundsException for an index outside 0 to
     * count-1. Their add and remove are private but still reachable from ListesLiens through the
     * enclosing class.
     */
    private static class MutableLienSymetriqueList implements LienSymetriqueList {

        List<LienSymetrique> list = new ArrayList<LienSymetrique>();

        public int getLienSymetriqueCount() {
            return list.size();
        }

        public LienSymetrique getLienSymetrique(int id) {
            return list.get(id);
        }

        private void remove(LienSymetrique lienSymetrique) {
            list.remove(lienSymetrique);
        }

        private void add(LienSymetrique lienSymetrique) {
            list.add(lienSymetrique);
        }


    }


    private static class MutableLienStructurelList implements LienStructurelList {

        List<LienStructurel> list = new ArrayList<LienStructurel>();

        public int getLienStructurelCount() {
            return list.size();
        }

        public LienStructurel getLienStructurel(int id) {
            return list.get(id);
        }

        private void remove(LienStructurel lienStructurel) {
            list.remove(lienStructurel);
        }

        private void add(LienStructurel lienStructurel) {
            list.add(lienStructurel);
        }


    }

    private static class MutableLienHierarchiqueList implements LienHierarchiqueList {

        List<LienHierarchique> list = new ArrayList<LienHierarchique>();

        public int getLienHierarchiqueCount() {
            return list.size();
        }

        public LienHierarchique getLienHierarchique(int id) {
            return list.get(id);
        }

        private void remove(LienHierarchique lienHierarchique) {
            list.remove(lienHierarchique);
        }

        private void add(LienHierarchique lienHierarchique) {
            list.add(lienHierarchique);
        }


    }

    private static class MutableLienHierarchiqueGroupList implements LienHierarchiqueGroupList {

        List<LienHierarchiqueGroup> list = new ArrayList<LienHierarchiqueGroup>();

        public int getLienHierarchiqueGroupCount() {
            return list.size();
        }

        public LienHierarchiqueGroup getLienHierarchiqueGroup(int id) {
            return list.get(id);
        }

        private void remove(LienHierarchiqueGroup lienHierarchiqueGroup) {
            list.remove(lienHierarchiqueGroup);
        }

        private void add(LienHierarchiqueGroup lienHierarchiqueGroup) {
            list.add(lienHierarchiqueGroup);
        }

    }

    /**
     * Key for one descripteur on one structural link. It can share lienStructurelMap with the Long
     * pair keys because its equals never matches a Long.
     */
    class VeryLongKey {

        long longKey;
        int code;

        /**
         * Example: contextes with codes 9 and 5 and descripteur 12 give longKey = toLongKey(5, 9)
         * and code 12, whichever order the contextes are passed in.
         */
        VeryLongKey(Contexte contexte1, Contexte contexte2, Descripteur descripteur) {
            this.longKey = toLongKey(contexte1, contexte2);
            this.code = descripteur.getCode();
        }

        /**
         * Hashes on the descripteur code alone; keys for the same descripteur on different
         * contexte pairs share a hash but are told apart by equals.
         */
        @Override
        public int hashCode() {
            return code;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof VeryLongKey)) {
                return false;
            }
            VeryLongKey otherKey = (VeryLongKey) other;
            return ((otherKey.code == code) && (otherKey.longKey == longKey));
        }
    }
    
    // links between two descripteurs, keyed by the ordered pair of their codes
    class Binome{
        long longKey;
        /**
         * At most one symmetric link per pair; createLienSymetrique refuses a second one.
         */
        AtlasimplLienSymetrique lienSymetrique;
        /**
         * Map from contexte code to that contexte's hierarchical slots. It is created together
         * with lhByContexteList on the first getOrCreateLhByContexte call, so both are null or
         * both are set.
         */
        IntHashMap lhByContexteMap = null;
        /**
         * Same entries as the map, kept in creation order so ListesLiens can walk every contexte.
         */
        LinkedList<LhByContexte> lhByContexteList;
        
        Binome(long longKey){
            this.longKey = longKey;
        }
        
        /**
         * Unboxes the key produced by toLongKey.
         */
        Binome(Long longKey){
            this(longKey.longValue());
        }
        
        /**
         * Returns null both when no hierarchical link was ever created for this pair and when this
         * contexte has none.
         */
        LhByContexte getLhByContexte(int contexteCode){
            if (lhByContexteMap == null){
                return null;
            }
            return (LhByContexte)lhByContexteMap.get(contexteCode);
        }
        
        LhByContexte getOrCreateLhByContexte(int contexteCode){
            if (lhByContexteMap == null){
                lhByContexteMap = new IntHashMap();
                lhByContexteList = new LinkedList<LhByContexte>();
            }
            LhByContexte lhByContexte = (LhByContexte)lhByContexteMap.get(contexteCode);
            if (lhByContexte == null){
                lhByContexte = new LhByContexte();
                lhByContexteMap.put(contexteCode,lhByContexte);
                lhByContexteList.add(lhByContexte);
            }
            return lhByContexte;
        }
    
        /**
         * Slots for the hierarchical links between the pair in one contexte, one direction per
         * side. lhg1 goes with lh2 and lhg2 with lh1: the group is stored under the father's slot
         * and the link under the child's. Both directions can be filled at once.
         */
        class LhByContexte{
            AtlasimplLienHierarchiqueGroup lhg1;
            AtlasimplLienHierarchiqueGroup lhg2;
            LienHierarchique lh1;
            LienHierarchique lh2;
            
            /**
             * Returns the group whose father has this code, or null when the code matches neither
             * side of the pair.
             */
            AtlasimplLienHierarchiqueGroup getLhg(int code){
                if (PrimUtils.equalsInt1(longKey, code)){
                    return lhg1;
                }
                if (PrimUtils.equalsInt2(longKey, code)){
                    return lhg2;
                }
                return null;
            }
            
            /**
             * Returns the link whose child has this code, or null when the code matches neither
             * side.
             */
            LienHierarchique getLh(int code){
                if (PrimUtils.equalsInt1(longKey, code)){
                    return lh1;
                }
                if (PrimUtils.equalsInt2(longKey, code)){
                    return lh2;
                }
                return null;
            }
            
            /**
             * Clears the father's group slot and the paired link slot together, so a later getLh
             * by the child's code also returns null. It returns null and changes nothing when the
             * code matches neither side.
             */
            AtlasimplLienHierarchiqueGroup removeLhg(int code){
                AtlasimplLienHierarchiqueGroup lhg = null;
                if (PrimUtils.equalsInt1(longKey, code)){
                    lhg = lhg1;
                    lhg1 = null;
                    lh2 = null;
                }
                else if (PrimUtils.equalsInt2(longKey, code)){
                    lhg = lhg2;
                    lhg2 = null;
                    lh1 = null;
                }
                return lhg;
            }
            
            /**
             * Writes the group to the father's side and the link to the opposite side, the pairing
             * that getLhg, getLh and removeLhg rely on. A code matching neither side changes
             * nothing.
             */
            void setLhg(int code, AtlasimplLienHierarchiqueGroup lhg, LienHierarchique lh){
                if (PrimUtils.equalsInt1(longKey, code)){
                    lhg1 = lhg;
                    lh2 = lh;
                }
                else if (PrimUtils.equalsInt2(longKey, code)){
                    lhg2 = lhg;
                    lh1 = lh;
                }
            }
        }
        
    }
    


}
