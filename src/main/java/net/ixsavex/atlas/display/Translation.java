/*
 * Holds an x offset named west and a y offset named north, both zero by default, which SVG export
 * adds to coordinates.
 */
package net.ixsavex.atlas.display;

import java.awt.Point;

public class Translation {

    private int west;
    private int north;

    public Translation() {
    }

    public Translation(int west, int north) {
        this.west = west;
        this.north = north;
    }

    public int getWestTranslation() {
        return west;
    }

    public int getNorthTranslation() {
        return north;
    }

    /**
     * Moves the given Point in place and returns that same instance, so the caller's point is
     * changed.
     */
    public Point translate(Point p) {
        p.translate(west, north);
        return p;
    }

}
