/*
 * Formats a sexagesimal angle for display followed by a localised cardinal direction.
 */
package net.ixsavex.util.primitives;

import java.util.Locale;

import net.ixsavex.util.common.GeoCommon;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;

/**
 * Fonctions de localisation pour les classes du package net.ixsavex.util.primitives.
 */
public class PrimL10nUtils implements GeoCommon {

    private PrimL10nUtils() {
    }

    public static String getLib(DegreSexagesimal degreSexagesimal, Locale locale, boolean isLat) {
        StringBuilder buf = new StringBuilder();
        buf.append(degreSexagesimal.toString(false, " "));
        buf.append(" ");
        // The direction code is chosen from axis and sign (latitude 2 or 4, otherwise 1 or 3) and
        // passed to getCardinalDirection, e.g. "12° 05′ 03″ " plus that label.
        int type = 0;
        boolean positif = degreSexagesimal.isPositif();
        if (isLat) {
            if (positif) {
                type = 2;
            } else {
                type = 4;
            }
        } else {
            if (positif) {
                type = 1;
            } else {
                type = 3;
            }
        }
        buf.append(LangIntegerLocalisation.getCardinalDirection((short) type, false, locale));
        return buf.toString();
    }


}
