/*
 * Leaves the figure area empty, so only LienIcon's border and background show.
 */
package net.ixsavex.atlas.display.icons;

import java.awt.Graphics;

public class AvalIcon extends LienIcon {

    protected void paintFigure(Graphics g, int x, int y) {

    }

}
