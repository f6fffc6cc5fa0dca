package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * Shared sizing rule of the list, tree and menu icons, so that every icon drawn next to a text
 * takes the same room whatever its shape, and the filled box several of them paint.
 */
public final class IconUtils {

    private IconUtils() {
    }

    /**
     * Height is the font size forced odd, and width is 1.5 times the height rounded up, then
     * forced odd, so that each icon has a centre pixel. For example, size 12 gives 17x11, and
     * size 14 gives 13, then ceil(19.5)=20, so 19x13.
     */
    public static Dimension getIconDimension(Font font) {
        int height = font.getSize();
        if ((height & 1) == 0) {
            height--;
        }
        int width = (int) Math.ceil(1.5 * (float) height);
        if ((width & 1) == 0) {
            width--;
        }
        return new Dimension(width, height);
    }

    /**
     * Fills the fillWidth left columns of the width x height box whose top left corner is
     * (x, y), then outlines the whole box. drawRect covers one pixel more than its arguments, so
     * width - 1 and height - 1 keep the outline on the box. The colour is left as border.
     */
    static void paintFilledBox(Graphics g, int x, int y, int fillWidth, int width, int height, Color fill, Color border) {
        g.setColor(fill);
        g.fillRect(x, y, fillWidth, height);
        g.setColor(border);
        g.drawRect(x, y, width - 1, height - 1);
    }

}
