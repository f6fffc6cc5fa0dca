package net.ixsavex.atlas.display.secteurs;

import java.awt.Point;

import net.ixsavex.atlas.ventilation.Secteur;

/**
 * Hit-testing lookup from a drawing point to the secteur shown there.
 */
public interface SecteurLocator {

    /**
     * Retourne le secteur situé à une position donnée.
     *
     * @param p le point à localiser
     * @return le secteur au point à localiser
     */
    Secteur getSecteurAt(Point p);
}
