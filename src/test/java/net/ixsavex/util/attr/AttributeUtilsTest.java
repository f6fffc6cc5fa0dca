/*
 * Tests call the static AttributeUtils methods on values made by AttributeBuilder under one fixed
 * key. FormatValue returns the parsed value, or null when the text does not fit the format; the
 * assertions compare that value with Color, Integer, DateInteger or String results.
 */
package net.ixsavex.util.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.DateIntegerException;

import org.junit.jupiter.api.Test;

/**
 * The format rules the attribute fields check input against (TextAttributeField,
 * ColorAttributeField) and the comparison AttributeField and AtlasimplTermeInAtlas use to skip
 * no-op changes.
 */
class AttributeUtilsTest {

    private static final AttributeKey KEY = new AttributeKey("atlas", "test");

    /**
     * Values are added in argument order, which isEqual depends on.
     */
    private static Attribute attribute(String... values) {
        AttributeBuilder builder = new AttributeBuilder(KEY);
        for (String value : values) {
            builder.addValue(value);
        }
        return builder.toAttribute();
    }

    @Test
    void colorNeedsHashAndSixHexDigits() {
        // Lowercase hex is accepted and gives red 255, green 128 and blue 0. The three-digit form,
        // the 0x prefix and non-hex digits are refused.
        assertEquals(new Color(0xFF, 0x80, 0x00), AttributeUtils.formatValue("#ff8000", "color"));
        assertNull(AttributeUtils.formatValue("#F80", "color"));
        assertNull(AttributeUtils.formatValue("0xFF8000", "color"));
        assertNull(AttributeUtils.formatValue("#GG0000", "color"));
    }

    @Test
    void integerFormatsParseAndPositiveRejectsNegatives() {
        // The result is compared with a boxed Integer, so formatValue must return an Integer, not
        // text.
        assertEquals(-3, AttributeUtils.formatValue("-3", "integer"));
        // A decimal is refused under integer_whatever as well as under plain integer.
        assertNull(AttributeUtils.formatValue("3.5", "integer_whatever"));
        // Zero passes integer_positive; only -1 is refused.
        assertEquals(0, AttributeUtils.formatValue("0", "integer_positive"));
        assertNull(AttributeUtils.formatValue("-1", "integer_positive"));
    }

    @Test
    void datationGivesTheDateIntegerValue() throws DateIntegerException {
        assertEquals(DateInteger.parse("2008-05"), AttributeUtils.formatValue("2008-05", "datation"));
        // Month 13 does not parse, so the datation value is null.
        assertNull(AttributeUtils.formatValue("2008-13", "datation"));
    }

    @Test
    void otherFormatsAcceptAnyText() {
        // A format name outside the known ones keeps the text as it is, even with a leading #.
        assertEquals("#nothing", AttributeUtils.formatValue("#nothing", "atlas:ventilation"));
    }

    @Test
    void testAttributeFailsWhenOneValueFails() {
        assertTrue(AttributeUtils.testAttribute(attribute("1", "2"), "integer"));
        // One value that is not an integer is enough to fail the whole attribute.
        assertFalse(AttributeUtils.testAttribute(attribute("1", "x"), "integer"));
    }

    @Test
    void isEqualComparesKeyAndValuesInOrder() {
        assertTrue(AttributeUtils.isEqual(attribute("a", "b"), attribute("a", "b")));
        // Same values in another order are not equal, and a null attribute is never equal.
        assertFalse(AttributeUtils.isEqual(attribute("a", "b"), attribute("b", "a")));
        assertFalse(AttributeUtils.isEqual(attribute("a"), null));
    }

    @Test
    void defaultDefinitionLabelIsTheKeyOnlyWithDefault() {
        AttributeDef attributeDef = AttributeUtils.toDefaultAttributeDef(KEY);
        // The default definition has no libellé of its own; with the default flag set it falls
        // back to the key text "atlas:test".
        assertEquals("atlas:test", attributeDef.getLibelleHolder().getLibelleString(0, true));
        assertNull(attributeDef.getLibelleHolder().getLibelleString(0, false));
    }

}
