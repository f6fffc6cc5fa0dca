package net.ixsavex.util.collections.multilist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One primary list holding every item in a chosen order, plus a fixed number of secondary lists.
 * Secondary list i holds, in primary order, the items whose mask has bit i set (bits from
 * secondaryCount upward are kept in the mask but match no list).
 * <p>
 * Example with two secondary lists: adding a (mask 0x1), b (mask 0x3) and c (mask 0x2) gives the
 * primary list [a, b, c], secondary list 0 = [a, b] and secondary list 1 = [b, c]. Then
 * enable(c, 0x1) returns {2, -1}: c enters list 0 at index 2 and list 1 is unchanged.
 */
public class MultiList {

    private final int secondaryCount;
    private final List<MultiListItem> primaryList = new ArrayList<MultiListItem>();
    private final List<MultiListItem> primaryView = Collections.unmodifiableList(primaryList);
    private final List<List<MultiListItem>> secondaryLists;
    private final List<List<MultiListItem>> secondaryViews;

    /**
     * secondaryCount is between 0 and 32 (one bit of the int mask per list).
     */
    public MultiList(int secondaryCount) {
        if ((secondaryCount < 0) || (secondaryCount > 32)) {
            throw new IllegalArgumentException("secondaryCount out of 0-32: " + secondaryCount);
        }
        this.secondaryCount = secondaryCount;
        this.secondaryLists = new ArrayList<List<MultiListItem>>(secondaryCount);
        this.secondaryViews = new ArrayList<List<MultiListItem>>(secondaryCount);
        for (int i = 0; i < secondaryCount; i++) {
            List<MultiListItem> list = new ArrayList<MultiListItem>();
            secondaryLists.add(list);
            secondaryViews.add(Collections.unmodifiableList(list));
        }
    }

    /**
     * Appends the item at the end of the primary list and of each secondary list its mask
     * selects. The item must not belong to a MultiList already (IllegalStateException).
     */
    public void add(MultiListItem item) {
        if (item.multiList != null) {
            throw new IllegalStateException("item already in a MultiList");
        }
        item.multiList = this;
        item.primaryIndex = primaryList.size();
        primaryList.add(item);
        int[] secondaryIndex = new int[secondaryCount];
        Arrays.fill(secondaryIndex, -1);
        item.secondaryIndex = secondaryIndex;
        for (int i = 0; i < secondaryCount; i++) {
            if ((item.mask & (1 << i)) != 0) {
                List<MultiListItem> list = secondaryLists.get(i);
                secondaryIndex[i] = list.size();
                list.add(item);
            }
        }
    }

    /**
     * Takes the item out of every list; the items after it move up by one. Its indexes become -1.
     */
    public void remove(MultiListItem item) {
        checkOwner(item);
        int primaryIndex = item.primaryIndex;
        primaryList.remove(primaryIndex);
        renumberPrimary(primaryIndex, primaryList.size() - 1);
        for (int i = 0; i < secondaryCount; i++) {
            int index = item.secondaryIndex[i];
            if (index != -1) {
                removeFromSecondary(i, index);
            }
        }
        item.multiList = null;
        item.primaryIndex = -1;
        Arrays.fill(item.secondaryIndex, -1);
    }

    /**
     * Moves the item to newPrimaryIndex in the primary list (the items in between shift by one)
     * and to the matching place in each secondary list holding it. newPrimaryIndex is the item's
     * index after the move, from 0 to getPrimarySize() - 1 (IndexOutOfBoundsException otherwise).
     */
    public void translate(MultiListItem item, int newPrimaryIndex) {
        checkOwner(item);
        int size = primaryList.size();
        if ((newPrimaryIndex < 0) || (newPrimaryIndex >= size)) {
            throw new IndexOutOfBoundsException("newPrimaryIndex: " + newPrimaryIndex + ", size: " + size);
        }
        int oldPrimaryIndex = item.primaryIndex;
        if (oldPrimaryIndex == newPrimaryIndex) {
            return;
        }
        primaryList.remove(oldPrimaryIndex);
        primaryList.add(newPrimaryIndex, item);
        renumberPrimary(Math.min(oldPrimaryIndex, newPrimaryIndex), Math.max(oldPrimaryIndex, newPrimaryIndex));
        for (int i = 0; i < secondaryCount; i++) {
            int oldIndex = item.secondaryIndex[i];
            if (oldIndex != -1) {
                List<MultiListItem> list = secondaryLists.get(i);
                list.remove(oldIndex);
                int newIndex = getInsertIndex(list, item.primaryIndex);
                list.add(newIndex, item);
                renumberSecondary(i, Math.min(oldIndex, newIndex), Math.max(oldIndex, newIndex));
            }
        }
    }

    /**
     * Sets the mask bits and puts the item, in primary order, into each secondary list it was
     * not in yet. Returns one slot per secondary list: the item's new index in the lists it
     * entered, -1 in the others.
     */
    public int[] enable(MultiListItem item, int mask) {
        checkOwner(item);
        int[] result = new int[secondaryCount];
        Arrays.fill(result, -1);
        for (int i = 0; i < secondaryCount; i++) {
            if (((mask & (1 << i)) != 0) && (item.secondaryIndex[i] == -1)) {
                List<MultiListItem> list = secondaryLists.get(i);
                int index = getInsertIndex(list, item.primaryIndex);
                list.add(index, item);
                renumberSecondary(i, index, list.size() - 1);
                result[i] = index;
            }
        }
        item.mask = item.mask | mask;
        return result;
    }

    /**
     * Clears the mask bits and takes the item out of each secondary list it leaves. Returns one
     * slot per secondary list: the item's former index in the lists it left, -1 in the others.
     */
    public int[] disable(MultiListItem item, int mask) {
        checkOwner(item);
        int[] result = new int[secondaryCount];
        Arrays.fill(result, -1);
        for (int i = 0; i < secondaryCount; i++) {
            int index = item.secondaryIndex[i];
            if (((mask & (1 << i)) != 0) && (index != -1)) {
                removeFromSecondary(i, index);
                item.secondaryIndex[i] = -1;
                result[i] = index;
            }
        }
        item.mask = item.mask & ~mask;
        return result;
    }

    public int getPrimarySize() {
        return primaryList.size();
    }

    public int getSecondarySize(int i) {
        return secondaryLists.get(i).size();
    }

    /**
     * Read-only live view of the primary list.
     */
    public List<MultiListItem> getItemPrimaryList() {
        return primaryView;
    }

    /**
     * Read-only live view of secondary list i.
     */
    public List<MultiListItem> getItemSecondaryList(int i) {
        return secondaryViews.get(i);
    }

    private void checkOwner(MultiListItem item) {
        if (item.multiList != this) {
            throw new IllegalArgumentException("item not in this MultiList");
        }
    }

    private void removeFromSecondary(int i, int index) {
        List<MultiListItem> list = secondaryLists.get(i);
        list.remove(index);
        renumberSecondary(i, index, list.size() - 1);
    }

    private void renumberPrimary(int from, int to) {
        for (int k = from; k <= to; k++) {
            primaryList.get(k).primaryIndex = k;
        }
    }

    private void renumberSecondary(int i, int from, int to) {
        List<MultiListItem> list = secondaryLists.get(i);
        for (int k = from; k <= to; k++) {
            list.get(k).secondaryIndex[i] = k;
        }
    }

    /**
     * Position of the first item of the list whose primary index is above primaryIndex (binary
     * search: the list is in primary order).
     */
    private static int getInsertIndex(List<MultiListItem> list, int primaryIndex) {
        int low = 0;
        int high = list.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (list.get(mid).primaryIndex < primaryIndex) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

}
