package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Box filled with a famille's colour; it marks an active famille. When the cell is selected its
 * background is usually that same colour, so the outline then switches to black or white,
 * whichever stands out against the fill.
 */
public class ColoredBoxIcon extends AbstractBoxIcon {

    public ColoredBoxIcon(DefaultParameters parameters) {
        super(parameters);
    }

    /**
     * The whole box is filled. For example, 17x11 with margin 0 gives a filled 15x9 box.
     */
    @Override
    void paintBox(Graphics g, int left, int top, int width, int height, Color color, boolean selected) {
        IconUtils.paintFilledBox(g, left, top, width, width, height, color, getBorderColor(color, selected));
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
    public static class DefaultParameters extends BoxParameters {

        /**
         * margin is the number of blank pixels kept around the box inside the icon's area; 0
         * draws the largest box.
         */
        public DefaultParameters(Dimension dimension, Color color, int margin, boolean selected) {
            super(dimension, color, margin, selected);
        }

    }

}
