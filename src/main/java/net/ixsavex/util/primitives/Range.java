package net.ixsavex.util.primitives;

/**
 * Immutable interval of ints, both bounds included.
 */
public final class Range {

    private final int min;
    private final int max;

    /**
     * @throws IllegalArgumentException if min &gt; max
     */
    public Range(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("min > max: " + min + " > " + max);
        }
        this.min = min;
        this.max = max;
    }

    public int min() {
        return min;
    }

    public int max() {
        return max;
    }

    /**
     * Number of ints in the range: [3-5] has length 3.
     */
    public int length() {
        return max - min + 1;
    }

    public boolean contains(int i) {
        return (i >= min) && (i <= max);
    }

    /**
     * True when every int of range is in this one.
     */
    public boolean contains(Range range) {
        return (range.min >= min) && (range.max <= max);
    }

    /**
     * True when the two ranges share at least one int.
     */
    public boolean intersects(Range range) {
        return (range.min <= max) && (range.max >= min);
    }

    /**
     * True when range starts right after this one or ends right before it: [1-3] and [4-6] are
     * neighbours.
     */
    public boolean isNeighbour(Range range) {
        return ((long) range.min == (long) max + 1) || ((long) range.max == (long) min - 1);
    }

    /**
     * Smallest range holding both: [1-3] and [6-8] give [1-8].
     */
    public Range union(Range range) {
        return new Range(Math.min(min, range.min), Math.max(max, range.max));
    }

    /**
     * Common part of the two ranges, or null when they do not intersect.
     */
    public Range intersection(Range range) {
        if (!intersects(range)) {
            return null;
        }
        return new Range(Math.max(min, range.min), Math.min(max, range.max));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Range)) {
            return false;
        }
        Range other = (Range) obj;
        return (other.min == min) && (other.max == max);
    }

    @Override
    public int hashCode() {
        return (31 * min) + max;
    }

}
