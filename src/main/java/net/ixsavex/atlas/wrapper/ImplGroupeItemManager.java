/*
 * Builds and maintains the GroupeItem view of an atlas structure. It makes one ImplGroupeItem per
 * grille, contexte and famille, plus a root item for the sansfamille contexte, and keeps them in a
 * map by terme code and in a MultiList. The code expects the MultiList's primary order to keep
 * each item's descendants in a contiguous run right after it. Ten secondary lists back ten
 * combo-box models, and a bit mask per item (bit k for list k) decides which lists hold it.
 * Structure-event methods update an item, then build a Change whose constructor immediately
 * forwards events to every list model the item occupies.
 */
package net.ixsavex.atlas.wrapper;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.collections.multilist.MultiList;
import net.ixsavex.util.localisation.LocalisationInfo;

class ImplGroupeItemManager implements GroupeItemManager {

    /**
     * Not read anywhere in this class; the count of secondary lists actually used is TYPE_COUNT.
     */
    final static int SECONDARYINDEX_COUNT = 10;
    /**
     * Number of secondary lists and list models; getGroupeItemListModel accepts types 0 to
     * TYPE_COUNT - 1.
     */
    final static int TYPE_COUNT = 10;
    /**
     * Maps a list-model type to its secondary list in the MultiList; the static block sets it to
     * the identity, so type k uses secondary list k.
     */
    final static int[] listModelIndexByType;
    /**
     * One bit per list-model type, with bit k = 1 << k, so type 7 is 0x80. Masks built by OR-ing
     * these entries tell MultiList.enable/disable which secondary lists to join or leave.
     */
    final static int listModelMaskByType[];
    /**
     * Items keyed by TermeInAtlas code; lookups return null for an unknown code.
     */
    private IntHashMap internalGroupeItemMap = new IntHashMap();
    /**
     * Root item for the sansfamille contexte; every top-level famille is attached under it.
     */
    private ImplGroupeItem sansfamilleGroupeItem;
    /**
     * Language used to fetch labels in libelleChanged; set on each reinit.
     */
    private int workingLangInteger;
    /**
     * Holds a primary ordering of all items plus TYPE_COUNT filtered secondary lists that the list
     * models read directly.
     */
    private MultiList multiList = new MultiList(TYPE_COUNT);
    private GroupeItemListModel[] listModels = new GroupeItemListModel[TYPE_COUNT];
    /**
     * Kinds of change that Change.commitChange routes to the matching fire method of each list
     * model.
     */
    final static short OBJECT_REMOVED = 1;
    final static short OBJECT_ADDED = 2;
    final static short OBJECT_CHANGED = 3;
    final static short OBJECT_TRANSLATED = 4;


    static {
        // Both tables must be filled before any list model is constructed, because the
        // GroupeItemListModel constructor reads listModelIndexByType.
        listModelIndexByType = new int[TYPE_COUNT];

        listModelIndexByType[0] = 0;
        listModelIndexByType[1] = 1;
        listModelIndexByType[2] = 2;
        listModelIndexByType[3] = 3;
        listModelIndexByType[4] = 4;
        listModelIndexByType[5] = 5;
        listModelIndexByType[6] = 6;
        listModelIndexByType[7] = 7;
        listModelIndexByType[8] = 8;
        listModelIndexByType[9] = 9;

        listModelMaskByType = new int[TYPE_COUNT];
        listModelMaskByType[0] = 0x1;
        listModelMaskByType[1] = 0x2;
        listModelMaskByType[2] = 0x4;
        listModelMaskByType[3] = 0x8;
        listModelMaskByType[4] = 0x10;
        listModelMaskByType[5] = 0x20;
        listModelMaskByType[6] = 0x40;
        listModelMaskByType[7] = 0x80;
        listModelMaskByType[8] = 0x100;
        listModelMaskByType[9] = 0x200;

    }

    /**
     * Returns the shared model for one secondary list, so callers see later add, remove and move
     * events; any type outside 0..9 throws IllegalArgumentException.
     */
    public ComboBoxModel getGroupeItemListModel(short type) {
        if ((type < 0) || (type >= TYPE_COUNT)) {
            throw new IllegalArgumentException("wrong type value");
        }
        return listModels[type];
    }

