/*
 * Keeps one counter for each of the 32 bit positions of an int. increaseCount adds one to the
 * counter of every set bit, and decreaseCount takes one away, stopping at zero. noemptybitmask has
 * a bit set exactly where a counter is above zero, which lets isEmpty and getCount answer without
 * scanning. Example: increase 0b101 twice, then decrease 0b001, leaves counts 1 and 2 at ranks 0
 * and 2, so getCount(0b101) is 3.
 */
package net.ixsavex.util.primitives;

public class BitmaskCounter {

    int[] counts = new int[32];

    int noemptybitmask = 0;

    public BitmaskCounter() {

    }

    public BitmaskCounter(BitmaskCounter original) {
        this.noemptybitmask = original.noemptybitmask;
        // Copies into this object's own array, so later changes to either counter do not affect
        // the other.
        System.arraycopy(original.counts, 0, counts, 0, 32);
    }

    public boolean isEmpty() {
        return (noemptybitmask == 0);
    }

    public boolean isEmptyForBitmask(int bitmask) {
        return (noemptybitmask & bitmask) == 0;
    }

    public int getNoEmptyBitmask() {
        return noemptybitmask;
    }

    public int getEmptyBitmask() {
        return (~noemptybitmask);
    }

    /**
     * rank must be 0 to 31, or the array access throws.
     */
    public int getCountAt(byte rank) {
        return counts[rank];
    }

    public int getCount(int bitmask) {
        if ((noemptybitmask & bitmask) == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < 32; i++) {
            if ((bitmask & (BitmaskUtils.getBitValue(i))) != 0) {
                count = count + counts[i];
            }
        }
        return count;
    }

    public void increaseCount(int bitmask) {
        if (bitmask == 0) {
            return;
        }
        for (int i = 0; i < 32; i++) {
            if ((bitmask & (BitmaskUtils.getBitValue(i))) != 0) {
                counts[i] = counts[i] + 1;
            }
        }
        noemptybitmask = (noemptybitmask | bitmask);
    }

    public void decreaseCount(int bitmask) {
        if (bitmask == 0) {
            return;
        }
        for (int i = 0; i < 32; i++) {
            int value = (BitmaskUtils.getBitValue(i));
            if ((bitmask & value) != 0) {
                counts[i] = counts[i] - 1;
                // Decreasing a counter already at zero leaves it at zero instead of going
                // negative, and its bit is cleared.
                if (counts[i] <= 0) {
                    counts[i] = 0;
                    int nonvalue = ~value;
                    noemptybitmask = (noemptybitmask & nonvalue);
                }
            }
        }
    }

}
