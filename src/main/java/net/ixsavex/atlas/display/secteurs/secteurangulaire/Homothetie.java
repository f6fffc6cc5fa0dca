/*
 * Maps angles taken on a circle onto an ellipse that fits a given size. The constructor uses the
 * longer side as radius and scales the shorter axis by the ratio of the two sides. getSommet
 * places each sector-boundary vertex relative to the stored point. getCartesianAngle gives the
 * polar angle, on that ellipse, of a position inside a sector, which Chapeau uses to centre a
 * group.
 */
package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import java.awt.Dimension;

import net.ixsavex.util.geometry.CartesianPoint;

/**
 * Effectue la mise à l'échelle (persistance des angles) des ellipses.
 *
 *
 */
public class Homothetie {

    private double rapportX = 1;
    private double rapportY = 1;
    private int radius;
    private CartesianPoint C;

    /**
     * Le point transmis sert de centre aux sommets calculés.
     */
    public Homothetie(CartesianPoint swCorner, Dimension size) {
        this.C = swCorner;
        // For example, 100 wide and 50 high give radius 100 and rapportY 0.5, while rapportX stays
        // 1.
        if (size.width < size.height) {
            this.radius = size.height;
            this.rapportX = ((double) size.width) / ((double) size.height);

        } else {
            this.radius = size.width;
            this.rapportY = ((double) size.height) / ((double) size.width);
        }
    }

    public double getXRatio() {
        return rapportX;
    }

    public double getYRatio() {
        return rapportY;
    }

    public Sommet getSommet(FaisceauAngleInfo faisceauAngleInfo, int i) {
        // Boundary i lies i sector angles past the start angle, on the unscaled circle.
        double angle = faisceauAngleInfo.getCartesianStartAngle() + i * faisceauAngleInfo.getCartesianSecteurAngle();
        double dx = radius * Math.cos(angle) * rapportX;
        double dy = radius * Math.sin(angle) * rapportY;
        int dxInt = (int) Math.round(dx);
        int dyInt = (int) Math.round(dy);
        CartesianPoint S = new CartesianPoint(C.x + dxInt, C.y + dyInt);
        // The angle of the rounded point as seen from C; once an axis is squeezed it differs from
        // the circle angle passed to Sommet.
        double ellipseAngle = CartesianPoint.angle(C, S);
        return new Sommet(S, ellipseAngle, angle);
    }

    public double getCartesianAngle(FaisceauAngleInfo faisceauAngleInfo, int i, float fraction) {
        double x;
        double y;
        // The fraction moves the angle part way into sector i, so 0.5 gives the middle of that
        // sector.
        double angle = faisceauAngleInfo.getCartesianStartAngle() + (i + fraction) * faisceauAngleInfo.getCartesianSecteurAngle();
        x = Math.cos(angle) * rapportX;
        y = Math.sin(angle) * rapportY;
        // acos of the normalized x gives an angle from 0 to π, and the reflection for negative y
        // extends the result to [0, 2π). For example, π/4 with rapportY 0.5 gives x 0.707 and y
        // 0.354, so about 0.464 rad.
        double ellipseAngle = Math.acos(x / Math.sqrt((x * x + y * y)));
        if (y < 0) {
            ellipseAngle = 2 * Math.PI - ellipseAngle;
        }
        return ellipseAngle;
    }
}
