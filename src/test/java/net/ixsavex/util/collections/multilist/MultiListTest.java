/*
 * Exercises MultiList, which keeps items in one primary list and several secondary lists, where
 * bit i of an item's mask decides whether it is in secondary list i. An item passed a MultiList in
 * its constructor registers itself, and add does the same for a detached one. enable, disable,
 * translate and remove must keep every item's primary and secondary indexes in step with the list
 * contents. The arrays returned by enable and disable give, per secondary list, the index that
 * changed or -1 when that list was left as it was.
 */
package net.ixsavex.util.collections.multilist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The secondary-list bookkeeping that ImplGroupeItemManager turns into list model events: the
 * arrays returned by enable and disable, and the re-positioning done by translate.
 */
class MultiListTest {

    /**
     * Minimal concrete MultiListItem whose wrapped object and toString are its name, so a failing
     * list assertion prints readable names.
     */
    private static class Item extends MultiListItem {

        private final String name;

        Item(MultiList multiList, int mask, String name) {
            super(multiList, mask);
            this.name = name;
        }

        @Override
        public Object getWrappedObject() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    @Test
    void enableInsertsInPrimaryOrderAndReportsOnlyEnteredLists() {
        MultiList multiList = new MultiList(3);
        Item a = new Item(multiList, 0x1, "a");
        Item b = new Item(multiList, 0x2, "b");
        Item c = new Item(multiList, 0x1, "c");
        // b is already in list 1, so only lists 0 and 2 change.
        int[] result = multiList.enable(b, 0x7);
        // Trace: list 0 held a and c, and b falls between them in primary order, so it gets index
        // 1. List 1 already held b and reports -1. List 2 was empty, so b lands at 0.
        assertArrayEquals(new int[]{1, -1, 0}, result);
        assertEquals(List.of(a, b, c), multiList.getItemSecondaryList(0));
        // c moved from index 1 to 2 because b was inserted ahead of it.
        assertEquals(2, c.getSecondaryIndex(0));
        assertEquals(0x7, b.getMask());
    }

    @Test
    void disableReportsFormerIndexesAndShiftsFollowers() {
        MultiList multiList = new MultiList(2);
        Item a = new Item(multiList, 0x3, "a");
        Item b = new Item(multiList, 0x3, "b");
        Item c = new Item(multiList, 0x1, "c");
        // b leaves list 1 only when asked for both lists and list 1 holds it; c is not in list 1.
        assertArrayEquals(new int[]{1, 1}, multiList.disable(b, 0x3));
        // c has mask 0x1, so asking to disable list 1 changes nothing, and both entries are -1,
        // including list 0, which was not asked for.
        assertArrayEquals(new int[]{-1, -1}, multiList.disable(c, 0x2));
        // With b gone from list 0, c shifts from 2 to 1. b now reads -1 there, while its primary
        // index stays 1 because disable leaves the primary list alone.
        assertEquals(1, c.getSecondaryIndex(0));
        assertEquals(-1, b.getSecondaryIndex(0));
        assertEquals(1, b.getPrimaryIndex());
        assertEquals(List.of(a), multiList.getItemSecondaryList(1));
    }

    @Test
    void translateRepositionsInEverySecondaryList() {
        MultiList multiList = new MultiList(1);
        Item a = new Item(multiList, 0x1, "a");
        Item b = new Item(multiList, 0x0, "b");
        Item c = new Item(multiList, 0x1, "c");
        // The array is captured before the move; it still reads 1 afterwards while a fresh call
        // reads 0, so translate does not write into an array handed out earlier.
        int[] old = c.getSecondaryIndex();
        // Moving c to primary position 0 also puts it ahead of a in list 0. b, which is in no
        // secondary list, only shifts in the primary list.
        multiList.translate(c, 0);
        assertEquals(List.of(c, a, b), multiList.getItemPrimaryList());
        assertEquals(List.of(c, a), multiList.getItemSecondaryList(0));
        assertArrayEquals(new int[]{1}, old);
        assertArrayEquals(new int[]{0}, c.getSecondaryIndex());
        assertEquals(1, a.getSecondaryIndex(0));
    }

    @Test
    void removeShiftsFollowersAndDetachesTheItem() {
        MultiList multiList = new MultiList(1);
        Item a = new Item(multiList, 0x1, "a");
        // b starts detached with a null list and is added afterwards, so add must assign its
        // primary and secondary indexes itself.
        Item b = new Item(null, 0x1, "b");
        multiList.add(b);
        // Removing a from index 0 shifts b down to 0 in both lists, and a is left reading -1 as
        // its secondary index.
        multiList.remove(a);
        assertEquals(0, b.getPrimaryIndex());
        assertEquals(0, b.getSecondaryIndex(0));
        assertEquals(-1, a.getSecondaryIndex(0));
        assertEquals(1, multiList.getSecondarySize(0));
    }

}
