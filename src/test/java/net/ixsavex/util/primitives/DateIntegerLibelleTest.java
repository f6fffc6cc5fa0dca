/*
 * Checks that DateInteger values built for a semester, quarter, year, month or day are worded by
 * the DateFormatBundle of a locale, and that parsing accepts ISO text and each locale's short date
 * form. The two bundles are built once and shared by every test, and the tests only read them.
 */
package net.ixsavex.util.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import net.ixsavex.util.text.DateFormatBundle;

import org.junit.jupiter.api.Test;

/**
 * Date labels and parsing of DateInteger through a DateFormatBundle.
 */
class DateIntegerLibelleTest {

    private static final DateFormatBundle FRENCH = new DateFormatBundle(Locale.FRENCH);
    private static final DateFormatBundle ENGLISH = new DateFormatBundle(Locale.ENGLISH);

    @Test
    void semesterAndQuarterUseBundleLabels() throws Exception {
        // Quarter wording depends on the bundle: French spells out the ordinal and the word, while
        // English uses a Q prefix, as the third assertion shows.
        assertEquals("2e semestre 2023", DateInteger.getDateLibelle(DateInteger.fromSemestre(2023, 2), FRENCH));
        assertEquals("3e trimestre 2023", DateInteger.getDateLibelle(DateInteger.fromTrimestre(2023, 3), FRENCH));
        assertEquals("Q1 2023", DateInteger.getDateLibelle(DateInteger.fromTrimestre(2023, 1), ENGLISH));
    }

    @Test
    void yearMonthAndDayUseBundleFormats() throws Exception {
        assertEquals("2023", DateInteger.getDateLibelle(DateInteger.fromAnnee(2023), FRENCH));
        assertEquals("mai 2023", DateInteger.getDateLibelle(DateInteger.fromMois(2023, 5), FRENCH));
        assertEquals("May 2023", DateInteger.getDateLibelle(DateInteger.fromMois(2023, 5), ENGLISH));
        assertEquals("17 mai 2023", DateInteger.getDateLibelle(DateInteger.fromJour(2023, 5, 17), FRENCH));
    }

    @Test
    void isoParseKeepsEveryYearAndRefusesADayPast31() throws Exception {
        // Each year value on its own must pass check. A day of 35 is refused at parse time with
        // DateIntegerException instead of yielding a value.
        assertTrue(DateInteger.check(DateInteger.parse("2023")));
        assertTrue(DateInteger.check(DateInteger.parse("2022")));
        assertThrows(DateIntegerException.class, () -> DateInteger.parse("2023-05-35"));
    }

    @Test
    void parseReadsLocalShortDate() throws Exception {
        // French reads day/month/four-digit year and English reads month/day/two-digit year. Both
        // give the same day, so "23" is read as 2023.
        assertEquals(DateInteger.fromJour(2023, 5, 17), DateInteger.parse("17/05/2023", FRENCH));
        assertEquals(DateInteger.fromJour(2023, 5, 17), DateInteger.parse("5/17/23", ENGLISH));
    }

}
