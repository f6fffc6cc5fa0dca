/*
 * Host of a map view: supplies its frame and forces revalidation, optionally at a point.
 */
package fr.belradex.desmodo.cartes;

import java.awt.Frame;
import java.awt.Point;

public interface CarteReference {

    public Frame getReferenceFrame();

    public void forceValidation(Point point);

}
