package fr.belradex.desmodo.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that paints nothing. It only reserves its room, so that a label without a picture keeps
 * its text aligned with the labels that have one.
 */
public class EmptyIcon implements Icon {

    private int width;
    private int height;

    public EmptyIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

}
