/*
 * Builds IntegerList views over a shared empty instance, a single value, an int array or a
 * collection, and converts lists back to arrays or compares them with one. The three private
 * implementations back these factories and report out-of-range indexes with
 * IndexOutOfBoundsException.
 */
package net.ixsavex.util.primitives;

import java.util.Collection;

/**
 * Fonctions de gestion des listes finies et concrètes d'objets Integer.
 */
public class IntegerListUtils {

    /**
     * One shared immutable instance serves every empty list.
     */
    public final static IntegerList EMPTY_INTEGERLIST = new EmptyIntegerList();

    private IntegerListUtils() {
    }

    public static int[] toArray(IntegerList integerList) {
        int integerCount = integerList.getIntegerCount();
        int[] array = new int[integerCount];
        for (int i = 0; i < integerCount; i++) {
            array[i] = integerList.getInteger(i);
        }
        return array;
    }

    public static IntegerList fromLangInteger(int integer) {
        return new SingletonIntegerList(integer);
    }

    /**
     * Without doClone the list wraps the caller's array, so later writes to it show through the
     * list.
     */
    public static IntegerList fromArray(int[] array, boolean doClone) {
        if (doClone) {
            int length = array.length;
            int[] clone = new int[length];
            System.arraycopy(array, 0, clone, 0, length);
            array = clone;
        }
        return new ArrayIntegerList(array);
    }

    /**
     * Values follow the collection's iteration order; a null element fails when unboxed with
     * NullPointerException.
     */
    public static IntegerList fromCollection(Collection<Integer> collection) {
        int[] array = new int[collection.size()];
        int l = 0;
        for (Integer oneInteger : collection) {
            array[l] = oneInteger;
            l++;
        }
        return new ArrayIntegerList(array);
    }

    /**
     * Compares lengths first, then each position in order, stopping at the first difference.
     */
    public static boolean isEqual(IntegerList integerList, int[] integerArray) {
        int length = integerArray.length;
        if (length != integerList.getIntegerCount()) {
            return false;
        }
        if (length == 0) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (integerArray[i] != integerList.getInteger(i)) {
                return false;
            }
        }
        return true;
    }


    private static class ArrayIntegerList implements IntegerList {

        private int[] array;

        private ArrayIntegerList(int[] array) {
            this.array = array;
        }

        public int getIntegerCount() {
            return array.length;
        }

        /**
         * Out-of-range indexes throw ArrayIndexOutOfBoundsException, a subclass of the
         * IndexOutOfBoundsException that IntegerList promises.
         */
        public int getInteger(int index) {
            return array[index];
        }

    }

    private static class SingletonIntegerList implements IntegerList {

        private int langInteger;

        private SingletonIntegerList(int langInteger) {
            this.langInteger = langInteger;
        }

        /**
         * Leaves the single value at 0.
         */
        private SingletonIntegerList() {
        }

        public int getIntegerCount() {
            return 1;
        }

        public int getInteger(int index) {
            if (index != 0) {
                throw new IndexOutOfBoundsException("integerCount = 1");
            }
            return langInteger;
        }

    }


    private static class EmptyIntegerList implements IntegerList {

        public int getIntegerCount() {
            return 0;
        }

        public int getInteger(int index) {
            throw new IndexOutOfBoundsException("integerCount = 0");
        }

    }

}
