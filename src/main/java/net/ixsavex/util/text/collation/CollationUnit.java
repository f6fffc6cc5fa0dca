package net.ixsavex.util.text.collation;

import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;

/**
 * A source string with its collated form: a sort key compared with String.compareTo.
 * <p>
 * The collated string has one char per collation element of the source: the element's primary
 * order (primary orders fit in 16 bits). Ignorable elements are skipped, so accents and case do
 * not count: with a French collator "école", "Ecole" and "ECOLE" share one key, which sorts between
 * those of "dune" and "fable". Because each character of the source gives its own elements, the key
 * of a prefix is a prefix of the key, which type-ahead search relies on ("éc" matches "Ecole").
 */
public final class CollationUnit {

    private final String sourceString;
    private final String collatedString;

    public CollationUnit(String sourceString, RuleBasedCollator collator) {
        this.sourceString = sourceString;
        this.collatedString = toCollatedString(sourceString, collator);
    }

    public String getSourceString() {
        return sourceString;
    }

    public String getCollatedString() {
        return collatedString;
    }

    private static String toCollatedString(String source, RuleBasedCollator collator) {
        if (source == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder(source.length());
        CollationElementIterator iterator = collator.getCollationElementIterator(source);
        int element;
        while ((element = iterator.next()) != CollationElementIterator.NULLORDER) {
            int primary = CollationElementIterator.primaryOrder(element);
            if (primary != 0) {
                buf.append((char) primary);
            }
        }
        return buf.toString();
    }

}
