package net.ixsavex.util.collections;

/**
 * Operations on object arrays used as small sets (listener arrays) or ordered lists.
 * Elements are compared with equals; null elements are allowed.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * Returns array itself when obj is already in it. Otherwise copies array into newArray, which
     * the caller supplies with length array.length + 1 and the runtime type it needs, puts obj in
     * the last slot and returns newArray.
     */
    public static Object[] addUnique(Object[] array, Object obj, Object[] newArray) {
        if (indexOf(array, obj) != -1) {
            return array;
        }
        int length = array.length;
        if (newArray.length != length + 1) {
            throw new IllegalArgumentException("newArray.length != array.length + 1");
        }
        System.arraycopy(array, 0, newArray, 0, length);
        newArray[length] = obj;
        return newArray;
    }

    /**
     * Returns array itself when obj is not in it. Otherwise copies every other element, in order,
     * into newArray, which the caller supplies with length array.length - 1, and returns newArray.
     */
    public static Object[] removeUnique(Object[] array, Object obj, Object[] newArray) {
        int index = indexOf(array, obj);
        if (index == -1) {
            return array;
        }
        int length = array.length;
        if (newArray.length != length - 1) {
            throw new IllegalArgumentException("newArray.length != array.length - 1");
        }
        System.arraycopy(array, 0, newArray, 0, index);
        System.arraycopy(array, index + 1, newArray, index, length - index - 1);
        return newArray;
    }

    /**
     * Index of the first element equal to obj, or -1.
     */
    public static int indexOf(Object[] array, Object obj) {
        int length = array.length;
        for (int i = 0; i < length; i++) {
            Object current = array[i];
            if ((current == null) ? (obj == null) : current.equals(obj)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the element at fromIndex to toIndex inside array, shifting the elements in between by
     * one, and returns it. For example, moving index 0 to 2 in [a, b, c, d] gives [b, c, a, d].
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static Object move(Object[] array, int fromIndex, int toIndex) {
        Object moved = array[fromIndex];
        if (toIndex < 0 || toIndex >= array.length) {
            throw new ArrayIndexOutOfBoundsException(toIndex);
        }
        if (fromIndex < toIndex) {
            System.arraycopy(array, fromIndex + 1, array, fromIndex, toIndex - fromIndex);
        } else if (fromIndex > toIndex) {
            System.arraycopy(array, toIndex, array, toIndex + 1, fromIndex - toIndex);
        }
        array[toIndex] = moved;
        return moved;
    }

}
