/*
 * Swing list model holding, in a changeable order, the LibelleItems of a set of descripteurs. The
 * static factories fill it either from a descripteur list (directly or through a structural link)
 * or from the child descripteurs of a hierarchical group. Each item is taken from the
 * LibelleItemManager by descripteur code. up and down swap an entry with its neighbour and fire a
 * contents-changed event over both positions so any attached JList repaints.
 */
package fr.belradex.desmodo.swing.editdialogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.atlas.wrapper.LibelleItemManager;

public class EditableDescripteursModel extends AbstractListModel {

    private LibelleItemManager libelleItemManager;
    private List<LibelleItem> libelleItemList = new ArrayList<LibelleItem>();

    public EditableDescripteursModel(LibelleItemManager libelleItemManager) {
        this.libelleItemManager = libelleItemManager;
    }

    public Object getElementAt(int index) {
        return libelleItemList.get(index);
    }

    public int getSize() {
        return libelleItemList.size();
    }

    /**
     * Moves the entry one place earlier; for example up(2) swaps positions 1 and 2. Returns false
     * only for index 0; other out-of-range indexes reach Collections.swap, which throws
     * IndexOutOfBoundsException.
     */
    public boolean up(int index) {
        if (index == 0) {
            return false;
        }
        Collections.swap(libelleItemList, index - 1, index);
        fireContentsChanged(this, index - 1, index);
        return true;
    }

    /**
     * Moves the entry one place later, returning false when it is already last. On an empty list
     * the guard compares against -1, so index 0 reaches Collections.swap and throws.
     */
    public boolean down(int index) {
        if (index == libelleItemList.size() - 1) {
            return false;
        }
        Collections.swap(libelleItemList, index, index + 1);
        fireContentsChanged(this, index, index + 1);
        return true;
    }

    /**
     * Fires no event; it is only called by the factories on a model that has no listeners yet.
     */
    private void addDescripteur(Descripteur descripteur) {
        libelleItemList.add(libelleItemManager.getLibelleItem(descripteur.getCode()));
    }

    public static EditableDescripteursModel fromLienStructurel(LibelleItemManager libelleItemManager, LienStructurel lienStructurel) {
        return fromDescripteurList(libelleItemManager, lienStructurel.getDescripteurList());
    }

    public static EditableDescripteursModel fromDescripteurList(LibelleItemManager libelleItemManager, DescripteurList descripteurList) {
        EditableDescripteursModel editableDescripteursModel = new EditableDescripteursModel(libelleItemManager);
        int count = descripteurList.getDescripteurCount();
        for (int i = 0; i < count; i++) {
            editableDescripteursModel.addDescripteur(descripteurList.getDescripteur(i));
        }
        return editableDescripteursModel;
    }

    public static EditableDescripteursModel fromLienHierachiqueGroup(LibelleItemManager libelleItemManager, LienHierarchiqueGroup lienHierarchiqueGroup) {
        EditableDescripteursModel editableDescripteursModel = new EditableDescripteursModel(libelleItemManager);
        int count = lienHierarchiqueGroup.getLienHierarchiqueCount();
        for (int i = 0; i < count; i++) {
            // Each hierarchical link contributes its child descripteur, in the group's order.
            editableDescripteursModel.addDescripteur(lienHierarchiqueGroup.getLienHierarchique(i).getDescripteurFils());
        }
        return editableDescripteursModel;
    }

}
