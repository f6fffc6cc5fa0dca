/*
 * Turns an anchor point and an alignment code into the top-left corner of a box of a given size,
 * so that a block can be placed relative to a point. The class implements SwingConstants so that
 * CENTER, NORTH and the other codes can be used unqualified in the switch.
 */
package net.ixsavex.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.SwingConstants;

public class BlockUtils implements SwingConstants {

    /**
     * These two codes match none of the cases in getNorthWest, so passing either one returns the
     * anchor point unchanged.
     */
    public static final int VERTICAL_UP = 111;
    public static final int VERTICAL_DOWN = 112;


    private BlockUtils() {
    }

    public static Point getNorthWest(Point p, int align, Dimension size) {
        return getNorthWest(p.x, p.y, align, size.width, size.height);
    }

    /**
     * Calcule le coin nord-ouest d'un rectangle dont le point donné est
     * l'ancrage selon l'alignement (constantes de SwingConstants).
     */
    public static Point getNorthWest(int pointx, int pointy, int align, int width, int height) {
        // Example: anchor (100,50) with a 40x20 box and SOUTH_EAST gives (60,30). NORTH_WEST and
        // any unlisted code leave the point as it is, because the anchor is already the corner.
        // Halving uses integer division, so a 41-wide box centred on x=100 starts at x=80.
        switch (align) {
            case CENTER:
                pointx = pointx - (width / 2);
                pointy = pointy - (height / 2);
                break;
            case NORTH:
                pointx = pointx - (width / 2);
                break;
            case NORTH_EAST:
                pointx = pointx - width;
                break;
            case EAST:
                pointx = pointx - width;
                pointy = pointy - (height / 2);
                break;
            case SOUTH_EAST:
                pointx = pointx - width;
                pointy = pointy - height;
                break;
            case SOUTH:
                pointx = pointx - (width / 2);
                pointy = pointy - height;
                break;
            case SOUTH_WEST:
                pointy = pointy - height;
                break;
            case WEST:
                pointy = pointy - (height / 2);
                break;
        }
        Point newPoint = new Point(pointx, pointy);
        return newPoint;
    }

}
