/*
 * Groups a run of consecutive sector positions under one Secteur so they are drawn as a single
 * group, and computes the angles at which that group is centred. The run begins at the index given
 * to the constructor. It stays uninitialized until initialize() sets its end to that start, and
 * increment() then extends it by one position per call. initAngle reads the run length, so it only
 * gives meaningful angles after the run has been built.
 */
package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.atlas.ventilation.Secteur;

/**
 * Permet de regrouper des secteurs consécutifs pour ne former qu'un seul dessin
 * de groupe.
 *
 *
 */
public class Chapeau {

    private int startIndex;
    /**
     * -1 marks a run whose end is not yet set, which is what isInitialized checks.
     */
    private int endIndex = -1;
    private Secteur secteur;
    private double cartesianAngle;
    private int graphicAngle;

    public Chapeau(Secteur secteur, int depart2) {
        if (secteur == null) {
            throw new IllegalArgumentException("secteur is null");
        }
        this.secteur = secteur;
        this.startIndex = depart2;
    }

    public Secteur getSecteur() {
        return secteur;
    }

    public double getCartesianAngle() {
        return cartesianAngle;
    }

    public int getGraphicAngle() {
        return graphicAngle;
    }

    public boolean isInitialized() {
        return endIndex != -1;
    }

    public void initialize() {
        endIndex = startIndex;
    }

    public void initAngle(FaisceauAngleInfo faisceauAngleInfo, Homothetie homothetie) {
        // Number of positions in the run, for example 3 when startIndex is 2 and endIndex is 4.
        int copy = endIndex - startIndex + 1;
        // Integer arithmetic, e.g. start 0, startIndex 2, copy 3, sector 30° gives 0 + 60 + 3*30/2
        // = 105.
        graphicAngle = faisceauAngleInfo.getGraphicStartAngle() + startIndex * faisceauAngleInfo.getGraphicSecteurAngle() + copy * faisceauAngleInfo.getGraphicSecteurAngle() / 2;
        // Odd count: the middle is halfway through position startIndex + copy/2, e.g. start 2 and
        // copy 3 give position 3 with fraction 0.5. Even count: the middle is the start boundary
        // of that position, e.g. start 2 and copy 2 give position 3 with fraction 0.
        if ((copy & 1) == 1) {
            cartesianAngle = homothetie.getCartesianAngle(faisceauAngleInfo, startIndex + copy / 2, 0.5f);
        } else {
            cartesianAngle = homothetie.getCartesianAngle(faisceauAngleInfo, startIndex + copy / 2, 0f);
        }
    }

    public void increment() {
        endIndex++;
    }

}
