/*
 * Checks that decimal and sexagesimal degrees fold values past 180 onto the other side and print
 * with their sign. It also checks that fractions turn into minutes and seconds, and that the
 * locale gives the direction letter. Each test builds its own values.
 */
package net.ixsavex.util.primitives;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * DegreDecimal and DegreSexagesimal, which compute with Decimal, and PrimL10nUtils, which names
 * the directions.
 */
class DegreTest {

    @Test
    void degreBeyond180IsShiftedExactly() {
        // The byte argument counts the zeros before the decimal digits, so (12, 2, 250) prints
        // 12.0025 below. Here 190.25 - 360 gives -169.75, and both parts carry the sign.
        DegreDecimal degre = new DegreDecimal(190, (byte) 0, 25);
        assertEquals("-169.75", degre.toString());
        assertEquals(-169, degre.getPartieEntiere());
        assertEquals(-75, degre.getPartieDecimale());
        assertEquals("169.75", new DegreDecimal(-190, (byte) 0, 25).toString());
    }

    @Test
    void sexagesimalBeyond180IsShiftedToTheOtherSide() throws Exception {
        // 200.5 - 360 = -159.5, and 180 + 10/60 - 360 ≈ -179.833, which is -179°50′. Exactly 180
        // is kept, while 180.5 folds to -179.5.
        assertEquals("-159°30′00″", DegreSexagesimal.parse("200°30'").toString());
        assertEquals("-179°50′00″", DegreSexagesimal.parse("180°10'").toString());
        assertEquals("180°00′00″", DegreSexagesimal.parse("180").toString());
        assertEquals("-179.5", new DegreDecimal(180, (byte) 0, 5).toString());
        assertEquals(new DegreDecimal(12, (byte) 0, 0), new DegreDecimal(DegreSexagesimal.parse("12")));
    }

    @Test
    void signAloneInDecimalPart() {
        assertEquals("-0.5", new DegreDecimal(0, (byte) 0, -5).toString());
        assertEquals("12.0025", new DegreDecimal(12, (byte) 2, 250).toString());
        assertEquals("12", new DegreDecimal(12, (byte) 3, 0).toString());
    }

    @Test
    void fractionBecomesMinutesAndSeconds() {
        // 0.345° × 60 = 20.7′, which gives 20′, and 0.7 × 60 = 42″.
        assertEquals("10°20′42″", new DegreDecimal(10, (byte) 0, 345).toDegreSexagesimal().toString());
        assertEquals("-10°30′00″", new DegreDecimal(-10, (byte) 0, -5).toDegreSexagesimal().toString());
    }

    @Test
    void directionNamedInLocale() {
        DegreSexagesimal west = new DegreDecimal(-10, (byte) 0, -5).toDegreSexagesimal();
        // With false, the negative value gets the west letter of the locale. With true, the same
        // value gets S.
        assertEquals("10° 30′ 00″ O", PrimL10nUtils.getLib(west, Locale.FRENCH, false));
        assertEquals("10° 30′ 00″ W", PrimL10nUtils.getLib(west, Locale.ENGLISH, false));
        assertEquals("10° 30′ 00″ S", PrimL10nUtils.getLib(west, Locale.GERMAN, true));
    }

}
