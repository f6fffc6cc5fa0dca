/*
 * Orders label items so that equal terme codes compare equal. Otherwise items are ordered by
 * collated string, then by display text, then by code. A single shared instance serves as the
 * ordering. Two static searches run over a list sorted this way, using SearchComparator to compare
 * list items against a CollationUnit key by collated string and then source string.
 */
package net.ixsavex.atlas.wrapper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.ixsavex.util.primitives.Range;
import net.ixsavex.util.text.collation.CollationUnit;

public final class LibelleItemComparator implements Comparator<LibelleItem> {

    private static LibelleItemComparator libelleItemComparator = new LibelleItemComparator();
    private static SearchComparator searchComparator = new SearchComparator();

    private LibelleItemComparator() {

    }


    public static LibelleItemComparator getInstance() {
        return libelleItemComparator;
    }

    @Override
    public int compare(LibelleItem libelleItem1, LibelleItem libelleItem2) {
        int code1 = libelleItem1.getTermeInAtlasCode();
        int code2 = libelleItem2.getTermeInAtlasCode();
        // Different codes never return 0 below, so items with identical text still get a fixed
        // order by code.
        if (code1 == code2) {
            return 0;
        }
        int comp = libelleItem1.getCollatedString().getCollatedString().compareTo(libelleItem2.getCollatedString().getCollatedString());
        if (comp != 0) {
            return comp;
        }
        comp = libelleItem1.toString().compareTo(libelleItem2.toString());
        if (comp != 0) {
            return comp;
        }
        if (code1 < code2) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * Collections.binarySearch may land on any of several equal items. On a hit this walks back to
     * the lowest index that still compares equal to the key. A miss is returned unchanged as minus
     * the insertion point minus one, and a hit at 0 is already the first match.
     */
    public static int binarySearch(List<LibelleItem> libelleItemList, CollationUnit collationUnit) {
        int res = Collections.binarySearch(libelleItemList, collationUnit, searchComparator);
        if (res > 0) {
            for (int i = res - 1; i >= 0; i--) {
                if (searchComparator.compare(libelleItemList.get(i), collationUnit) == 0) {
                    res = i;
                } else {
                    break;
                }
            }
        }
        return res;
    }

    public static Range startingWithStringRange(List<LibelleItem> libelleItemList, CollationUnit collationUnit) {
        int start = Collections.binarySearch(libelleItemList, collationUnit, searchComparator);
        // A miss gives the insertion point, which is the first item after the key. Items whose
        // collated string equals the key may still sit before it, so walk back to the first of
        // them. If the start is then past the end, nothing can match.
        if (start < 0) {
            start = -start - 1;
        }
        while (start > 0 && libelleItemList.get(start - 1).getCollatedString().getCollatedString().equals(collationUnit.getCollatedString())) {
            start--;
        }
        if (start == libelleItemList.size()) {
            return null;
        }
        // Items that match the prefix are contiguous in a list sorted by collated string, so the
        // scan stops at the first item that does not match. For example, with key "ab" and items
        // "aa", "ab", "abc", "b", start is 1 and last is 2.
        int last = -1;
        String searchString = collationUnit.getCollatedString();
        for (int i = start; i < libelleItemList.size(); i++) {
            LibelleItem libelleItem = libelleItemList.get(i);
            String libelleString = libelleItem.getCollatedString().getCollatedString();
            if (libelleString.startsWith(searchString)) {
                last = i;
            } else {
                break;
            }
        }
        // This happens when the item at start does not begin with the key; the Range otherwise
        // holds start and the last matching index.
        if (last < start) {
            return null;
        } else {
            return new Range(start, last);
        }
    }


    /**
     * Lets Collections.binarySearch compare list items with a CollationUnit key. Pairs mixing an
     * item and a key go to the two-argument overload, two items use the main ordering, and any
     * other pair compares equal.
     */
    static class SearchComparator implements Comparator<Object> {

        @Override
        public int compare(Object obj1, Object obj2) {
            if (obj1 instanceof CollationUnit) {
                if (obj2 instanceof LibelleItem) {
                    return compare((LibelleItem) obj2, (CollationUnit) obj1);
                } else {
                    return 0;
                }
            } else {
                if (obj2 instanceof CollationUnit) {
                    if (obj1 instanceof LibelleItem) {
                        return compare((LibelleItem) obj1, (CollationUnit) obj2);
                    } else {
                        return 0;
                    }
                } else {
                    return libelleItemComparator.compare((LibelleItem) obj1, (LibelleItem) obj2);
                }
            }
        }

        /**
         * Compares collated strings first, then the item's display text with the key's source
         * string.
         */
        int compare(LibelleItem libelleItem, CollationUnit collationUnit) {
            int comp = libelleItem.getCollatedString().getCollatedString().compareTo(collationUnit.getCollatedString());
            if (comp != 0) {
                return comp;
            } else {
                return libelleItem.toString().compareTo(collationUnit.getSourceString());
            }
        }

    }

}
