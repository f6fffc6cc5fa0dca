/*
 * Holds the angular geometry of a beam split into equal sectors, both in radians (cartesian) and
 * in rounded whole degrees (graphic). The constructor normalizes the start angle and the span,
 * then init derives the per-sector angle from them. All values are fixed once construction ends.
 */
package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.util.geometry.CartesianUtils;

/**
 * Classe encapsulant les données d'un faisceau angulaire.
 *
 */
public class FaisceauAngleInfo {

    private boolean tourComplet;
    private double cartesianStartAngle;
    private double cartesianFaisceauAngle;
    private double cartesianSecteurAngle;
    private int graphicSecteurAngle;
    private int graphicStartAngle;

    public FaisceauAngleInfo(double startAngle, double faisceauAngle, int nbreSecteur) {
        // A span of 2π or more in absolute value counts as a full turn and is stored as exactly 2π
        // instead of going through modulo2pi.
        tourComplet = (Math.abs(faisceauAngle) >= 2 * Math.PI);
        cartesianStartAngle = CartesianUtils.modulo2pi(startAngle);
        if (tourComplet) {
            cartesianFaisceauAngle = 2 * Math.PI;
        } else {
            cartesianFaisceauAngle = CartesianUtils.modulo2pi(faisceauAngle);
        }
        init(nbreSecteur);
    }

    private void init(int nbreSecteur) {
        // With zero or a negative count, cartesianSecteurAngle keeps its default of 0.
        if (nbreSecteur > 0) {
            cartesianSecteurAngle = cartesianFaisceauAngle / nbreSecteur;
        }
        // For example, a full turn split into 8 sectors gives π/4, which is 45 degrees.
        this.graphicSecteurAngle = (int) Math.round(Math.toDegrees(cartesianSecteurAngle));
        // A sector angle that rounds to 0 degrees, including the 0 left by a non-positive count,
        // is replaced by 360.
        if (graphicSecteurAngle == 0) {
            graphicSecteurAngle = 360;
        }
        this.graphicStartAngle = (int) Math.round(Math.toDegrees(cartesianStartAngle));
    }

    public double getCartesianFaisceauAngle() {
        return cartesianFaisceauAngle;
    }

    public double getCartesianStartAngle() {
        return cartesianStartAngle;
    }

    public int getGraphicStartAngle() {
        return graphicStartAngle;
    }

    public double getCartesianSecteurAngle() {
        return cartesianSecteurAngle;
    }

    public int getGraphicSecteurAngle() {
        return graphicSecteurAngle;
    }

}