    /**
     * Every model is created before reinit, because reinit builds Changes whose commitChange
     * dereferences listModels[i].
     */
    ImplGroupeItemManager(Atlas atlas, LocalisationInfo localisationInfo) {
        listModels[0] = new GroupeItemListModel((short) 0);
        listModels[1] = new GroupeItemListModel((short) 1);
        listModels[2] = new GroupeItemListModel((short) 2);
        listModels[3] = new GroupeItemListModel((short) 3);
        listModels[4] = new GroupeItemListModel((short) 4);
        listModels[5] = new GroupeItemListModel((short) 5);
        listModels[6] = new GroupeItemListModel((short) 6);
        listModels[7] = new GroupeItemListModel((short) 7);
        listModels[8] = new GroupeItemListModel((short) 8);
        listModels[9] = new GroupeItemListModel((short) 9);

        reinit(atlas, localisationInfo);
    }

    /**
     * Creation order matters: the sansfamille item comes first because each top-level famille is
     * given it as parent. Familles are then built depth-first, and grilles with their contextes
     * after that.
     */
    void reinit(Atlas atlas, LocalisationInfo localisationInfo) {
        this.workingLangInteger = localisationInfo.getWorkingLangInteger();
        Structure structure = atlas.getStructure();
        Contexte sansfamilleContexte = StructureUtils.getSansfamilleContexte(structure);
        this.sansfamilleGroupeItem = initInternalGroupeItem(sansfamilleContexte, getSansfamilleInitialMask(sansfamilleContexte), null);

        ContexteList famillesList = structure.getGrilleDesFamilles().getFirstLevelContexteList();
        int count1 = famillesList.getContexteCount();
        for (int i = 0; i < count1; i++) {
            initFamille(famillesList.getContexte(i), sansfamilleGroupeItem);
        }

        GrilleList gl = structure.getGrilleList();
        int count = gl.getGrilleCount();
        for (int i = 0; i < count; i++) {
            initGrille(gl.getGrille(i));
        }
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    /**
     * Looks up by the terme's code; returns null when no item was registered for it.
     */
    ImplGroupeItem getInternalGroupeItem(TermeInAtlas termeInAtlas) {
        return (ImplGroupeItem) internalGroupeItemMap.get(termeInAtlas.getCode());
    }

    ImplGroupeItem getInternalGroupeItem(int code) {
        return (ImplGroupeItem) internalGroupeItemMap.get(code);
    }

    /**
     * Returns the item of the descripteur's famille, throwing IllegalStateException when that
     * famille has no item.
     */
    ImplGroupeItem getInternalGroupeItemParent(Descripteur descripteur) {
        ImplGroupeItem groupeItem = getInternalGroupeItem(descripteur.getFamille());
        if (groupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
        } else {
            return groupeItem;
        }
    }

    /**
     * Uses the parent contexte's item, or the grille's item for a first-level contexte; throws
     * IllegalStateException when the chosen item is missing instead of returning null.
     */
    ImplGroupeItem getInternalGroupeItemParent(Contexte contexte) {
        Contexte parentContexte = contexte.getParent();
        ImplGroupeItem groupeItem;
        if (parentContexte != null) {
            groupeItem = getInternalGroupeItem(parentContexte);
            if (groupeItem == null) {
                throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
            } else {
                return groupeItem;
            }
        } else {
            groupeItem = getInternalGroupeItem(contexte.getGrille());
            if (groupeItem == null) {
                throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le contexte demandé");
            } else {
                return groupeItem;
            }

        }

    }

    /**
     * Recursively registers a famille and its sub-familles, each child using the item just created
     * as its parent.
     */
    private void initFamille(Contexte contexte, ImplGroupeItem parent) {
        int mask = getFamilleInitialMask(contexte);
        ImplGroupeItem groupeItem = initInternalGroupeItem(contexte, mask, parent);
        ContexteList contexteList = contexte.getChildren();
        int count = contexteList.getContexteCount();
        for (int i = 0; i < count; i++) {
            initFamille(contexteList.getContexte(i), groupeItem);
        }
    }

    /**
     * Registers a grille as a root item (null parent), then its contexte tree below it.
     */
    private void initGrille(Grille g) {
        int mask = getInitialMask(g);
        ImplGroupeItem groupeItem = initInternalGroupeItem(g, mask, null);
        ContexteList gc = g.getFirstLevelContexteList();
        int count = gc.getContexteCount();
        for (int i = 0; i < count; i++) {
            initContexte(gc.getContexte(i), groupeItem);
        }
    }

    private void initContexte(Contexte contexte, ImplGroupeItem parent) {
        int mask = getInGrilleContexteInitialMask(contexte);
        ImplGroupeItem groupeItem = initInternalGroupeItem(contexte, mask, parent);
        ContexteList gl = contexte.getChildren();
        int count = gl.getContexteCount();
        for (int i = 0; i < count; i++) {
            initContexte(gl.getContexte(i), groupeItem);
        }
    }

    /**
     * Building the Change at once notifies each list model where the new item already has a
     * secondary index (any entry other than -1).
     */
    private ImplGroupeItem initInternalGroupeItem(TermeInAtlas object, int mask, ImplGroupeItem parent) {
        ImplGroupeItem groupeItem = new ImplGroupeItem(this, object, mask, parent);

        int[] secondaryIndex = groupeItem.getSecondaryIndex();
        Change change = new Change(OBJECT_ADDED, secondaryIndex);

        internalGroupeItemMap.put(groupeItem.getTermeInAtlasCode(), groupeItem);
        return groupeItem;
    }

    MultiList getInternalGroupeItemMultiList() {
        return multiList;
    }

    /**
     * Secondary indices are read before the removal, so the REMOVED events carry the positions the
     * item held in each list.
     */
    private void removeInternalGroupeItem(ImplGroupeItem groupeItem) {
        int[] secondaryIndex = groupeItem.getSecondaryIndex();
        multiList.remove(groupeItem);
        this.internalGroupeItemMap.remove(groupeItem.getTermeInAtlasCode());
        Change change = new Change(OBJECT_REMOVED, secondaryIndex);
    }

    /**
     * Unlike getInternalGroupeItemParent, a first-level famille maps to the sansfamille item
     * rather than its grille, and a missing item gives null instead of an exception.
     */
    private ImplGroupeItem getParent(Contexte contexte) {
        Contexte parent = contexte.getParent();
        ImplGroupeItem parentItem = null;
        if (parent == null) {
            if (StructureUtils.isFamille(contexte)) {
                parentItem = sansfamilleGroupeItem;
            } else {
                parentItem = getInternalGroupeItem(contexte.getGrille());
            }
        } else {
            parentItem = getInternalGroupeItem(parent);
        }
        return parentItem;
    }

    void grilleCreated(Grille g) {
        initInternalGroupeItem(g, getInitialMask(g), null);
    }

    void contexteCreated(Contexte contexte) {
        // Type 4 marks a famille; any other type is handled as a contexte inside a grille.
        boolean isFamille = (contexte.getTermeInAtlasType() == 4);
        int mask = 0;
        int parentIndex = 0;
        ImplGroupeItem parent = null;
        if (isFamille) {
            mask = getFamilleInitialMask(contexte);
            parentIndex = 0;
            parent = sansfamilleGroupeItem;
        } else {
            mask = getInGrilleContexteInitialMask(contexte);
            parent = getInternalGroupeItem(contexte.getGrille());
        }
        // The parent's branch is taken before the new item is built, so it holds only the existing
        // subtree. Its last entry plus one is the slot right after the parent's last descendant: a
        // parent at 3 with descendants at 4 and 5 gives insertIndex 6.
        List branchList = getBranchList(parent);
        int insertIndex = ((ImplGroupeItem) branchList.get(branchList.size() - 1)).getPrimaryIndex() + 1;
        ImplGroupeItem gci = new ImplGroupeItem(this, contexte, mask, parent);

        int[] indexArray = gci.getSecondaryIndex();
        new Change(ImplGroupeItemManager.OBJECT_ADDED, indexArray);
        translate(gci, insertIndex);
        this.internalGroupeItemMap.put(gci.getTermeInAtlasCode(), gci);
        // The parent may have just gained its first child, which can add it to list 7.
        checkVentilationNameEligible(parent);
    }

    void parentChanged(Contexte contexte) {
        ImplGroupeItem groupeItem = getInternalGroupeItem(contexte);
        ImplGroupeItem oldParent = groupeItem.getParent();
        ImplGroupeItem newParent = getParent(contexte);
        int insertIndex = -1;
        int count = multiList.getPrimarySize();
        // The scan starts right after the new parent and stops at the first item outside its
        // subtree; that position is where the moved branch should begin.
        int start = newParent.getPrimaryIndex() + 1;

        for (int i = start; i < count; i++) {
            if (!(getInternalGroupeItemByIndex(i).descendsFrom(newParent))) {
                insertIndex = i;
                break;
            }
        }
        groupeItem.setParent(newParent);
        // With no item outside the subtree, the target becomes the last primary slot. If the item
        // currently sits before the target, its own removal shifts later items left by one, so an
        // item at 2 with a target of 7 aims at 6.
        if (insertIndex == -1) {
            insertIndex = multiList.getPrimarySize() - 1;
        } else if (groupeItem.getPrimaryIndex() < insertIndex) {
            insertIndex = insertIndex - 1;
        }

        List branchList = getBranchList(groupeItem);
        int size = branchList.size();
        // Moving backward places the branch front to back with rising targets; moving forward
        // places it back to front with falling targets. Either way, a translate does not shift
        // items of the branch that were already placed.
        if (insertIndex != groupeItem.getPrimaryIndex()) {
            if (insertIndex < groupeItem.getPrimaryIndex()) {
                for (int i = 0; i < size; i++) {
                    translate((ImplGroupeItem) branchList.get(i), insertIndex);
                    insertIndex++;
                }
            } else {
                for (int i = size - 1; i >= 0; i--) {
                    translate((ImplGroupeItem) branchList.get(i), insertIndex);
                    insertIndex--;
                }
            }
        } else {
            // Nothing moves in the primary order, but each branch item is still reported as
            // changed so the views refresh.
            for (int i = 0; i < size; i++) {
                ImplGroupeItem gci = (ImplGroupeItem) branchList.get(i);
                new Change(ImplGroupeItemManager.OBJECT_CHANGED, gci.getSecondaryIndex());
            }
        }
        // Both parents are rechecked, because one may have lost its last child and the other
        // gained its first.
        checkVentilationNameEligible(oldParent);
        checkVentilationNameEligible(newParent);
    }

    void contexteRemoved(Contexte contexte) {
        ImplGroupeItem groupeItem = getInternalGroupeItem(contexte);
        ImplGroupeItem parent = groupeItem.getParent();
        this.removeInternalGroupeItem(groupeItem);
        // Removing a child can leave the parent without descendants, which may drop it from list
        // 7.
        checkVentilationNameEligible(parent);
    }

    void grilleRemoved(Grille g) {
        removeInternalGroupeItem(getInternalGroupeItem(g));
    }

    void libelleChanged(TermeInAtlas termeInAtlas) {
        ImplGroupeItem groupeItem = getInternalGroupeItem(termeInAtlas);
        // The label is fetched in the working language, so items show text in that language.
        String libelle = termeInAtlas.getLibelleString(workingLangInteger, true);
        groupeItem.setLibelle(libelle);
        fireChange(groupeItem);
    }

    void colorChanged(AttributeHolder attrHolder) {
        ImplGroupeItem groupeItem = null;
        // Only Contexte and Grille holders have items here; any other holder, or a holder with no
        // item, is ignored.
        if (attrHolder instanceof Contexte) {
            groupeItem = getInternalGroupeItem((Contexte) attrHolder);
        } else if (attrHolder instanceof Grille) {
            groupeItem = getInternalGroupeItem((Grille) attrHolder);
        }
        if (groupeItem == null) {
            return;
        }
        groupeItem.setColor(AtlasAttributes.getColor(attrHolder));
        fireChange(groupeItem);
    }

    void activeChanged(Contexte contexte) {
        short type = contexte.getTermeInAtlasType();
        ImplGroupeItem groupeItem = getInternalGroupeItem(contexte);
        boolean active = contexte.isActive();
        int mask = 0;
        // A famille (type 4) enters or leaves lists 4 and 8 (mask 0x110); an in-grille contexte
        // (type 3) uses list 5 (mask 0x20). Other types only get the flag update and a change
        // event.
        if (type == 4) {
            mask = listModelMaskByType[4] | listModelMaskByType[8];
        } else if (type == 3) {
            mask = listModelMaskByType[5];
        }
        if (mask > 0) {
            if (active) {
                int[] indexArray = multiList.enable(groupeItem, mask);
                new Change(OBJECT_ADDED, indexArray);
            } else {
                int[] indexArray = multiList.disable(groupeItem, mask);
                new Change(OBJECT_REMOVED, indexArray);
            }
        }
        groupeItem.setActive(active);
        fireChange(groupeItem);
    }

    /**
     * Fires OBJECT_CHANGED in every list whose index for the item is not -1.
     */
    void fireChange(ImplGroupeItem groupeItem) {
        int[] indexArray = groupeItem.getSecondaryIndex();
        new Change(ImplGroupeItemManager.OBJECT_CHANGED, indexArray);
    }

    void childIndexChanged(Contexte contexte) {
        ImplGroupeItem groupeItem = getInternalGroupeItem(contexte);
        ImplGroupeItem parent = getParent(contexte);

        // Counts items in primary order whose parent equals the new parent and keeps the one at
        // position childIndex, counting from 0. The moved contexte itself is among the items
        // counted. The code expects childIndex to name an existing child, since sibling is
        // dereferenced afterward.
        ImplGroupeItem sibling = null;
        int childIndex = contexte.getChildIndex();
        int j = -1;
        for (int k = parent.getPrimaryIndex() + 1; k < multiList.getPrimarySize(); k++) {
            ImplGroupeItem currentGroupeItem = getInternalGroupeItemByIndex(k);
            if ((currentGroupeItem.getParent().equals(parent))) {
                j++;
                if (j == childIndex) {
                    sibling = currentGroupeItem;
                    break;
                }
            }
        }
        int index = sibling.getPrimaryIndex();
        List branchList = getBranchList(groupeItem);
        // When the sibling lies before the item, the branch is placed from the sibling's slot
        // forward. Otherwise the target is the sibling's last descendant: a sibling at 8 with a
        // branch of 3 gives 10, and the branch fills back to front from there.
        if (index < groupeItem.getPrimaryIndex()) {
            for (int k = 0; k < branchList.size(); k++) {
                translate((ImplGroupeItem) branchList.get(k), index);
                index++;
            }
        } else {
            List siblingBranchList = getBranchList(sibling);
            index = index + siblingBranchList.size() - 1;
            for (int k = branchList.size() - 1; k >= 0; k--) {
                translate((ImplGroupeItem) branchList.get(k), index);
                index--;
            }
        }
    }

    /**
     * Old and new secondary indices are captured around the move, so each list model gets a single
     * index-changed event from old to new position.
     */
    void translate(ImplGroupeItem groupeItem, int newIndex) {
        int[] oldSecondaryIndex = groupeItem.getSecondaryIndex();
        multiList.translate(groupeItem, newIndex);
        int[] newSecondaryIndex = groupeItem.getSecondaryIndex();
        Change change = new Change(OBJECT_TRANSLATED, oldSecondaryIndex, newSecondaryIndex);
    }

    /**
     * Collects the item and the contiguous run of following items that descend from it. The scan
     * stops at the first non-descendant, so it relies on descendants being stored right after
     * their ancestor.
     */
    List<ImplGroupeItem> getBranchList(ImplGroupeItem parent) {
        List branchList = new ArrayList();
        branchList.add(parent);
        for (int j = parent.getPrimaryIndex() + 1; j < multiList.getPrimarySize(); j++) {
            ImplGroupeItem groupeItem2 = getInternalGroupeItemByIndex(j);
            if (!groupeItem2.descendsFrom(parent)) {
                break;
            }
            branchList.add(groupeItem2);
        }
        return branchList;
    }

    /**
     * Keeps list 7 in step with whether an item has children, matching the 0x80 bit that the
     * initial masks set when children exist; familles (4) and the sansfamille item (6) are
     * skipped.
     */
    void checkVentilationNameEligible(ImplGroupeItem groupeItem) {
        int type = groupeItem.getTermeInAtlasType();
        if ((type == 4) || (type == 6)) {
            return;
        }
        int ventilationNameType;
        if (groupeItem.getTermeInAtlasType() == 4) {
            ventilationNameType = 6;
        } else {
            ventilationNameType = 7;
        }
        // Only the next item in primary order is tested: the last item has no child, and otherwise
        // a child exists exactly when that next item descends from this one.
        int index = groupeItem.getPrimaryIndex();
        boolean childPresent;
        if (index == (multiList.getPrimarySize() - 1)) {
            childPresent = false;
        } else {
            ImplGroupeItem child = getInternalGroupeItemByIndex(index + 1);
            childPresent = child.descendsFrom(groupeItem);
        }
        // A secondary index of -1 means the item is absent from that list, so it is enabled only
        // when it has a child and is missing, and disabled only in the reverse case.
        int secondaryIndex = groupeItem.getSecondaryIndex(listModelIndexByType[ventilationNameType]);
        if (childPresent && (secondaryIndex == -1)) {
            int[] indexArray = multiList.enable(groupeItem, listModelMaskByType[ventilationNameType]);
            new Change(ImplGroupeItemManager.OBJECT_ADDED, indexArray);
        } else if (!childPresent && (secondaryIndex != -1)) {
            int[] indexArray = multiList.disable(groupeItem, listModelMaskByType[ventilationNameType]);
            new Change(ImplGroupeItemManager.OBJECT_REMOVED, indexArray);
        }
    }

    void checkNotEmptyChange(ImplGroupeItem groupeItem, short change) {

        int type = groupeItem.getTermeInAtlasType();
        int notEmptyMask = 0;
        // Picks the lists an item joins while it has content: grilles and in-grille contextes use
        // 0x9 (lists 0 and 3), familles 0x7 (lists 0, 1 and 2), sansfamille 0x5 (lists 0 and 2);
        // any other type gets 0.
        switch (type) {
            case 2:
                notEmptyMask = getGrilleNotEmptyMask();
                break;
            case 3:
                notEmptyMask = getInGrilleContexteNotEmptyMask();
                break;
            case 4:
                notEmptyMask = getFamilleNotEmptyMask();
                break;
            case 6:
                notEmptyMask = getSansfamilleNotEmptyMask();
                break;
            default:
                break;
        }
        switch (change) {
            // List 0 belongs to every not-empty mask, so the item's index in it shows whether it
            // is currently marked not-empty. Emptying an item that is not in list 0 throws
            // IllegalStateException.
            case OBJECT_REMOVED:
                if (groupeItem.getGroupeModel().getSize() == 0) {
                    if (groupeItem.getSecondaryIndex(listModelIndexByType[0]) < 0) {
                        throw new IllegalStateException("baIndex : L'index est égal à -1");
                    }
                    int[] indexArray = multiList.disable(groupeItem, notEmptyMask);
                    Change changeObject = new Change(OBJECT_REMOVED, indexArray);
                }
                break;
            // Enables the not-empty lists only when the item is not yet in list 0, so repeated
            // additions fire no duplicate events.
            case OBJECT_ADDED:
                if (groupeItem.getSecondaryIndex(listModelIndexByType[0]) == -1) {
                    int[] indexArray = multiList.enable(groupeItem, notEmptyMask);
                    Change changeObject = new Change(OBJECT_ADDED, indexArray);
                }
                break;
            default:
                break;
        }
    }

    private ImplGroupeItem getInternalGroupeItemByIndex(int index) {
        return (ImplGroupeItem) multiList.getItemPrimaryList().get(index);
    }

    /**
     * Every grille joins list 9. One with first-level contextes adds list 7, and one with an
     * active contexte also adds the not-empty lists: two contextes, one active, give 0x200 | 0x80
     * | 0x9 = 0x289.
     */
    static int getInitialMask(Grille g) {
        int mask = listModelMaskByType[9];
        ContexteList gc = g.getFirstLevelContexteList();
        int count = gc.getContexteCount();
        if (count > 0) {
            mask = (mask | listModelMaskByType[7]);
            boolean active = false;
            for (int i = 0; i < count; i++) {
                if (gc.getContexte(i).isActive()) {
                    active = true;
                    break;
                }
            }
            if (active) {
                mask = (mask | getGrilleNotEmptyMask());
            }
        }
        return mask;
    }

    /**
     * An active contexte joins list 5; children add list 7, and an active child adds the not-empty
     * lists. An active contexte with one inactive child gives 0x20 | 0x80 = 0xA0.
     */
    static int getInGrilleContexteInitialMask(Contexte contexte) {
        int mask = 0;
        if (contexte.isActive()) {
            mask = (mask | listModelMaskByType[5]);
        }
        ContexteList gl = contexte.getChildren();
        int count = gl.getContexteCount();
        if (count > 0) {
            mask = (mask | listModelMaskByType[7]);
            boolean active = false;
            for (int i = 0; i < count; i++) {
                if (gl.getContexte(i).isActive()) {
                    active = true;
                    break;
                }
            }
            if (active) {
                mask = (mask | getInGrilleContexteNotEmptyMask());
            }
        }
        return mask;
    }

    /**
     * Always in list 8 (0x100); the not-empty bits 0x5 are added when the contexte holds at least
     * one descripteur.
     */
    static int getSansfamilleInitialMask(Contexte contexte) {
        int mask = 0;
        mask = (mask | listModelMaskByType[8]);

        if (contexte.getAtlas().getDescripteurs().getInFamilleDescripteurList(contexte).getDescripteurCount() > 0) {
            mask = (mask | getSansfamilleNotEmptyMask());
        }
        return mask;
    }

    /**
     * Always in list 6; an active famille adds lists 4 and 8, and holding descripteurs adds 0x7.
     * An active famille with descripteurs gives 0x40 | 0x110 | 0x7 = 0x157.
     */
    static int getFamilleInitialMask(Contexte contexte) {
        int mask = listModelMaskByType[6];
        if (contexte.isActive()) {
            mask = (mask | listModelMaskByType[4]);
            mask = (mask | listModelMaskByType[8]);
        }
        if (contexte.getAtlas().getDescripteurs().getInFamilleDescripteurList(contexte).getDescripteurCount() > 0) {
            mask = (mask | getFamilleNotEmptyMask());
        }
        return mask;
    }

    static int getGrilleNotEmptyMask() {
        int mask = (listModelMaskByType[0] | listModelMaskByType[3]);
        return mask;
    }

    static int getInGrilleContexteNotEmptyMask() {
        int mask = (listModelMaskByType[0] | listModelMaskByType[3]);
        return mask;
    }

    static int getSansfamilleNotEmptyMask() {
        int mask = (listModelMaskByType[2] | listModelMaskByType[0]);
        return mask;
    }

    static int getFamilleNotEmptyMask() {
        int mask = (listModelMaskByType[2] | listModelMaskByType[1] | listModelMaskByType[0]);
        return mask;
    }


    /**
     * Constructing a Change notifies the list models at once, so a bare new Change(...) is enough
     * to fire its events.
     */
    private class Change {

        short type;
        int[] indexArray;
        int[] indexArray2;

        Change(short type, int[] indexArray) {
            this.type = type;
            this.indexArray = indexArray;
            commitChange();
        }

        Change(short type, int[] indexArray, int[] indexArray2) {
            this.type = type;
            this.indexArray = indexArray;
            this.indexArray2 = indexArray2;
            commitChange();
        }

        /**
         * Position i of the index array is matched to listModels[i], which lines up because
         * listModelIndexByType is the identity. Entries of -1 are skipped, and for translations
         * the new position comes from the second array at the same position.
         */
        void commitChange() {
            for (int i = 0; i < indexArray.length; i++) {
                int index = indexArray[i];
                if (index != -1) {
                    GroupeItemListModel model = listModels[i];
                    int newIndex = -1;
                    if (indexArray2 != null) {
                        newIndex = indexArray2[i];
                    }
                    model.commitChange(type, index, newIndex);
                }
            }
        }

        @Override
        public String toString() {
            // Gives a readable name for the change kind; an unknown kind yields an empty string.
            StringBuffer buf = new StringBuffer();
            switch (type) {
                case OBJECT_REMOVED:
                    buf.append("Object removed");
                    break;
                case OBJECT_ADDED:
                    buf.append("Object added");
                    break;
                case OBJECT_CHANGED:
                    buf.append("Object changed");
                    break;
                case OBJECT_TRANSLATED:
                    buf.append("Object translated");
                    break;
                default:
                    break;
            }
            return buf.toString();
        }
    }

    /**
     * Combo-box model that reads one secondary list of the shared MultiList directly, so its size
     * and elements always reflect the list's current state.
     */
    private class GroupeItemListModel extends AbstractComboBoxModel {

        int secondaryIndex;

        GroupeItemListModel(short type) {
            this.secondaryIndex = listModelIndexByType[type];
        }

        public Object getElementAt(int index) {
            return multiList.getItemSecondaryList(secondaryIndex).get(index);
        }

        public int getSize() {
            return multiList.getSecondarySize(secondaryIndex);
        }

        /**
         * Turns a change kind into the matching event; newIndex is used only for translations.
         */
        void commitChange(short type, int index, int newIndex) {
            switch (type) {
                case OBJECT_REMOVED:
                    fireObjectRemoved(index);
                    break;
                case OBJECT_ADDED:
                    fireObjectAdded(index);
                    break;
                case OBJECT_CHANGED:
                    fireObjectChanged(index);
                    break;
                case OBJECT_TRANSLATED:
                    fireIndexChanged(index, newIndex);
                    break;
                default:
                    break;
            }
        }
    }

}
