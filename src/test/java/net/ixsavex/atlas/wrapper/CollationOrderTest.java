/*
 * Items are built from plain strings, each with a French CollationUnit, and sorted with
 * LibelleItemComparator. The prefix search then returns a Range of indexes into that sorted list.
 * Because the search works on the sorted order, every test sorts before it searches, and the
 * matching items are read back through subList.
 */
package net.ixsavex.atlas.wrapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.text.collation.CollationUnit;

import org.junit.jupiter.api.Test;

/**
 * Sorting of libellé items and type-ahead search, both resting on the collated strings of
 * CollationUnit.
 */
class CollationOrderTest {

    /**
     * The cast relies on Collator.getInstance returning a RuleBasedCollator for French, which
     * CollationUnit takes.
     */
    private static final RuleBasedCollator FRENCH = (RuleBasedCollator) Collator.getInstance(Locale.FRENCH);

    /**
     * Codes are 1 to n in argument order; the sorted result is read only through the libellés.
     */
    private static List<LibelleItem> sortedItems(String... libelles) {
        List<LibelleItem> list = new ArrayList<LibelleItem>();
        for (int i = 0; i < libelles.length; i++) {
            list.add(new Item(i + 1, libelles[i]));
        }
        Collections.sort(list, LibelleItemComparator.getInstance());
        return list;
    }

    private static String labels(List<LibelleItem> list) {
        StringBuilder buf = new StringBuilder();
        for (LibelleItem item : list) {
            if (buf.length() > 0) {
                buf.append('|');
            }
            buf.append(item.toString());
        }
        return buf.toString();
    }

    @Test
    void accentsAndCaseDoNotBreakAlphabeticalOrder() {
        // Accented and capital initials sort with their base letter: école and Élan fall between
        // eau and fable, and Zèbre stays last.
        List<LibelleItem> list = sortedItems("fable", "Zèbre", "école", "dune", "Élan", "eau");
        assertEquals("dune|eau|école|Élan|fable|Zèbre", labels(list));
    }

    @Test
    void prefixSearchIgnoresAccentsAndCase() {
        List<LibelleItem> list = sortedItems("Ecole", "dune", "écolier", "ecrou", "Élan");
        Range range = LibelleItemComparator.startingWithStringRange(list, new CollationUnit("éco", FRENCH));
        // The range bounds are inclusive, hence max + 1 for subList. The prefix "éco" matches
        // "Ecole" and "écolier" but not "ecrou".
        assertEquals("Ecole|écolier", labels(list.subList(range.min(), range.max() + 1)));
    }

    @Test
    void prefixSearchKeepsAWholeWordThatSortsBeforeTheTypedCase() {
        List<LibelleItem> list = sortedItems("E", "eau", "dune");
        Range range = LibelleItemComparator.startingWithStringRange(list, new CollationUnit("e", FRENCH));
        // "E" equals the prefix itself and sorts before "eau", and it must still be the start of
        // the range.
        assertEquals("E|eau", labels(list.subList(range.min(), range.max() + 1)));
    }

    @Test
    void prefixSearchWithoutMatchGivesNull() {
        List<LibelleItem> list = sortedItems("dune", "école");
        // No libellé starts with "ex", so the search gives null rather than an empty range.
        assertNull(LibelleItemComparator.startingWithStringRange(list, new CollationUnit("ex", FRENCH)));
    }


    /**
     * A minimal LibelleItem that belongs to no groupe; the code and type are fixed values, since
     * the tests only read the libellé and its collation.
     */
    private static class Item implements LibelleItem {

        private final int code;
        private final String libelle;
        private final CollationUnit collationUnit;

        private Item(int code, String libelle) {
            this.code = code;
            this.libelle = libelle;
            // The collation unit is built once here, so sorting does not recompute it on each
            // comparison.
            this.collationUnit = new CollationUnit(libelle, FRENCH);
        }

        @Override
        public String toString() {
            return libelle;
        }

        @Override
        public CollationUnit getCollatedString() {
            return collationUnit;
        }

        @Override
        public GroupeItem getGroupeItem() {
            return null;
        }

        @Override
        public int getGroupeIndex() {
            return 0;
        }

        @Override
        public int getGroupeSize() {
            return 0;
        }

        @Override
        public int getTermeInAtlasCode() {
            return code;
        }

        @Override
        public short getTermeInAtlasType() {
            return 1;
        }

    }

}
