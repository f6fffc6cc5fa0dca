package net.ixsavex.util.html;

import java.io.PrintWriter;

/**
 * HTML output helpers.
 */
public final class HTMLUtils {

    private HTMLUtils() {
    }

    /**
     * Prints text inside a pre element, with '&amp;', '&lt;', '&gt;' and '"' escaped, so line
     * breaks and spaces are shown as they are.
     */
    public static void printPreformattedHTML(PrintWriter out, String text) {
        StringBuilder buf = new StringBuilder(text.length() + 16);
        buf.append("<pre>");
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                default:
                    buf.append(c);
            }
        }
        buf.append("</pre>");
        out.println(buf.toString());
    }

}
