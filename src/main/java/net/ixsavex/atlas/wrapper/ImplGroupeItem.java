/*
 * A grille or contexte entry that sits in the manager's shared multi-list and owns a second
 * multi-list of libellé items, shown to Swing through the inner GroupeModel. A change to
 * membership, position, label visibility or colour creates a Change, which commits itself at once.
 * The manager first re-checks its not-empty filters, then the model fires the matching list event.
 * Positions come from a libellé item's secondary index 0, where -1 means the item is not currently
 * visible in this group. Items with index -1 fire no event.
 */
package net.ixsavex.atlas.wrapper;

import java.awt.Color;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.collections.multilist.MultiList;
import net.ixsavex.util.collections.multilist.MultiListItem;

class ImplGroupeItem extends MultiListItem implements GroupeItem {

    /**
     * These four codes are the Change types that GroupeModel.commitChange maps to removed, added,
     * changed and translated list events.
     */
    final static short OBJECT_REMOVED = 1;
    final static short OBJECT_ADDED = 2;
    final static short OBJECT_CHANGED = 3;
    final static short OBJECT_TRANSLATED = 4;
    /**
     * Secondary index 0, filtered by bit 0x01, is the list of libellé items that are visible in
     * this group.
     */
    final static int ACTIVEINGROUPEBUNDLE_INDEX = 0;
    final static int ACTIVEINGROUPEBUNDLE_MASK = 0x01;
    final static int LIBELLEITEM_INDEXCOUNT = 1;
    private int termeInAtlasCode;
    private short termeInAtlasType;
    private ColorSkin colorSkin;
    private GroupeModel groupeModel;
    private ImplGroupeItem parentInternalGroupeItem;
    private ImplGroupeItemManager groupeItemManager;
    private String intitule;
    /**
     * Built with one secondary index, matching LIBELLEITEM_INDEXCOUNT.
     */
    private MultiList groupeMultiList = new MultiList(LIBELLEITEM_INDEXCOUNT);
    private boolean isActive;

    /**
     * Code, type, label in the working language and colour are copied at construction; later
     * updates come only through the setters. A Grille is always active, and any other term is cast
     * to Contexte, so only those two kinds may be passed.
     */
    ImplGroupeItem(ImplGroupeItemManager groupeItemManager, TermeInAtlas termeInAtlas, int position, ImplGroupeItem parentInternalGroupeItem) {
        super(groupeItemManager.getInternalGroupeItemMultiList(), position);
        this.groupeItemManager = groupeItemManager;
        this.groupeModel = new GroupeModel();
        this.termeInAtlasCode = termeInAtlas.getCode();
        this.termeInAtlasType = termeInAtlas.getTermeInAtlasType();
        this.intitule = termeInAtlas.getLibelleString(groupeItemManager.getWorkingLangInteger(), true);
        this.parentInternalGroupeItem = parentInternalGroupeItem;
        this.colorSkin = ColorSkin.createFondColorSkin(AtlasAttributes.getColor(termeInAtlas));
        if (termeInAtlas instanceof Grille) {
            this.isActive = true;
        } else {
            this.isActive = ((Contexte) termeInAtlas).isActive();
        }
    }

    /**
     * The multi-list element wraps itself, so list consumers get the group item directly.
     */
    @Override
    public Object getWrappedObject() {
        return this;
    }

    int getSize() {
        return groupeMultiList.getSecondarySize(0);
    }

    GroupeModel getGroupeModel() {
        return groupeModel;
    }

    ImplGroupeItem getParent() {
        return parentInternalGroupeItem;
    }

    @Override
    public GroupeItem getGroupeParent() {
        return parentInternalGroupeItem;
    }

    void setParent(ImplGroupeItem parentInternalGroupeItem) {
        this.parentInternalGroupeItem = parentInternalGroupeItem;
    }

    void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * After the skin is replaced, each visible row fires a changed event so that renderers
     * repaint; a group with 3 visible items fires 3 events, each also re-checked by the manager.
     */
    void setColor(Color color) {
        this.colorSkin = ColorSkin.createFondColorSkin(color);
        int size = groupeMultiList.getSecondarySize(0);
        for (int i = 0; i < size; i++) {
            new Change(OBJECT_CHANGED, i);
        }
    }

    /**
     * Walks up the parent chain, so it tests strict ancestry: an item does not descend from
     * itself, and a top-level item descends from nothing.
     */
    boolean descendsFrom(ImplGroupeItem groupeItem) {
        if (parentInternalGroupeItem == null) {
            return false;
        } else if (parentInternalGroupeItem.equals(groupeItem)) {
            return true;
        } else {
            return parentInternalGroupeItem.descendsFrom(groupeItem);
        }
    }

