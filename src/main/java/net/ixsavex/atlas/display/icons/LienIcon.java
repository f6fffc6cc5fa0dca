/*
 * Base Swing Icon that frames a small figure drawn by a subclass. The reported size is the inner
 * figure size plus twice the border and twice the padding, and it is recomputed by each setter
 * that changes one of these. Painting draws the border as nested one-pixel rectangles, then fills
 * the padded area with the background. It then calls paintFigure at the padded origin and restores
 * the caller's graphics color.
 */
package net.ixsavex.atlas.display.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public abstract class LienIcon implements Icon {

    private Color backgroundColor;
    private int innerHeight = 8;
    private int innerWidth = 8;
    private int height = 8;
    private int width = 8;
    private int borderSize = 0;
    private int paddingSize = 0;
    private Color borderColor;

    public LienIcon() {
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }

    public void setBorder(int size, Color color) {
        this.borderColor = color;
        this.borderSize = size;
        update();
    }

    public void setPadding(int size) {
        this.paddingSize = size;
        update();
    }

    public void setInnerDimension(int w, int h) {
        this.innerWidth = w;
        this.innerHeight = h;
        update();
    }

    /**
     * Example: an 8x8 inner area with border 1 and padding 2 gives 8 + 2 + 4 = 14 on each side.
     * setBackgroundColor does not call this because colour does not change the size.
     */
    private void update() {
        height = innerHeight + 2 * borderSize + 2 * paddingSize;
        width = innerWidth + 2 * borderSize + 2 * paddingSize;
    }

    public int getIconHeight() {
        return height;
    }

    public int getIconWidth() {
        return width;
    }

    public void paintIcon(Component cp, Graphics g, int x, int y) {
        Color saveColor = g.getColor();
        if (borderSize > 0) {
            if (borderColor != null) {
                g.setColor(borderColor);
                for (int i = 0; i < borderSize; i++) {
                    // Each pass draws one ring, inset by i on every side. drawRect covers width
                    // plus one pixel, hence the -1.
                    g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
                }
            }
            // The origin moves past the border even when no border colour is set, so the border
            // space stays reserved but unpainted.
            x = x + borderSize;
            y = y + borderSize;
        }
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, innerWidth + 2 * paddingSize, innerHeight + 2 * paddingSize);
        }
        // The subclass receives the top-left of the figure area and must stay within innerWidth x
        // innerHeight to avoid covering padding or border.
        paintFigure(g, x + paddingSize, y + paddingSize);
        g.setColor(saveColor);
    }

    protected abstract void paintFigure(Graphics g, int x, int y);

}
