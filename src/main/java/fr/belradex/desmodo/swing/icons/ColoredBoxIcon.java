package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Box filled with a famille's colour; it marks an active famille. When the cell is selected its
 * background is usually that same colour, so the outline then switches to black or white,
 * whichever stands out against the fill.
 */
public class ColoredBoxIcon implements Icon {

    private DefaultParameters parameters;

    public ColoredBoxIcon(DefaultParameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public int getIconHeight() {
        return parameters.dimension.height;
    }

    @Override
    public int getIconWidth() {
        return parameters.dimension.width;
    }

    /**
     * The box spans the icon less one pixel and the margin on each side. For example, 17x11 with
     * margin 0 gives a 15x9 box one pixel right of and below (x, y).
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int margin = parameters.margin;
        int left = x + 1 + margin;
        int top = y + 1 + margin;
        int width = parameters.dimension.width - 2 - 2 * margin;
        int height = parameters.dimension.height - 2 - 2 * margin;
        if ((width < 2) || (height < 2)) {
            return;
        }
        Color oc = g.getColor();
        Color color = parameters.color;
        g.setColor(color);
        g.fillRect(left, top, width, height);
        g.setColor(getBorderColor(color, parameters.selected));
        g.drawRect(left, top, width - 1, height - 1);
        g.setColor(oc);
    }

    /**
     * A darker shade of the fill, or, on a selected cell, black on a light fill and white on a
     * dark one (perceived brightness 128 out of 255 is the limit).
     */
    static Color getBorderColor(Color color, boolean selected) {
        if (!selected) {
            return color.darker();
        }
        int brightness = (299 * color.getRed() + 587 * color.getGreen() + 114 * color.getBlue()) / 1000;
        return (brightness >= 128) ? Color.BLACK : Color.WHITE;
    }


    /**
     * Size, colour, margin and selection state of a box icon.
     */
    public static class DefaultParameters {

        private Dimension dimension;
        private Color color;
        private int margin;
        private boolean selected;

        /**
         * margin is the number of blank pixels kept around the box inside the icon's area; 0
         * draws the largest box.
         */
        public DefaultParameters(Dimension dimension, Color color, int margin, boolean selected) {
            this.dimension = dimension;
            this.color = color;
            this.margin = margin;
            this.selected = selected;
        }

    }

}
