package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Common ground of the famille box icons (ColoredBoxIcon, ColoredHalfBoxIcon, DashedBoxIcon):
 * their parameters, and the box they are painted in.
 */
abstract class AbstractBoxIcon implements Icon {

    private BoxParameters parameters;

    AbstractBoxIcon(BoxParameters parameters) {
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
     * margin 0 gives a 15x9 box one pixel right of and below (x, y). Nothing is painted when the
     * box is narrower or lower than 2 pixels; the graphics colour is restored afterwards.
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
        paintBox(g, left, top, width, height, parameters.color, parameters.selected);
        g.setColor(oc);
    }

    /**
     * Paints inside the width x height box whose top left corner is (left, top).
     */
    abstract void paintBox(Graphics g, int left, int top, int width, int height, Color color, boolean selected);


    /**
     * Size, colour, margin and selection state of a box icon.
     */
    static class BoxParameters {

        private Dimension dimension;
        private Color color;
        private int margin;
        private boolean selected;

        BoxParameters(Dimension dimension, Color color, int margin, boolean selected) {
            this.dimension = dimension;
            this.color = color;
            this.margin = margin;
            this.selected = selected;
        }

    }

}
