package net.ixsavex.util.primitives;

/**
 * Packs two ints into one long: int1 in the high 32 bits, int2 in the low 32 bits.
 */
public final class PrimUtils {

    private PrimUtils() {
    }

    public static Long toLongObject(int int1, int int2) {
        return Long.valueOf(((long) int1 << 32) | (int2 & 0xFFFFFFFFL));
    }

    /**
     * True when the high half of l, as packed by toLongObject, is i.
     */
    public static boolean equalsInt1(long l, int i) {
        return ((int) (l >>> 32)) == i;
    }

    /**
     * True when the low half of l, as packed by toLongObject, is i.
     */
    public static boolean equalsInt2(long l, int i) {
        return ((int) l) == i;
    }

}
