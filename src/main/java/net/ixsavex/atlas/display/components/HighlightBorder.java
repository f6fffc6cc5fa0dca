package net.ixsavex.atlas.display.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Bordure rectangulaire de trois pixels : un liseret de la couleur donnée
 * en parametre, entouré de part et d'autre d'un liseret blanc.
 */
public class HighlightBorder implements Border {

    Color color;

    public HighlightBorder(Color color) {
        this.color = color;
    }

    /**
     * Three pixels on each side, one for each ring drawn by paintBorder.
     */
    public Insets getBorderInsets(Component c) {
        return new Insets(3, 3, 3, 3);
    }

    public boolean isBorderOpaque() {
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Color oG = g.getColor();
        g.setColor(Color.WHITE);
        // The rings are drawn from the component origin, ignoring x and y. Ring 1 is the coloured
        // one, with a white ring on each side of it.
        drawRect(g, 0, width, height);
        drawRect(g, 2, width, height);
        g.setColor(color);
        drawRect(g, 1, width, height);
        g.setColor(oG);
    }

    private void drawRect(Graphics g, int offset, int width, int height) {
        // The -1 keeps the right and bottom edges inside the component, because drawRect covers
        // width+1 pixels.
        g.drawRect(offset, offset, width - offset - offset - 1,
                height - offset - offset - 1);
    }


}
