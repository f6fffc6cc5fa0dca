/*
 * Draws two black horizontal strokes, each five pixels long, on rows 2 and 4 of the figure area,
 * like an equals sign.
 */
package net.ixsavex.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.ixsavex.atlas.display.GraphicsUtils;

public class EgalIcon extends LienIcon {

    protected void paintFigure(Graphics g, int x, int y) {
        g.setColor(Color.BLACK);
        GraphicsUtils.drawHorizontalLine(g, x + 1, y + 2, 5);
        GraphicsUtils.drawHorizontalLine(g, x + 1, y + 4, 5);
    }

}
