/*
 * List model that shows a contiguous window of the manager's sorted descripteur labels: those
 * whose collated text starts with a typed prefix. It copies the sorted source model into allList,
 * keeps the window as currentRange (inclusive indexes into allList, null when empty) plus its
 * size, and getElementAt offsets every view index by the window's start. filter computes a new
 * window and update chooses replace, reduce or extend so that only the rows that change are
 * reported. An inner listener mirrors source changes into allList and shifts or recomputes the
 * window; dispose must be called to detach it from the source model.
 */
package fr.belradex.desmodo.swing.editdialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.atlas.wrapper.LibelleItemComparator;
import net.ixsavex.atlas.wrapper.LibelleItemManager;
import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.text.collation.CollationUnit;

public class FilteredSortedDescripteursModel extends AbstractListModel {

    private List<LibelleItem> allList;
    /**
     * Number of visible rows: currentRange.length() when a window exists, 0 otherwise.
     */
    private int size;
    private Range currentRange;
    private LibelleItemManager libelleItemManager;
    /**
     * Collated form of the active prefix, or null when no filter is applied.
     */
    private CollationUnit currentCollatedString;
    private ListModel model;
    private InitialListModelListener initialListModelListener = new InitialListModelListener();

    public FilteredSortedDescripteursModel(LibelleItemManager libelleItemManager) {
        model = libelleItemManager.getSortedDescripteurLibelleItemModel();
        // This local shadows the field, which is only assigned further down.
        int size = model.getSize();
        allList = new ArrayList<LibelleItem>(size);
        for (int i = 0; i < size; i++) {
            allList.add((LibelleItem) model.getElementAt(i));
        }
        if (size > 0) {
            // Inclusive bounds, so 5 items give the range 0..4.
            currentRange = new Range(0, size - 1);
        } else {
            currentRange = null;
        }
        this.size = size;
        this.libelleItemManager = libelleItemManager;
        model.addListDataListener(initialListModelListener);
    }

    public void filter(String startingWith) {
        // A null or empty prefix shows the whole list again and clears the stored prefix.
        if ((startingWith == null) || (startingWith.length() == 0)) {
            reinit();
            currentCollatedString = null;
            return;
        }
        CollationUnit collatedString = libelleItemManager.getCollatedString(startingWith);
        update(collatedString);
        currentCollatedString = collatedString;
    }

    private void reinit() {
        replace(allList.isEmpty() ? null : new Range(0, allList.size() - 1));
    }

    /**
     * Returns false when the visible range is unchanged.
     */
    private boolean update(CollationUnit collatedString) {
        // A null range means no label starts with the prefix.
        Range range = LibelleItemComparator.startingWithStringRange(allList, collatedString);
        // With no match, no current window, or two disjoint windows, the rows are fully replaced.
        if ((range == null) || (currentRange == null) || (!range.intersects(currentRange))) {
            replace(range);
            return true;
        } else if (range.equals(currentRange)) {
            return false;
        } else if (currentRange.contains(range)) {
            reduce(range);
            return true;
        } else if (range.contains(currentRange)) {
            extend(range);
            return true;
        } else {
            replace(range);
            return true;
        }
    }

    public Object getElementAt(int index) {
        // With window 12..20, view row 0 is allList item 12.
        return allList.get(index + currentRange.min());
    }

    public int getSize() {
        return size;
    }

    public void dispose() {
        model.removeListDataListener(initialListModelListener);
    }

    private void replace(Range newRange) {
        // All old rows are removed first, then the new ones added; size is updated before each
        // event so listeners calling getSize see the new count.
        if (size > 0) {
            int oldSize = size;
            size = 0;
            fireIntervalRemoved(this, 0, oldSize - 1);
            currentRange = null;
        }
        currentRange = newRange;
        if (currentRange != null) {
            size = currentRange.length();
            if (size > 0) {
                fireIntervalAdded(this, 0, size - 1);
            }
        }
    }

    private void reduce(Range newRange) {
        // Tail rows go before head rows so the tail indexes are still valid. From 10..30 (21 rows)
        // to 12..20: deltaMax 10 leaves 11 rows and removes rows 11..20, then deltaMin 2 leaves 9
        // rows and removes rows 0..1.
        int deltaMax = currentRange.max() - newRange.max();
        if (deltaMax > 0) {
            int oldSize = size;
            size = size - deltaMax;
            fireIntervalRemoved(this, size, oldSize - 1);
        }
        int deltaMin = newRange.min() - currentRange.min();
        currentRange = newRange;
        size = size - deltaMin;
        if (deltaMin > 0) {
            fireIntervalRemoved(this, 0, deltaMin - 1);
        }
    }

