/*
 * Provides the bit value 2^rank for ranks 0 to 31 from a table built once. It also offers
 * single-bit tests, a search for the lowest set rank, and a check for whether a value has exactly
 * one bit set.
 */
package net.ixsavex.util.primitives;

public class BitmaskUtils {

    public static final int ALLBITMASK = 0xFFFFFFFF;

    static int[] bitValueArray;

    static {
        bitValueArray = new int[32];
        for (int i = 0; i < 31; i++) {
            bitValueArray[i] = (int) Math.pow(2d, i);
        }
        // 2^31 does not fit in an int, so rank 31 uses Integer.MIN_VALUE, the int whose only set
        // bit is the top one.
        bitValueArray[31] = Integer.MIN_VALUE;
    }

    public static int getBitValue(int rank) {
        return bitValueArray[rank];
    }

    public static boolean booleanValueAt(int bitmask, int rank) {
        if ((rank < 0) || (rank > 31)) {
            throw new IllegalArgumentException();
        }
        return ((bitmask & bitValueArray[rank]) != 0);
    }

    public static int getFirstRank(int bitmask) {
        // Ranks 0 to 30 only: a mask whose only set bit is bit 31, and a mask of 0, both give -1.
        for (int rank = 0; rank < 31; rank++) {
            if ((bitValueArray[rank] & bitmask) != 0) {
                return rank;
            }
        }
        return -1;
    }

    public static boolean isLoneValue(int value) {
        if (value == bitValueArray[31]) {
            return true;
        }
        for (int rank = 0; rank < 31; rank++) {
            int current = bitValueArray[rank];
            // Table values rise with rank, so once value is smaller there is no match; 0 and
            // negative values stop at rank 0.
            if (value < current) {
                return false;
            } else if (value == current) {
                return true;
            }
        }
        return false;
    }

}
