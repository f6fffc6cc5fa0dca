/*
 * Draws a rectangular bullet of a fixed size that can be outlined, filled, or both, leaving a
 * two-pixel band at the top.
 */
package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

public class RectBulletIcon implements Icon {

    Dimension dimension;
    Color fillColor;
    Color borderColor;

    public RectBulletIcon(Dimension d, Color fill, Color border) {
        dimension = d;
        fillColor = fill;
        borderColor = border;
    }

    @Override
    public int getIconHeight() {
        return dimension.height;
    }

    @Override
    public int getIconWidth() {
        return dimension.width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int x1 = x;
        int x2 = x + dimension.width - 2;
        int y1 = y + 2;
        int y2 = y + dimension.height - 4;

        // A null border or fill color skips that part, so with both null nothing is painted. With
        // a 10x12 dimension the outline covers 8x8 pixels starting two pixels down, and the fill
        // covers the 6x6 interior inside it.
        if (borderColor != null) {
            g.setColor(borderColor);
            g.drawRect(x1, y1, dimension.width - 3, dimension.height - 5);
        }
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(x1 + 1, y1 + 1, dimension.width - 4, dimension.height - 6);
        }
    }

}