    void setLibelle(String intitule) {
        this.intitule = intitule;
    }

    /**
     * The index is captured before clear() so that the removal event reports the position the item
     * held. Hidden items fire nothing.
     */
    void removeLibelleItem(ImplLibelleItem libelleItem) {
        int index = libelleItem.getSecondaryIndex(0);
        libelleItem.clear();
        if (index != -1) {
            new Change(OBJECT_REMOVED, index);
        }
    }

    /**
     * The old index is read before the move and the new one after it, so the event carries both,
     * e.g. from 2 to 5.
     */
    void translateLibelleItem(ImplLibelleItem libelleItem, int pos) {
        int index = libelleItem.getSecondaryIndex(0);
        groupeMultiList.translate(libelleItem, pos);
        if (index != -1) {
            new Change(OBJECT_TRANSLATED, index, libelleItem.getSecondaryIndex(0));
        }
    }

    /**
     * The index is read after the item is attached, so an item that joins while hidden (index -1)
     * fires no event.
     */
    void addLibelleItem(ImplLibelleItem libelleItem) {
        libelleItem.setInternalGroupeItem(this);
        int index = libelleItem.getSecondaryIndex(0);
        if (index != -1) {
            new Change(OBJECT_ADDED, index);
        }
    }

    MultiList getInternalLibelleItemMultiList() {
        return groupeMultiList;
    }

    /**
     * siChild says whether the item should be visible. Only two transitions act: hidden to shown
     * enables the mask and fires added at the new index, and shown to hidden disables it and fires
     * removed at the old index. Any other combination is a no-op.
     */
    void activeChanged(boolean siChild, ImplLibelleItem libelleItem) {
        int index = libelleItem.getSecondaryIndex(0);
        if (siChild && index == -1) {
            groupeMultiList.enable(libelleItem, ImplGroupeItem.ACTIVEINGROUPEBUNDLE_MASK);
            new Change(OBJECT_ADDED, libelleItem.getSecondaryIndex(0));
        }
        if (!siChild && index != -1) {
            groupeMultiList.disable(libelleItem, ImplGroupeItem.ACTIVEINGROUPEBUNDLE_MASK);
            new Change(OBJECT_REMOVED, index);
        }
    }

    @Override
    public ColorSkin getColorSkin() {
        return colorSkin;
    }

    @Override
    public int getTermeInAtlasCode() {
        return termeInAtlasCode;
    }

    @Override
    public short getTermeInAtlasType() {
        return termeInAtlasType;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public String toString() {
        return intitule;
    }

    /**
     * Rejects an item that belongs to another group with IllegalStateException. A hidden item
     * fires nothing.
     */
    void libelleItemChanged(ImplLibelleItem libelleItem) {
        if (!libelleItem.getInternalGroupeItem().equals(this)) {
            throw new IllegalStateException("wrongGroupeItem : le libellé item n'appartient pas au groupe");
        }
        int index = libelleItem.getSecondaryIndex(0);
        if (index != -1) {
            new Change(OBJECT_CHANGED, index);
        }
    }

    /**
     * Creating a Change is what sends the event, because both constructors commit at once; index2
     * is set only for translations.
     */
    private class Change {

        private short type;
        private int index;
        private int index2;

        Change(short type, int index) {
            this.type = type;
            this.index = index;
            commitChange();
        }

        Change(short type, int index, int index2) {
            this.type = type;
            this.index = index;
            this.index2 = index2;
            commitChange();
        }

        /**
         * The manager's not-empty check runs before the model notifies its listeners.
         */
        void commitChange() {
            groupeItemManager.checkNotEmptyChange(ImplGroupeItem.this, type);
            groupeModel.commitChange(this);
        }

    }

    /**
     * Rows are the libellé items in secondary list 0, so hidden items never appear in the combo
     * box.
     */
    class GroupeModel extends AbstractComboBoxModel {

        @Override
        public Object getElementAt(int index) {
            return groupeMultiList.getItemSecondaryList(0).get(index);
        }

        @Override
        public int getSize() {
            return groupeMultiList.getSecondarySize(0);
        }

        /**
         * A type code outside the four constants fires no event.
         */
        void commitChange(Change change) {
            switch (change.type) {
                case OBJECT_REMOVED:
                    fireObjectRemoved(change.index);
                    break;
                case OBJECT_ADDED:
                    fireObjectAdded(change.index);
                    break;
                case OBJECT_CHANGED:
                    fireObjectChanged(change.index);
                    break;
                case OBJECT_TRANSLATED:
                    fireIndexChanged(change.index, change.index2);
                    break;
            }
        }
    }

}
