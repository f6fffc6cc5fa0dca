package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Box outlined in a famille's colour with only its left half filled; it marks an inactive
 * famille, next to the full box of ColoredBoxIcon for an active one. Outline colours follow the
 * same rule as ColoredBoxIcon.
 */
public class ColoredHalfBoxIcon extends AbstractBoxIcon {

    public ColoredHalfBoxIcon(DefaultParameters parameters) {
        super(parameters);
    }

    /**
     * The filled part is the left half, rounded down. For example, 17x11 with margin 0 gives a
     * 15x9 box whose 7 left columns are filled.
     */
    @Override
    void paintBox(Graphics g, int left, int top, int width, int height, Color color, boolean selected) {
        IconUtils.paintFilledBox(g, left, top, width / 2, width, height, color, ColoredBoxIcon.getBorderColor(color, selected));
    }


    /**
     * Size, colour, margin and selection state of a half box icon.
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
