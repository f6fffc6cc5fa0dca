/*
 * Draws a square bullet in one color, filled or outlined, whose size and top margin scale with the
 * requested icon height.
 */
package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SquareBulletIcon implements Icon {

    int height;
    int size;
    int margintop;
    Color color;
    boolean fill = true;

    public SquareBulletIcon(Color color, int height, boolean fill) {
        this.fill = fill;
        this.color = color;
        this.height = height;
        // Integer division truncates before the +1: for height 14, margintop is 2 and size is 8,
        // so the icon reports a width of 10.
        margintop = 2 * height / 10;
        size = 5 * height / 10 + 1;
    }

    public SquareBulletIcon(Color color, int height) {
        this(color, height, true);
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return size + 2;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {

        g.setColor(color);
        if (fill) {
            g.fillRect(x + 1, y + margintop, size, size);
        } else {
            // The outline is one pixel smaller because drawRect covers width+1 pixels, so both
            // modes occupy the same size-by-size square.
            g.drawRect(x + 1, y + margintop, size - 1, size - 1);
        }
    }

}
