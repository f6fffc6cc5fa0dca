package net.ixsavex.util.collections.multilist;

import java.util.Arrays;

/**
 * Item of a {@link MultiList}. Its mask tells in which secondary lists it appears: bit i set
 * means secondary list i. The item belongs to at most one MultiList at a time and knows its
 * indexes there, which the list keeps up to date.
 */
public abstract class MultiListItem {

    private static final int[] EMPTY_INDEX = new int[0];
    MultiList multiList;
    int mask;
    int primaryIndex = -1;
    int[] secondaryIndex = EMPTY_INDEX;

    /**
     * With a non-null multiList the item is appended to it at once (end of the primary list);
     * with null it stays outside any list until {@link MultiList#add(MultiListItem)}.
     */
    protected MultiListItem(MultiList multiList, int mask) {
        this.mask = mask;
        if (multiList != null) {
            multiList.add(this);
        }
    }

    /**
     * The object the item stands for in the lists.
     */
    public abstract Object getWrappedObject();

    public int getMask() {
        return mask;
    }

    /**
     * Index in the primary list, or -1 when the item is in no list.
     */
    public int getPrimaryIndex() {
        return primaryIndex;
    }

    /**
     * Index in secondary list i, or -1 when the item is not in that list (or in no list at all).
     */
    public int getSecondaryIndex(int i) {
        if ((i < 0) || (i >= secondaryIndex.length)) {
            return -1;
        }
        return secondaryIndex[i];
    }

    /**
     * A copy of the indexes in every secondary list, -1 where the item is absent. The array has
     * one slot per secondary list of the item's MultiList; it is empty if the item was never in a
     * list.
     */
    public int[] getSecondaryIndex() {
        return Arrays.copyOf(secondaryIndex, secondaryIndex.length);
    }

}
