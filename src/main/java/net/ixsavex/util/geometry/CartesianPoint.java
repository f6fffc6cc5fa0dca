package net.ixsavex.util.geometry;

import java.awt.Dimension;

/**
 * Point with integer coordinates in a Cartesian frame (y axis pointing up), plus the polar
 * helpers used by the sector geometry.
 */
public class CartesianPoint {

    public int x;
    public int y;

    public CartesianPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Polar angle of p seen from center, counter-clockwise from the x axis, in [0, 2π). Equal
     * points give 0.
     */
    public static double angle(CartesianPoint center, CartesianPoint p) {
        return CartesianUtils.modulo2pi(Math.atan2(p.y - center.y, p.x - center.x));
    }

    /**
     * Euclidean distance between a and b.
     */
    public static double norme(CartesianPoint a, CartesianPoint b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * Distance from the centre to the ellipse of semi-axes a = ab.width (along x) and
     * b = ab.height (along y), in the direction of the polar angle:
     * ab / sqrt((b cos θ)² + (a sin θ)²). For example, with ab = (200, 100) it gives 200 at
     * angle 0 and 100 at angle π/2.
     */
    public static double getNormeOnEllipse(double angle, Dimension ab) {
        double a = ab.width;
        double b = ab.height;
        double bCos = b * Math.cos(angle);
        double aSin = a * Math.sin(angle);
        return (a * b) / Math.sqrt(bCos * bCos + aSin * aSin);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }

}
