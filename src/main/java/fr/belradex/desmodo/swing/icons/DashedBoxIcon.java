package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Empty box with a dashed outline; it marks the "sans famille" group, which has no colour of its
 * own, so the outline is drawn in the text colour.
 */
public class DashedBoxIcon extends AbstractBoxIcon {

    public DashedBoxIcon(DefaultParameters parameters) {
        super(parameters);
    }

    /**
     * The outline of the box is walked clockwise from the top left corner and drawn two pixels
     * on, two pixels off; the selection state plays no part.
     */
    @Override
    void paintBox(Graphics g, int left, int top, int width, int height, Color color, boolean selected) {
        g.setColor(color);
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
    public static class DefaultParameters extends BoxParameters {

        /**
         * margin is the number of blank pixels kept around the box inside the icon's area; 0
         * draws the largest box.
         */
        public DefaultParameters(Dimension dimension, Color color, int margin) {
            super(dimension, color, margin, false);
        }

    }

}
