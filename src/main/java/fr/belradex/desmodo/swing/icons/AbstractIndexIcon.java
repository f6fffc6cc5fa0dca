package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon made of a bullet followed by the item's number, right-aligned in a room as wide as the
 * largest number of the group (the total). Subclasses give the bullet its shape.
 */
public abstract class AbstractIndexIcon implements Icon {

    private static final int LEFT_GAP = 1;
    private static final int BULLET_GAP = 3;
    private static final int RIGHT_GAP = 2;
    private IndexIconParameters parameters;
    private int bulletSize;
    private int numberRoom;
    private String numberString;

    /**
     * The bullet side is half the height plus one (6 for a height of 11). The number room is the
     * width of as many zeros as the total has digits, or as the number has when it is larger.
     */
    protected AbstractIndexIcon(IndexIconParameters parameters) {
        this.parameters = parameters;
        this.bulletSize = parameters.getDimension().height / 2 + 1;
        this.numberString = String.valueOf(parameters.getNumber());
        int maxValue = Math.max(parameters.getTotal(), parameters.getNumber());
        int digits = String.valueOf(Math.max(maxValue, 1)).length();
        FontMetrics fontMetrics = parameters.getFontMetrics();
        this.numberRoom = Math.max(fontMetrics.charWidth('0') * digits, fontMetrics.stringWidth(numberString));
    }

    @Override
    public int getIconHeight() {
        return parameters.getDimension().height;
    }

    /**
     * For example, height 11 and a group of 12 in a font whose digits are 6 pixels wide give
     * 1 + 6 + 3 + 12 + 2 = 24.
     */
    @Override
    public int getIconWidth() {
        return LEFT_GAP + bulletSize + BULLET_GAP + numberRoom + RIGHT_GAP;
    }

    /**
     * The bullet and the number are both centred vertically. The graphics colour and font are
     * restored afterwards.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color oc = g.getColor();
        Font of = g.getFont();
        int height = getIconHeight();
        paintBullet(g, x + LEFT_GAP, y + (height - bulletSize) / 2, bulletSize, parameters.getBulletColor());
        FontMetrics fontMetrics = parameters.getFontMetrics();
        int textX = x + LEFT_GAP + bulletSize + BULLET_GAP + numberRoom - fontMetrics.stringWidth(numberString);
        int baseline = y + (height - fontMetrics.getAscent() - fontMetrics.getDescent()) / 2 + fontMetrics.getAscent();
        g.setFont(fontMetrics.getFont());
        g.setColor(parameters.getNumberColor());
        g.drawString(numberString, textX, baseline);
        g.setFont(of);
        g.setColor(oc);
    }

    /**
     * Paints the bullet inside the size x size square whose top left corner is (x, y).
     */
    protected abstract void paintBullet(Graphics g, int x, int y, int size, Color color);

}
