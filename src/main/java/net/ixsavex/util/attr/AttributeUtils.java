package net.ixsavex.util.attr;

import java.awt.Color;

import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.DateIntegerException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Comparison of attributes and checks of their values against a format type.
 * <p>
 * Format types:
 * <ul>
 * <li>"color": "#RRGGBB", a hash followed by exactly six hexadecimal digits; the parsed value is
 * a java.awt.Color;</li>
 * <li>"integer_positive": an int of 0 or more; any other type starting with "integer": any int;
 * the parsed value is an Integer;</li>
 * <li>"datation": a date read by DateInteger.parse: "2008", "2008-S1", "2008-T2", "2008-05" or
 * "2008-05-12";
 * the parsed value is the DateInteger int as an Integer;</li>
 * <li>any other type: plain text, every value is valid and the parsed value is the string.</li>
 * </ul>
 */
public final class AttributeUtils {

    private final static String COLOR_FORMAT = "color";
    private final static String INTEGER_FORMAT_PREFIX = "integer";
    private final static String INTEGER_POSITIVE_FORMAT = "integer_positive";
    private final static String DATATION_FORMAT = "datation";
    /**
     * Format of the definitions built by toDefaultAttributeDef.
     */
    private final static String STRING_FORMAT = "string";

    private AttributeUtils() {
    }

    /**
     * True when both are null, or when both have the same key and the same values in the same
     * order.
     */
    public static boolean isEqual(Attribute attribute1, Attribute attribute2) {
        if (attribute1 == attribute2) {
            return true;
        }
        if ((attribute1 == null) || (attribute2 == null)) {
            return false;
        }
        if (!attribute1.getAttributeKey().equals(attribute2.getAttributeKey())) {
            return false;
        }
        int valueCount = attribute1.getValueCount();
        if (valueCount != attribute2.getValueCount()) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            if (!attribute1.getValue(i).equals(attribute2.getValue(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every value of the attribute is valid for the format type (see the class
     * comment). A null format type is plain text.
     */
    public static boolean testAttribute(Attribute attribute, String formatType) {
        int valueCount = attribute.getValueCount();
        for (int i = 0; i < valueCount; i++) {
            if (formatValue(attribute.getValue(i), formatType) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the value parsed for the format type (Color, Integer or the string itself), or null
     * when the value is not valid for it.
     */
    public static Object formatValue(String value, String formatType) {
        if (value == null) {
            return null;
        }
        if (formatType == null) {
            return value;
        }
        if (formatType.equals(COLOR_FORMAT)) {
            return parseColor(value);
        } else if (formatType.startsWith(INTEGER_FORMAT_PREFIX)) {
            Integer integer = parseInteger(value);
            if ((integer != null) && (formatType.equals(INTEGER_POSITIVE_FORMAT)) && (integer < 0)) {
                return null;
            }
            return integer;
        } else if (formatType.equals(DATATION_FORMAT)) {
            try {
                return DateInteger.parse(value);
            } catch (DateIntegerException die) {
                return null;
            }
        } else {
            return value;
        }
    }

    /**
     * Definition used for an attribute that has none: plain text format; its labels are empty and
     * getLibelleString(lang, true) gives the key string (for example "atlas:url"), while
     * getLibelleString(lang, false) gives null.
     */
    public static AttributeDef toDefaultAttributeDef(AttributeKey attributeKey) {
        if (attributeKey == null) {
            throw new IllegalArgumentException("attributeKey is null");
        }
        return new DefaultAttributeDef(attributeKey);
    }

    private static Color parseColor(String value) {
        if ((value.length() != 7) || (value.charAt(0) != '#')) {
            return null;
        }
        for (int i = 1; i < 7; i++) {
            if (Character.digit(value.charAt(i), 16) == -1) {
                return null;
            }
        }
        return new Color(Integer.parseInt(value.substring(1), 16));
    }

    private static Integer parseInteger(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }


    private static class DefaultAttributeDef implements AttributeDef {

        private final AttributeKey attributeKey;
        private final LibelleHolder libelleHolder;

        private DefaultAttributeDef(AttributeKey attributeKey) {
            this.attributeKey = attributeKey;
            this.libelleHolder = new KeyLibelleHolder(attributeKey.toString());
        }

        public AttributeKey getAttributeKey() {
            return attributeKey;
        }

        public String getFormatType() {
            return STRING_FORMAT;
        }

        public LibelleHolder getLibelleHolder() {
            return libelleHolder;
        }

    }


    /**
     * Holds no libelle; the key string is only the default text.
     */
    private static class KeyLibelleHolder implements LibelleHolder {

        private final String defaultString;

        private KeyLibelleHolder(String defaultString) {
            this.defaultString = defaultString;
        }

        public int getLibelleCount() {
            return 0;
        }

        public Libelle getLibelleByIndex(int index) {
            throw new IndexOutOfBoundsException("libelleCount = 0");
        }

        public Libelle getLibelleByLang(int langInteger) {
            return null;
        }

        public String getLibelleString(int langInteger, boolean withDefault) {
            if (withDefault) {
                return defaultString;
            }
            return null;
        }

    }

}
