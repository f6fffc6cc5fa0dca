/*
 * Draws a circle with three segments meeting near its centre: one runs right to the edge and two
 * slant out to the left. The caller's graphics color is restored afterwards.
 */
package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class StructureIcon implements Icon {

    private int height;
    private int width;
    private Color color;

    public StructureIcon(Color color, int width, int height) {
        // Both dimensions are stored one smaller than the arguments, and these reduced values are
        // also what the icon reports as its size.
        this.height = height - 1;
        this.width = width - 1;
        this.color = color;
    }

    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color oc = g.getColor();
        int h = width / 2 - 1;
        int k = height / 2 - 1;
        g.setColor(color);
        g.drawArc(x + 1, y + 1, width - 2, height - 2, 0, 360);
        g.drawLine(x + h + 2, y + k + 1, x + width - 2, y + k + 1);
        int b = h / 2;
        // d is k minus k times sqrt(3)/2, truncated. For k=6, 6*0.866 gives 5.196, which truncates
        // to 5, so d=1 and the slanted lines start one pixel in from the top and bottom.
        int d = k - (int) ((double) k * (Math.sqrt((double) 3) / (double) 2));
        g.drawLine(x + h - b, y + d + 1, x + h + 2, y + k + 1);
        g.drawLine(x + h - b, y + height - 2 - d, x + h + 2, y + k + 1);
        g.setColor(oc);
    }
}
