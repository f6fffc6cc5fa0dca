package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Empty box with a dashed outline; it marks the "sans famille" group, which has no colour of its
 * own, so the outline is drawn in the text colour.
 */
public class DashedBoxIcon implements Icon {

    private DefaultParameters parameters;

    public DashedBoxIcon(DefaultParameters parameters) {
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
     * Same box as ColoredBoxIcon. The outline is walked clockwise from the top left corner and
     * drawn two pixels on, two pixels off.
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
        g.setColor(parameters.color);
        int right = left + width - 1;
        int bottom = top + height - 1;
        int step = 0;
        for (int px = left; px < right; px++) {
            step = dot(g, px, top, step);
        }
        for (int py = top; py < bottom; py++) {
            step = dot(g, right, py, step);
        }
        for (int px = right; px > left; px--) {
            step = dot(g, px, bottom, step);
        }
        for (int py = bottom; py > top; py--) {
            step = dot(g, left, py, step);
        }
        g.setColor(oc);
    }

    private static int dot(Graphics g, int px, int py, int step) {
        if ((step & 2) == 0) {
            g.fillRect(px, py, 1, 1);
        }
        return step + 1;
    }


    /**
     * Size, colour and margin of a dashed box icon.
     */
    public static class DefaultParameters {

        private Dimension dimension;
        private Color color;
        private int margin;

        /**
         * margin is the number of blank pixels kept around the box inside the icon's area; 0
         * draws the largest box.
         */
        public DefaultParameters(Dimension dimension, Color color, int margin) {
            this.dimension = dimension;
            this.color = color;
            this.margin = margin;
        }

    }

}
