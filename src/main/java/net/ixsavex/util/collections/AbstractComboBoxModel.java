package net.ixsavex.util.collections;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Base of combo box models whose elements live elsewhere: subclasses give getSize and
 * getElementAt, and report their changes with the fireObject* methods. The selected item is kept
 * here, as in DefaultComboBoxModel.
 */
public abstract class AbstractComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

    private Object selectedItem;

    protected AbstractComboBoxModel() {
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    /**
     * A change of selection fires contentsChanged with both indexes at -1.
     */
    public void setSelectedItem(Object item) {
        if ((selectedItem != null && !selectedItem.equals(item)) || (selectedItem == null && item != null)) {
            selectedItem = item;
            fireContentsChanged(this, -1, -1);
        }
    }

    /**
     * The element now at index was inserted.
     */
    protected void fireObjectAdded(int index) {
        fireIntervalAdded(this, index, index);
    }

    /**
     * The element that was at index is gone.
     */
    protected void fireObjectRemoved(int index) {
        fireIntervalRemoved(this, index, index);
    }

    /**
     * The element at index changed in place.
     */
    protected void fireObjectChanged(int index) {
        fireContentsChanged(this, index, index);
    }

    /**
     * The element at oldIndex moved to newIndex, shifting the ones in between: every index from
     * the lower to the higher of the two is reported as changed.
     */
    protected void fireIndexChanged(int oldIndex, int newIndex) {
        fireContentsChanged(this, Math.min(oldIndex, newIndex), Math.max(oldIndex, newIndex));
    }

}
