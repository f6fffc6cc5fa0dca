package net.ixsavex.atlas;

import java.awt.Color;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.text.CleanedString;

/**
 * Attribute keys the atlas itself gives a meaning to, all in the "atlas" name space, and the
 * reading of the colour attribute.
 */
public final class AtlasAttributes {

    /**
     * Name space of the predefined keys.
     */
    private final static String ATLAS_NAMESPACE = "atlas";
    /**
     * Colour of a grille, a contexte or a famille, as "#RRGGBB".
     */
    public final static AttributeKey COLOR_KEY = new AttributeKey(ATLAS_NAMESPACE, "color");
    /**
     * Weight of a descripteur, an integer (PoidsLayer draws 0 to 10).
     */
    public final static AttributeKey POIDS_KEY = new AttributeKey(ATLAS_NAMESPACE, "poids");
    /**
     * Link of a descripteur; the first value is the URL.
     */
    public final static AttributeKey URL_KEY = new AttributeKey(ATLAS_NAMESPACE, "url");
    /**
     * The first value names the natural ventilation of the terme ("ventilation:" followed by a
     * name or an AtlasURI string).
     */
    public final static AttributeKey VENTILATIONNATURELLE_KEY = new AttributeKey(ATLAS_NAMESPACE, "ventilationnaturelle");
    /**
     * The values name the ventilations allowed for the terme, or are the single value "_all" or
     * "_none".
     */
    public final static AttributeKey VENTILATIONS_KEY = new AttributeKey(ATLAS_NAMESPACE, "ventilations");
    public final static Attribute ALL_VENTILATIONS = AttributeBuilder.toAttribute(VENTILATIONS_KEY, CleanedString.newInstance("_all"));
    public final static Attribute NONE_VENTILATIONS = AttributeBuilder.toAttribute(VENTILATIONS_KEY, CleanedString.newInstance("_none"));
    /**
     * Colour given when the colour attribute is absent or cannot be read. It is the colour the
     * structure editor shows for a terme without colour.
     */
    private final static Color DEFAULT_COLOR = Color.GRAY;
    private final static AttributeKey[] PREDEFINED_KEYS = {COLOR_KEY, POIDS_KEY, URL_KEY, VENTILATIONNATURELLE_KEY, VENTILATIONS_KEY};

    private AtlasAttributes() {
    }

    /**
     * Reads the first value of the colour attribute with Color.decode ("#FF8000" gives orange).
     * Never returns null: a null holder, an absent attribute or an unreadable value give
     * Color.GRAY.
     */
    public static Color getColor(AttributeHolder attributeHolder) {
        if (attributeHolder == null) {
            return DEFAULT_COLOR;
        }
        Attribute attribute = attributeHolder.getAttributeByKey(COLOR_KEY);
        if (attribute == null) {
            return DEFAULT_COLOR;
        }
        try {
            return Color.decode(attribute.getValue(0));
        } catch (NumberFormatException nfe) {
            return DEFAULT_COLOR;
        }
    }

    /**
     * Returns the predefined constant when the name space and the local key are those of one,
     * otherwise a new key. A null name space is the empty one.
     *
     * @throws IllegalArgumentException if localKey is null or empty
     */
    public static AttributeKey toAttributeKey(String nameSpace, String localKey) {
        AttributeKey attributeKey = new AttributeKey(nameSpace, localKey);
        for (AttributeKey predefinedKey : PREDEFINED_KEYS) {
            if (predefinedKey.equals(attributeKey)) {
                return predefinedKey;
            }
        }
        return attributeKey;
    }

}
