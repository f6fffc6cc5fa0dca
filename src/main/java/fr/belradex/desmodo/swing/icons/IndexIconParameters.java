package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;

/**
 * What an index icon shows: a bullet in the group's colour and the 1-based position of the item in
 * its group, out of total items. The font metrics give the font of the number and let the icon
 * reserve the room of the widest number of the group, so that numbers line up in a list.
 */
public class IndexIconParameters {

    private Dimension dimension;
    private Color bulletColor;
    private Color numberColor;
    private FontMetrics fontMetrics;
    private int number;
    private int total;

    public IndexIconParameters(Dimension dimension, Color bulletColor, Color numberColor, FontMetrics fontMetrics, int number, int total) {
        this.dimension = dimension;
        this.bulletColor = bulletColor;
        this.numberColor = numberColor;
        this.fontMetrics = fontMetrics;
        this.number = number;
        this.total = total;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public Color getBulletColor() {
        return bulletColor;
    }

    public Color getNumberColor() {
        return numberColor;
    }

    public FontMetrics getFontMetrics() {
        return fontMetrics;
    }

    public int getNumber() {
        return number;
    }

    public int getTotal() {
        return total;
    }

}
