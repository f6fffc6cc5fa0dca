/*
 * Checks LangInteger, which maps language tags such as "fr", "und" or "en-GB" to int codes and
 * back, along with LangIntegerUtils helpers built on it. parse is strict by default; the lenient
 * form trims, accepts "_" and ignores case. The int order of the codes follows the alphabetical
 * order of the tags, so callers can compare codes directly.
 */
package net.ixsavex.util.langinteger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import net.ixsavex.util.primitives.IntegerListUtils;

import org.junit.jupiter.api.Test;

/**
 * The LangInteger codes as DefaultDeclinaison, LangsEditDialog, LibImportDialog and DesmodoConf
 * use them.
 */
class LangIntegerTest {

    /**
     * Expected codes for "fr" and "und", as the first test asserts; the localisation tests use the
     * same two literals.
     */
    private static final int FR = -1927282688;
    private static final int UND = -1428029440;

    @Test
    void literalsOfTheTreeAreFrAndUnd() throws LangIntegerException {
        assertEquals(FR, LangInteger.parse("fr"));
        assertEquals(UND, LangInteger.parse("und"));
        assertEquals("fr", LangInteger.toString(FR));
        assertEquals("und", LangInteger.toString(UND));
        assertEquals("en-GB", LangInteger.toString(LangInteger.parse("en-GB")));
    }

    @Test
    void badCodeThrowsWithItsText() {
        // A digit makes "f1" invalid, and the exception keeps the rejected text. Strict mode also
        // refuses an underscore separator and a four-letter primary tag.
        LangIntegerException lie = assertThrows(LangIntegerException.class, () -> LangInteger.parse("f1"));
        assertEquals("f1", lie.getLangInteger());
        assertThrows(LangIntegerException.class, () -> LangInteger.parse("en_GB"));
        assertThrows(LangIntegerException.class, () -> LangInteger.parse("fran"));
    }

    @Test
    void lenientParseNormalises() throws LangIntegerException {
        assertEquals(LangInteger.parse("en-GB"), LangInteger.parse(" EN_gb ", false));
        assertEquals(FR, LangInteger.parse("Fr", false));
    }

    @Test
    void codeOrderIsAlphabeticalOrder() throws LangIntegerException {
        // The codes sort like the tags: "en", then "en-GB", then "eng", then "fr".
        assertTrue(LangInteger.parse("en") < LangInteger.parse("en-GB"));
        assertTrue(LangInteger.parse("en-GB") < LangInteger.parse("eng"));
        assertTrue(LangInteger.parse("eng") < LangInteger.parse("fr"));
    }

    @Test
    void localeConversions() throws LangIntegerException {
        assertEquals(new Locale("en", "GB"), LangInteger.getLocale(LangInteger.parse("en-GB")));
        assertEquals(FR, LangInteger.fromLocale(Locale.FRANCE) & 0xFFFF8000);
        // Locale.ROOT, which has no language, maps to the "und" code.
        assertEquals(UND, LangInteger.fromLocale(Locale.ROOT));
    }

    @Test
    void cleanArrayDropsBadTokensAndRepeats() throws LangIntegerException {
        int[] expected = {FR, LangInteger.parse("en-GB")};
        // "EN_gb" is normalised to en-GB, "x1" is dropped as invalid, and the second "fr" is
        // dropped as a repeat, keeping first-seen order. Commas, semicolons and runs of spaces all
        // separate tokens.
        assertArrayEquals(expected, LangIntegerUtils.toCleanLangIntegerArray("fr, EN_gb;x1  fr"));
        // Input made only of separators gives an empty array, not an exception.
        assertEquals(0, LangIntegerUtils.toCleanLangIntegerArray(" ; ").length);
    }

    @Test
    void nearestToDefaultLocale() throws LangIntegerException {
        int[] available = {FR, LangInteger.parse("es"), LangInteger.parse("en"), LangInteger.parse("zh")};
        // The default locale is shared by the whole JVM, so it is restored in finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.UK);
            // With UK as default, there is no "en-GB" entry and plain "en" is chosen. With
            // Germany, no German code is available and the result is "fr", the first entry of the
            // list.
            assertEquals(LangInteger.parse("en"), LangIntegerUtils.getNearestToLocale(IntegerListUtils.fromArray(available, false)));
            Locale.setDefault(Locale.GERMANY);
            assertEquals(FR, LangIntegerUtils.getNearestToLocale(IntegerListUtils.fromArray(available, false)));
        } finally {
            Locale.setDefault(saved);
        }
    }

}
