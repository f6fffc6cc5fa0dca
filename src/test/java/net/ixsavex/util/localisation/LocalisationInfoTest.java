/*
 * Checks LocalisationInfo's text form, which is a working language optionally followed by "_" and
 * a separate format locale, and its conversion to and from LocalisationInfoBean. parse uses the
 * strict codes and returns null for any part that is not one. isSame is true for a single code
 * such as "und" and false when a different format locale follows.
 */
package net.ixsavex.util.localisation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * LocalisationInfo text and bean forms, which rest on the LangInteger codes.
 */
class LocalisationInfoTest {

    private static final int FR = -1927282688;
    private static final int UND = -1428029440;

    @Test
    void frLiteralRoundTripsThroughText() {
        LocalisationInfo info = LocalisationInfo.parse("fr");
        assertEquals(FR, info.getWorkingLangInteger());
        // With no format part, the format locale follows the working language, here French.
        assertEquals(Locale.FRENCH, info.getFormatLocale());
        assertEquals("fr", new LocalisationInfo(FR).toString());
    }

    @Test
    void beanWithoutWorkingLangDefaultsToUnd() {
        LocalisationInfo info = new LocalisationInfo(new LocalisationInfoBean());
        assertEquals(UND, info.getWorkingLangInteger());
        // A bean with no working language set reads as "und", and toBean writes it back as the
        // string "und".
        assertEquals("und", info.toBean().getWorkingLang());
    }

    @Test
    void formatLocaleWithRegionRoundTrips() {
        LocalisationInfo info = LocalisationInfo.parse("fr_en-GB");
        assertEquals(FR, info.getWorkingLangInteger());
        assertEquals(new Locale("en", "GB"), info.getFormatLocale());
        assertFalse(info.isSame());
        assertEquals("fr_en-GB", info.toString());
        // getFormatLocaleInteger gives the same code as parsing "en-GB" alone as a working
        // language.
        assertEquals(LocalisationInfo.parse("en-GB").getWorkingLangInteger(), info.getFormatLocaleInteger());
    }

    @Test
    void badCodeGivesNull() {
        assertNull(LocalisationInfo.parse("f1"));
        // Strict parsing refuses the upper-case "FR" and the non-code "english" after the
        // separator.
        assertNull(LocalisationInfo.parse("FR"));
        assertNull(LocalisationInfo.parse("fr_english"));
        assertTrue(LocalisationInfo.parse("und").isSame());
    }

}
