/*
 * Draws a small arrow figure inside a LienIcon frame. A black diagonal runs from column 6 row 1
 * down to column 1 row 6, and two black points near its lower end form an arrowhead at the lower
 * left. Gray points are set beside the arrowhead's arms.
 */
package net.ixsavex.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.ixsavex.atlas.display.GraphicsUtils;

public class AmontIcon extends LienIcon {

    protected void paintFigure(Graphics g, int x, int y) {
        g.setColor(Color.BLACK);
        GraphicsUtils.drawPoint(g, x + 6, y + 1);
        GraphicsUtils.drawPoint(g, x + 5, y + 2);
        GraphicsUtils.drawPoint(g, x + 4, y + 3);
        GraphicsUtils.drawPoint(g, x + 3, y + 4);
        GraphicsUtils.drawPoint(g, x + 2, y + 5);
        GraphicsUtils.drawPoint(g, x + 1, y + 6);
        GraphicsUtils.drawPoint(g, x + 1, y + 4);
        GraphicsUtils.drawPoint(g, x + 3, y + 6);
        // The gray points sit next to the black arms at columns 1 to 4 of the lower rows.
        g.setColor(Color.GRAY);
        GraphicsUtils.drawPoint(g, x + 1, y + 3);
        GraphicsUtils.drawPoint(g, x + 1, y + 5);
        GraphicsUtils.drawPoint(g, x + 2, y + 6);
        GraphicsUtils.drawPoint(g, x + 4, y + 6);
    }

}