    private void extend(Range newRange) {
        // From 12..20 (9 rows) to 10..30: deltaMax 10 adds rows 9..18 while the old start still
        // maps them to items 21..30, then the range is switched and deltaMin 2 adds rows 0..1.
        int deltaMax = newRange.max() - currentRange.max();
        if (deltaMax > 0) {
            int oldSize = size;
            size = size + deltaMax;
            fireIntervalAdded(this, oldSize, size - 1);
        }
        int deltaMin = currentRange.min() - newRange.min();
        currentRange = newRange;
        size = size + deltaMin;
        if (deltaMin > 0) {
            fireIntervalAdded(this, 0, deltaMin - 1);
        }
    }

    private class InitialListModelListener implements ListDataListener {

        public void contentsChanged(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            // Changed items are copied at the same indexes, since contents changes keep positions.
            for (int i = index0; i <= index1; i++) {
                allList.set(i, (LibelleItem) model.getElementAt(i));
            }
            if (currentCollatedString == null) {
                fireContentsChanged(FilteredSortedDescripteursModel.this, index0, index1);
            } else if (!update(currentCollatedString)) {
                Range modifiedRange = new Range(index0, index1);
                Range intersectRange = currentRange.intersection(modifiedRange);
                if (intersectRange != null) {
                    fireContentsChanged(FilteredSortedDescripteursModel.this, intersectRange.min() - currentRange.min(), intersectRange.max() - currentRange.min());
                }
            }
        }

        public void intervalAdded(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            for (int i = index0; i <= index1; i++) {
                allList.add(i, (LibelleItem) model.getElementAt(i));
            }

            // With no window yet, either re-run the active filter or show the whole list.
            if (currentRange == null) {
                if (currentCollatedString != null) {
                    update(currentCollatedString);
                } else {
                    currentRange = new Range(0, allList.size() - 1);
                    size = allList.size();
                    fireIntervalAdded(FilteredSortedDescripteursModel.this, 0, allList.size() - 1);
                }
            } else {
                int length = index1 - index0 + 1;
                // Inserting before the window shifts it without events: window 10..20 and 3 items
                // at index 5 give 13..23. The filter is re-run only when the insertion starts at
                // min - 1.
                if (index0 < currentRange.min()) {
                    boolean doUpdate = (index0 == currentRange.min() - 1);
                    currentRange = new Range(currentRange.min() + length, currentRange.max() + length);
                    if ((doUpdate) && (currentCollatedString != null)) {
                        update(currentCollatedString);
                    }
                } else if (index0 <= currentRange.max()) {
                    currentRange = new Range(currentRange.min(), currentRange.max() + length);
                    size = size + length;
                    fireIntervalAdded(FilteredSortedDescripteursModel.this, index0 - currentRange.min(), index1 - currentRange.min());
                } else {
                    // Insertions after the window only matter when they start at max + 1 and a
                    // filter is active.
                    if ((index0 == currentRange.max() + 1) && (currentCollatedString != null)) {
                        update(currentCollatedString);
                    }
                }
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            int index0 = e.getIndex0();
            int index1 = e.getIndex1();
            for (int i = index0; i <= index1; i++) {
                // Removing at index0 repeatedly deletes the whole interval, since later items move
                // down each time.
                allList.remove(index0);
            }
            if (currentRange == null) {
                return;
            }
            Range deletedRange = new Range(index0, index1);
            Range intersectRange = currentRange.intersection(deletedRange);
            if (intersectRange == null) {
                // Deletions entirely before the window shift it down; deletions entirely after it
                // change nothing.
                if (index1 < currentRange.min()) {
                    int length = index1 - index0 + 1;
                    currentRange = new Range(currentRange.min() - length, currentRange.max() - length);
                }
            } else {
                // Window 10..20 with items 8..12 deleted: overlap 10..12 removes 3 rows,
                // removedBefore is 2, the window becomes 8..15 with 8 rows, and view rows 0..2 are
                // reported.
                int sureMin = currentRange.min();
                size = size - intersectRange.length();
                int removedBefore = Math.max(0, sureMin - index0);
                currentRange = new Range(sureMin - removedBefore, currentRange.max() - intersectRange.length() - removedBefore);
                fireIntervalRemoved(FilteredSortedDescripteursModel.this, intersectRange.min() - sureMin, intersectRange.max() - sureMin);
            }
        }

    }

}
