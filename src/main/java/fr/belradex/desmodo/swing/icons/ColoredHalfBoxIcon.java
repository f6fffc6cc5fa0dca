package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Box outlined in a famille's colour with only its left half filled; it marks an inactive
 * famille, next to the full box of ColoredBoxIcon for an active one. Outline colours follow the
 * same rule as ColoredBoxIcon.
 */
public class ColoredHalfBoxIcon implements Icon {

    private DefaultParameters parameters;

    public ColoredHalfBoxIcon(DefaultParameters parameters) {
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
     * Same box as ColoredBoxIcon; the filled part is the left half, rounded down. For example,
     * 17x11 with margin 0 gives a 15x9 box whose 7 left columns are filled.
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
        g.fillRect(left, top, width / 2, height);
        g.setColor(ColoredBoxIcon.getBorderColor(color, parameters.selected));
        g.drawRect(left, top, width - 1, height - 1);
        g.setColor(oc);
    }


    /**
     * Size, colour, margin and selection state of a half box icon.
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
