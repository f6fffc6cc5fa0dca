/*
 * Builds font metrics from the session's configured font, and writes single SVG text elements in a
 * box skin's font and colour.
 */
package net.ixsavex.atlas.display;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.IOException;

import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.xml.svg.SVGWriter;

public class DisplayUtils implements SessionConfKeys {

    private DisplayUtils() {
    }

    public static FontInfo getFontInfo(Session session, Component component) {
        return new FontInfo(getFont(session), component);
    }

    public static FontInfo getFontInfo(Session session, FontRenderContext fontRenderContext) {
        return new FontInfo(getFont(session), fontRenderContext);
    }

    /**
     * Both getFontInfo overloads read the font stored under the session configuration key
     * "skin.font.bordure".
     */
    private static Font getFont(Session session) {
        return session.getSessionConf().getFont("skin.font.bordure");
    }
    
    public static void addTextElement(SVGWriter svgwriter, int x, int y, String text, BoxSkin boxSkin) throws IOException {
        svgwriter.startTextOpenTag(x, y);
        svgwriter.addFontAttributes(boxSkin.getFont());
        Color textColor = boxSkin.getTextColor();
        // Black text gets no fill attribute, since SVG fills text black by default.
        if (!textColor.equals(Color.BLACK)) {
            svgwriter.addFillAttribute(textColor);
        }
        svgwriter.endOpenTag(false);
        svgwriter.escape(text);
        svgwriter.closeTag("svg:text", false, false);
    }

}
