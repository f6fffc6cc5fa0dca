/*
 * Static helpers over the sectors of a FaisceauAngulaire: one converts a position inside a sector
 * into an angle on the ellipse, another finds which Secteur lies under a point. getSecteur first
 * checks through getProximite that the point is inside the ellipse. It then scans the sectors in
 * index order, testing the point's angle with containsCartesianAngle against the ellipse angles
 * stored in each sector's two Sommet.
 */
package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import java.awt.Dimension;

import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

/**
 * Classe utilitaire des secteurs angulaires
 *
 *
 */
public class SecteurAngulaireUtils {

    private SecteurAngulaireUtils() {
    }

    /**
     * The fraction runs from 0 at the first vertex to 1 at the end of the arc. A full-circle arc
     * gives 2π·fraction, so 0.5 gives π. A half-circle arc adds π·fraction to the first vertex's
     * ellipse angle. Any other arc type interpolates on the circle angle, then maps the result
     * onto the ellipse.
     */
    public static double getCartesianEllipseAngle(SecteurAngulaire secteurAngulaire, float fraction) {
        short arcType = secteurAngulaire.getArcType();
        if (arcType == SecteurAngulaire.ARC_2PI) {
            return 2 * Math.PI * fraction;
        }
        if (arcType == SecteurAngulaire.ARC_PI) {
            return CartesianUtils.modulo2pi(secteurAngulaire.getFirstSommet().getCartesianEllipseAngle() + Math.PI * fraction);
        }
        FaisceauAngulaire faisceauAngulaire = secteurAngulaire.getFaisceauAngulaire();
        double xyratio = faisceauAngulaire.getXYRatio();
        return getCartesianEllipseAngle(secteurAngulaire.getFirstSommet().getCartesianTrigoAngle() + fraction * faisceauAngulaire.getCartesianTrigoSecteurArc(), xyratio);
    }

    /**
     * Same mapping as Homothetie.getCartesianAngle, except that only x is scaled here. For
     * example, ratio 0.5 and trigo angle π/4 give x 0.354 and y 0.707, so about 1.107 rad.
     */
    public static double getCartesianEllipseAngle(double trigoAngle, double rapportXY) {
        double x = Math.cos(trigoAngle) * rapportXY;
        double y = Math.sin(trigoAngle);
        double ellipseAngle = Math.acos(x / Math.sqrt((x * x + y * y)));
        if (y < 0) {
            ellipseAngle = 2 * Math.PI - ellipseAngle;
        }
        return ellipseAngle;
    }

    public static Secteur getSecteur(FaisceauAngulaire faisceauAngulaire, CartesianPoint C) {
        CartesianPoint center = faisceauAngulaire.getCartesianCenter();
        if (center == null) {
            return null;
        }
        Secteur candidat = null;
        // A proximity below 1 means the point lies strictly inside the ellipse; points on or
        // beyond the outline return null.
        if (getProximite(center, C, faisceauAngulaire.getAB()) < 1.0f) {
            double angle = CartesianPoint.angle(center, C);
            final int nbreSecteurAngulaire = faisceauAngulaire.getSecteurAngulaireCount();
            // The first sector that contains the angle wins. If none does, the result is null,
            // which includes an angle exactly on a boundary because the comparisons are strict.
            for (int i = 0; i < nbreSecteurAngulaire; i++) {
                SecteurAngulaire secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
                if (containsCartesianAngle(secteurAngulaire, angle)) {
                    candidat = secteurAngulaire.getSecteur();
                    break;
                }
            }
            return candidat;
        } else {
            return null;
        }
    }

    private static boolean containsCartesianAngle(SecteurAngulaire secteurAngulaire, double angle) {
        double firstEllipseAngle = secteurAngulaire.getFirstSommet().getCartesianEllipseAngle();
        double secondEllipseAngle = secteurAngulaire.getSecondSommet().getCartesianEllipseAngle();
        // When the first angle is below the second, the sector is a plain open interval. Otherwise
        // it wraps past 0: for example, first 5.8 and second 0.4 contain both 6.1 and 0.2.
        if (firstEllipseAngle < secondEllipseAngle) {
            return (angle > firstEllipseAngle) && (angle < secondEllipseAngle);
        } else {
            return (angle > firstEllipseAngle) || (angle < secondEllipseAngle);
        }
    }

    private static float getProximite(CartesianPoint center, CartesianPoint C, Dimension ab) {
        if (center == null) {
            // Sentinel ratio far above 1, so a missing center fails the inside test.
            return 999.9f;
        } else {
            double angle = CartesianPoint.angle(center, C);
            // Distance from the center divided by CartesianPoint.getNormeOnEllipse taken for the
            // same direction and size; getSecteur treats values under 1 as inside.
            return (float) (CartesianPoint.norme(center, C) / CartesianPoint.getNormeOnEllipse(angle, ab));
        }
    }
}
