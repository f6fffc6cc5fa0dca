/*
 * AWT drawing helpers built on drawLine, sized so that a length argument covers exactly that many
 * pixels.
 */
package net.ixsavex.atlas.display;

import java.awt.Graphics;

public class GraphicsUtils {

    private GraphicsUtils() {
    }
    
    public static void drawPoint(Graphics g, int x, int y) {
        g.drawLine(x, y, x, y);
    }

    public static void drawHorizontalLine(Graphics g, int x, int y, int w) {
        g.drawLine(x, y, x + w - 1, y);
    }

    public static void drawVerticalLine(Graphics g, int x, int y, int h) {
        g.drawLine(x, y, x, y + h - 1);
    }

    /**
     * Draws only dashed top and bottom edges, with the bottom edge at y + h - 1.
     */
    public static void drawDottedRect(Graphics g, int x, int y, int w, int h, int dashSize) {
        drawDottedHorizontalLine(g, x, y, w, dashSize);
        drawDottedHorizontalLine(g, x, y + h - 1, w, dashSize);
    }

    /**
     * Draws w / (2 * dashSize) whole dash-and-gap periods. With w 25 and dashSize 3, it draws four
     * 3-pixel dashes at x, x+6, x+12 and x+18, and the remainder stays blank. A dashSize of 0
     * throws ArithmeticException.
     */
    public static void drawDottedHorizontalLine(Graphics g, int x, int y, int w, int dashSize) {
        int d = dashSize * 2;
        int nbre = w / d;
        for (int i = 0; i < nbre; i++) {
            drawHorizontalLine(g, x + i * d, y, dashSize);
        }
    }

}
