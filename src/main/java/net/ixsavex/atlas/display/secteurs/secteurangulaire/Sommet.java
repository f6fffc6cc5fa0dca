/*
 * Holds one sector-boundary vertex: its point, its angle as seen from the center once the axes are
 * scaled, and its angle on the unscaled circle. Homothetie.getSommet builds these, and
 * SecteurAngulaireUtils reads the ellipse angle to test whether a point falls inside a sector.
 */
package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.util.geometry.CartesianPoint;

/**
 * Contient les données relatives à géométrie (cartésienne et trigonométrique)
 * d'une corde du faisceau
 *
 *
 */
public class Sommet {

    private CartesianPoint S;
    private double ellipseAngle;
    private double trigoAngle;
    private int graphicTrigoAngle;

    public Sommet(CartesianPoint s, double ellipseAngle, double trigoAngle) {
        this.S = s;
        this.ellipseAngle = ellipseAngle;
        this.trigoAngle = trigoAngle;
        // The degree value is rounded once here, e.g. π/4 gives 45. It is not normalized, so an
        // angle beyond 2π yields more than 360.
        this.graphicTrigoAngle = (int) Math.round(Math.toDegrees(trigoAngle));
    }

    public CartesianPoint getCartesianPoint() {
        return S;
    }

    public int getGraphicTrigoAngle() {
        return graphicTrigoAngle;
    }

    public double getCartesianTrigoAngle() {
        return trigoAngle;
    }

    public double getCartesianEllipseAngle() {
        return ellipseAngle;
    }

}
