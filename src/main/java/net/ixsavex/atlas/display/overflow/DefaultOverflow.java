/*
 * Accumulates how far a series of rectangles reaches beyond an allowed area on each of its four
 * sides. Callers pass rectangles one at a time to checkOverflow, which keeps the largest overrun
 * seen per side and widens the real size to hold them. The per-side maxima only grow, so
 * clearOverflow or reinitAllowedSize must run before a new set is measured.
 */
package net.ixsavex.atlas.display.overflow;

import java.awt.Dimension;
import java.awt.Rectangle;

public class DefaultOverflow implements Overflow {

    private int north;
    private int west;
    private int east;
    private int south;
    private Dimension allowedSize;
    private Dimension realSize;
    /**
     * True when at least one side overrun is positive, as of the last checkOverflow call.
     */
    boolean hasOverflow = false;

    public DefaultOverflow(Dimension allowedSize) {
        this.allowedSize = new Dimension(allowedSize);
        // Starts equal to the allowed size, so there is no overrun until checkOverflow widens it.
        this.realSize = allowedSize;
    }

    public int getNorthOverflow() {
        return north;
    }

    public int getSouthOverflow() {
        return south;
    }

    public int getWestOverflow() {
        return west;
    }

    public int getEastOverflow() {
        return east;
    }

    public Dimension getAllowedSize() {
        return new Dimension(allowedSize);
    }

    public Dimension getRealSize() {
        return new Dimension(realSize);
    }

    public boolean hasOverflow() {
        return hasOverflow;
    }

    /**
     * Swaps the allowed area and zeroes every side and the flag, so the next checkOverflow starts
     * from scratch.
     */
    protected void reinitAllowedSize(Dimension allowedSize) {
        this.allowedSize = new Dimension(allowedSize);
        this.realSize = allowedSize;
        hasOverflow = false;
        east = 0;
        west = 0;
        north = 0;
        south = 0;
    }

    protected void clearOverflow() {
        west = 0;
        east = 0;
        south = 0;
        north = 0;
        hasOverflow = false;
    }

    protected void checkOverflow(Rectangle rect) {
        if (rect == null) {
            // A null rectangle leaves the maxima and real size untouched and only recomputes the
            // flag from them.
            hasOverflow = (north > 0) || (south > 0) || (west > 0) || (east > 0);
            return;
        }
        int x = rect.x;
        int y = rect.y;
        north = Math.max(north, -y);
        west = Math.max(west, -x);
        // Each side starts at zero, so Math.max never lets it go negative; with an allowed size of
        // 100x50 and a rectangle at (-10,5) of 120x40, west becomes 10, east 120-10-100=10, north
        // stays 0, south stays 0, and the real size becomes 120x50.
        east = Math.max(east, rect.width + x - allowedSize.width);
        south = Math.max(south, rect.height + y - allowedSize.height);
        realSize = new Dimension(allowedSize.width + west + east, allowedSize.height + north + south);
        if ((north > 0) || (south > 0) || (west > 0) || (east > 0)) {
            hasOverflow = true;
        }else{
            hasOverflow=false;
        }
    }

}
