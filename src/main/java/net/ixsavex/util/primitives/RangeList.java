/*
 * Keeps ranges sorted in a growable array, merging any that overlap or touch as they are added,
 * with globalMin and globalMax bounding the covered span. addRange handles appends, prepends and
 * adjacency at either end cheaply and passes interior cases to mergeRanges, which inserts or
 * unions and then calls mergeFollowing to absorb ranges that now touch.
 */
package net.ixsavex.util.primitives;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * Liste d'intervalles, toujours ordonnée du plus petit au plus grand.
 */
public class RangeList extends AbstractList<Range> implements RandomAccess {

    private int size = 0;
    private Range[] ranges = new Range[2];
    /**
     * Stay Integer.MAX_VALUE and -1 while the list is empty, so contains rejects every position.
     */
    int globalMin = Integer.MAX_VALUE;
    int globalMax = -1;

    public RangeList() {
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Range get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[index];
    }

    public int getGlobalMin() {
        return globalMin;
    }

    public int getGlobalMax() {
        return globalMax;
    }

    /**
     * The bounds reject far positions quickly; otherwise each range is scanned in turn.
     */
    public boolean contains(int pos) {
        if ((pos < globalMin) || (pos > globalMax)) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (ranges[i].contains(pos)) {
                return true;
            }
        }
        return false;
    }

    public Range getRange(int i) {
        if (i >= size) {
            throw new IndexOutOfBoundsException();
        }
        return ranges[i];
    }

    public void addRange(Range r) {
        if (r == null) {
            throw new IllegalArgumentException("range is null");
        }
        if (size == 0) {
            ranges[0] = r;
            this.globalMin = r.min();
            this.globalMax = r.max();
            this.size = 1;
            return;
        }
        // A range starting just after globalMax extends the last range instead of adding an entry.
        if (r.min() == (globalMax + 1)) {
            ranges[size - 1] = ranges[size - 1].union(r);
            globalMax = r.max();
            return;
        }
        if (r.min() > globalMax) {
            /*
             * Le range s'ajoute donc facilement en fin de liste
             */
            checkLength();
            ranges[size] = r;
            size++;
            globalMax = r.max();
            return;
        }
        // A range ending just before globalMin is unioned into the first range, and mergeFollowing
        // then absorbs any later ranges it reaches.
        if (r.max() == (globalMin - 1)) {
            ranges[0] = ranges[0].union(r);
            if (size > 1) {
                mergeFollowing(0);
            }
            globalMin = r.min();
            return;
        }
        if (r.max() < globalMin) {
            checkLength();
            System.arraycopy(ranges, 0, ranges, 1, size);
            ranges[0] = r;
            globalMin = r.min();
            size++;
            return;
        }
        // Only overlapping or interior ranges get here; bounds are widened first because
        // mergeRanges does not update them.
        globalMin = Math.min(globalMin, r.min());
        globalMax = Math.max(globalMax, r.max());
        mergeRanges(r);
    }

    /**
     * The first range that intersects or neighbours newRange absorbs it, and later ranges are
     * merged; if the union is unchanged nothing happens. Otherwise newRange goes after the last
     * range ending before it, e.g. [6-7] into [1-3],[10-12] lands at index 1.
     */
    private void mergeRanges(Range newRange) {
        int r = -1;
        for (int i = 0; i < size; i++) {
            Range rangeI = ranges[i];
            if (rangeI.intersects(newRange) || rangeI.isNeighbour(newRange)) {
                Range lastRange = rangeI.union(newRange);
                if (lastRange.equals(rangeI)) {
                    return;
                }
                ranges[i] = lastRange;
                if (i < (size - 1)) {
                    mergeFollowing(i);
                }
                return;
            }
            if (rangeI.max() < newRange.min()) {
                r = i;
            }
        }
        int ins = r + 1;
        Range[] clone = new Range[((size == ranges.length) ? (size * 2) : ranges.length)];
        System.arraycopy(ranges, 0, clone, 0, ins);
        clone[ins] = newRange;
        System.arraycopy(ranges, ins, clone, ins + 1, size - ins);
        ranges = clone;
        size++;
    }

    /**
     * Absorbs consecutive ranges touching the growing union, then shifts the tail left and nulls
     * freed slots, e.g. [1-10],[6-8],[9-12],[20-30] becomes [1-12],[20-30].
     */
    private void mergeFollowing(int i) {
        int nb = 0;
        Range unionRange = ranges[i];
        for (int j = i + 1; j < size; j++) {
            Range rangeJ = ranges[j];
            if (rangeJ.intersects(unionRange) || rangeJ.isNeighbour(unionRange)) {
                nb++;
                unionRange = unionRange.union(rangeJ);
            } else {
                break;
            }
        }
        if (nb > 0) {
            ranges[i] = unionRange;
            for (int j = i + nb + 1; j < size; j++) {
                ranges[j - nb] = ranges[j];
            }
            for (int j = size - nb; j < size; j++) {
                ranges[j] = null;
            }
            size = size - nb;
        }
    }

    /**
     * Doubles the array when it is full, starting from capacity 2.
     */
    private void checkLength() {
        if (size == ranges.length) {
            Range[] clone = new Range[size * 2];
            System.arraycopy(ranges, 0, clone, 0, size);
            ranges = clone;
        }
    }

}
