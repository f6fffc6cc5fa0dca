package net.ixsavex.util.text;

import java.awt.Color;

/**
 * Écriture des couleurs sous forme de texte.
 */
public final class ColorUtils {

    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private ColorUtils() {
    }

    /**
     * Returns "#RRGGBB" with uppercase hexadecimal digits, for example "#FF8000" for orange; the
     * alpha component is ignored. Color.decode reads the result back.
     */
    public static String toHexFormat(Color color) {
        StringBuilder buf = new StringBuilder(7);
        buf.append('#');
        appendHex(buf, color.getRed());
        appendHex(buf, color.getGreen());
        appendHex(buf, color.getBlue());
        return buf.toString();
    }

    private static void appendHex(StringBuilder buf, int value) {
        buf.append(HEX_DIGITS[(value >> 4) & 0xF]);
        buf.append(HEX_DIGITS[value & 0xF]);
    }

}
