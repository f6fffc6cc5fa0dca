package net.ixsavex.util.geometry;

import java.awt.Point;

/**
 * Position of the Cartesian origin in graphic (Swing) coordinates, where y points down, and the
 * conversions between the two frames. Until setGraphicCoordinates is called the origin is at
 * graphic (0, 0).
 */
public class CartesianOrigin {

    private int graphicX;
    private int graphicY;

    public CartesianOrigin() {
    }

    /**
     * Places the origin at graphic (gx, gy) and returns how far it moved, as a new Point: moving
     * from (300, 200) to (400, 250) returns (100, 50). Translating a graphic rectangle built
     * against the old origin by that Point keeps it at the same Cartesian place.
     */
    public Point setGraphicCoordinates(int gx, int gy) {
        Point shift = new Point(gx - graphicX, gy - graphicY);
        this.graphicX = gx;
        this.graphicY = gy;
        return shift;
    }

    public int getGraphicX() {
        return graphicX;
    }

    public int getGraphicY() {
        return graphicY;
    }

    /**
     * New graphic Point (gx + c.x, gy - c.y).
     */
    public Point toGraphicPoint(CartesianPoint cartesianPoint) {
        return new Point(graphicX + cartesianPoint.x, graphicY - cartesianPoint.y);
    }

    /**
     * New CartesianPoint (p.x - gx, gy - p.y).
     */
    public CartesianPoint toCartesianPoint(Point point) {
        return new CartesianPoint(point.x - graphicX, graphicY - point.y);
    }

}
