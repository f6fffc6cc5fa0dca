/*
 * Checks that RangeList, compared here as a plain List of Range, merges touching or overlapping
 * ranges on insert and keeps the others sorted.
 */
package net.ixsavex.util.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * RangeList keeps sorted disjoint ranges, merging through Range.union, intersects and
 * isNeighbour.
 */
class RangeListTest {

    /**
     * Reads the arguments as start/end pairs in insertion order. An odd count would run past the
     * end of the array.
     */
    private static RangeList of(int... bounds) {
        RangeList list = new RangeList();
        for (int i = 0; i < bounds.length; i += 2) {
            list.addRange(new Range(bounds[i], bounds[i + 1]));
        }
        return list;
    }

    @Test
    void neighboursAreMerged() {
        // 3 and 4 are adjacent integers, so 1–3 and 4–6 join whichever is added first.
        assertEquals(List.of(new Range(1, 6)), of(1, 3, 4, 6));
        assertEquals(List.of(new Range(1, 6)), of(4, 6, 1, 3));
    }

    @Test
    void disjointRangesStaySortedApart() {
        assertEquals(List.of(new Range(1, 2), new Range(5, 6), new Range(9, 9)), of(9, 9, 1, 2, 5, 6));
    }

    @Test
    void bridgingRangeMergesTheFollowingOnes() {
        // Adding 2–7 last overlaps 1–2, swallows 5–6 and touches 8–9, giving 1–9. 20–25 stays
        // apart.
        assertEquals(List.of(new Range(1, 9), new Range(20, 25)), of(1, 2, 5, 6, 8, 9, 20, 25, 2, 7));
    }

    @Test
    void containsOnlyCoveredPositions() {
        RangeList list = of(1, 2, 5, 6);
        assertTrue(list.contains(5));
        assertFalse(list.contains(3));
        assertFalse(new RangeList().contains(0));
    }

}
