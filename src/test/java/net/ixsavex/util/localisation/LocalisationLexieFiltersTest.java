/*
 * Checks LocalisationLexieFilters.getLexieFilter, which gives a word filter per language code. A
 * language with resources gets its own length and forbidden-word rules; the others share one
 * default filter instance. The "fr" filter is fetched once, when the class loads, from its fixed
 * code.
 */
package net.ixsavex.util.localisation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.lexie.LexieFilter;

import org.junit.jupiter.api.Test;

/**
 * Word filters per language: "fr" has test resources (minlength 4, forbidden words "Avec",
 * "dans", "pour"); "en" has none and gets the default filter.
 */
class LocalisationLexieFiltersTest {

    private static final LexieFilter FR = LocalisationLexieFilters.getLexieFilter(-1927282688);

    private static LexieFilter en() throws Exception {
        return LocalisationLexieFilters.getLexieFilter(LangInteger.parse("en"));
    }

    @Test
    void forbiddenWordsAreRejectedWhateverTheCase() {
        // Forbidden words match regardless of case, so both "avec" and "DANS" are refused.
        assertFalse(FR.acceptLexie("avec"));
        assertFalse(FR.acceptLexie("DANS"));
        assertTrue(FR.acceptLexie("chat"));
    }

    @Test
    void belowMinLengthOnlyNumbersPass() {
        assertFalse(FR.acceptLexie("les"));
        // "42" passes even though it is under the minimum length, while the single digit "7" is
        // still refused.
        assertTrue(FR.acceptLexie("42"));
        assertFalse(FR.acceptLexie("7"));
    }

    @Test
    void singleIdeogramPasses() throws Exception {
        // A one-character ideogram passes both filters despite its length, while the one-letter
        // Latin word "x" does not.
        assertTrue(FR.acceptLexie("\u732B"));
        assertTrue(en().acceptLexie("\u732B"));
        assertFalse(en().acceptLexie("x"));
    }

    @Test
    void languageWithoutResourcesUsesDefaultFilter() throws Exception {
        assertFalse(en().acceptLexie("ab"));
        assertTrue(en().acceptLexie("the"));
        // "de" has no resources either and gets the very same instance as "en".
        assertSame(en(), LocalisationLexieFilters.getLexieFilter(LangInteger.parse("de")));
    }

}
