package net.ixsavex.util.common;

/**
 * Codes of the cardinal directions. A positive longitude is east and a negative one west; a
 * positive latitude is north and a negative one south.
 */
public interface GeoCommon {

    public final static short EST = 1;
    public final static short NORD = 2;
    public final static short OUEST = 3;
    public final static short SUD = 4;

}
