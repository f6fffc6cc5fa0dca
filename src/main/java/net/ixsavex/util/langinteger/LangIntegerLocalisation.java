package net.ixsavex.util.langinteger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import net.ixsavex.util.common.GeoCommon;
import net.ixsavex.util.exceptions.InternalResourceException;

/**
 * Localised names tied to a language, read from cardinaldirections.properties next to this class.
 */
public final class LangIntegerLocalisation {

    private final static String RESOURCE = "cardinaldirections.properties";
    private final static String DEFAULT_LANGUAGE = "en";
    private static Properties names;

    private LangIntegerLocalisation() {
    }

    /**
     * Returns the name of a direction code of GeoCommon (1 east, 2 north, 3 west, 4 south) in the
     * language of locale, English when that language is not known. longForm false gives the
     * abbreviation ("E", "N", "O", "S" in French), true the full word ("Est", "Nord"...).
     *
     * @throws IllegalArgumentException if direction is not one of the four codes
     */
    public static String getCardinalDirection(short direction, boolean longForm, Locale locale) {
        switch (direction) {
            case GeoCommon.EST:
            case GeoCommon.NORD:
            case GeoCommon.OUEST:
            case GeoCommon.SUD:
                break;
            default:
                throw new IllegalArgumentException("unknown direction: " + direction);
        }
        String suffix = "." + direction + ((longForm) ? ".long" : "");
        Properties properties = getNames();
        String name = properties.getProperty(locale.getLanguage() + suffix);
        if (name == null) {
            name = properties.getProperty(DEFAULT_LANGUAGE + suffix);
        }
        if (name == null) {
            throw new InternalResourceException("missing key in " + RESOURCE + ": " + DEFAULT_LANGUAGE + suffix);
        }
        return name;
    }

    private static synchronized Properties getNames() {
        if (names == null) {
            InputStream is = LangIntegerLocalisation.class.getResourceAsStream(RESOURCE);
            if (is == null) {
                throw new InternalResourceException("missing resource: " + RESOURCE);
            }
            Properties properties = new Properties();
            try {
                try {
                    properties.load(is);
                } finally {
                    is.close();
                }
            } catch (IOException ioe) {
                throw new InternalResourceException(ioe);
            }
            names = properties;
        }
        return names;
    }

}
