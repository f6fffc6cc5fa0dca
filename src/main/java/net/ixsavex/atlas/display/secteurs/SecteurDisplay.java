/*
 * Draws a FaisceauAngulaire's sectors to a Graphics2D or writes them as SVG or SXD elements. Each
 * static entry returns at once when there are no sectors; otherwise it builds a short-lived
 * SecteurDisplay that holds the center K in graphic coordinates and the semi-axes AB. For each
 * sector it draws a separator line from K to the first sommet, but only when there is more than
 * one sector, then the elliptic arc to the second sommet. The faisceau must already have been
 * sized with redim, since the constructor reads its AB and center.
 */
package net.ixsavex.atlas.display.secteurs;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.io.IOException;

import net.ixsavex.atlas.display.Translation;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.Sommet;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.svg.SVGWriter;

public class SecteurDisplay {

    CartesianOrigin cartesianOrigin;
    /**
     * Semi-axes of the ellipse, taken from the faisceau as last sized by redim.
     */
    Dimension AB;
    /**
     * Center of the faisceau in graphic coordinates, from which separators and arc boxes are
     * placed.
     */
    Point K;
    boolean drawLine;
    FaisceauAngulaire faisceauAngulaire;

    private SecteurDisplay(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin) {
        this.cartesianOrigin = cartesianOrigin;
        this.faisceauAngulaire = faisceauAngulaire;
        this.AB = faisceauAngulaire.getAB();
        this.K = cartesianOrigin.toGraphicPoint(faisceauAngulaire.getCartesianCenter());
        // A single sector has no neighbour to separate from, so no separator line is drawn.
        drawLine = (faisceauAngulaire.getSecteurAngulaireCount() > 1);
    }

    /**
     * Trace le secteur dans un objet Graphics. Les paramètres Clip, Stroke et
     * transform ne sont pas modifiés.
     *
     * @param graphics l'objet dans lequel tracer
     */
    public static void paint(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, Graphics2D graphics) {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.paint(graphics);
    }

    /**
     * Trace le secteur dans un flux SXD.
     */
    public static void exportSXD(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, SXDWriter sxdWriter, String prefix) throws IOException {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.exportSXD(sxdWriter, prefix);
    }

    /**
     * Trace le secteur dans un flux SVG.
     */
    public static void exportSVG(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, SVGWriter svgWriter, Translation translation) throws IOException {
        if (faisceauAngulaire.getSecteurAngulaireCount() == 0) {
            return;
        }
        SecteurDisplay secteurDisplay = new SecteurDisplay(faisceauAngulaire, cartesianOrigin);
        secteurDisplay.exportSVG(svgWriter, translation);
    }

    private void exportSVG(SVGWriter svgWriter, Translation translation) throws IOException {
        // Replaces K on this single-use instance, so every element below is placed in translated
        // coordinates.
        K = translation.translate(K);
        int nbSecteurAngulaire = faisceauAngulaire.getSecteurAngulaireCount();
        if (nbSecteurAngulaire == 1) {
            // A single sector is written as a whole unfilled ellipse with AB as its radii, stroked
            // in the arc color.
            svgWriter.startEllipseOpentag(K.x, K.y, AB.width, AB.height);
            svgWriter.addStrokeAttribute(faisceauAngulaire.getSecteurAngulaire(0).getArcColorStyle().getColor());
            svgWriter.addFillAttribute(null);
            svgWriter.closeEmptyTag();
        } else {
            for (int i = 0; i < nbSecteurAngulaire; i++) {
                exportSVG(svgWriter, translation, faisceauAngulaire.getSecteurAngulaire(i));
            }
        }
    }

    private void exportSVG(SVGWriter svgWriter, Translation translation, SecteurAngulaire secteurAngulaire) throws IOException {
        Sommet S1 = secteurAngulaire.getFirstSommet();
        Sommet S2 = secteurAngulaire.getSecondSommet();
        // Both sommets are converted to graphic coordinates and then translated, matching the
        // already translated K.
        Point pt1 = translation.translate(cartesianOrigin.toGraphicPoint(S1.getCartesianPoint()));
        Point pt2 = translation.translate(cartesianOrigin.toGraphicPoint(S2.getCartesianPoint()));

        if (drawLine) {
            Color color2 = secteurAngulaire.getSeparatorWithPreviousColorStyle().getColor();
            svgWriter.startLineOpenTag(K.x, K.y, pt1.x, pt1.y);
            svgWriter.addStrokeAttribute(color2);
            svgWriter.closeEmptyTag();
        }
        int startAngle = S1.getGraphicTrigoAngle();
        // The large-arc flag is set when the span is at least 180 degrees; for example, 30 to 250
        // gives 220, so it is set.
        boolean largeArcFlag = (S2.getGraphicTrigoAngle() - startAngle) >= 180;
        svgWriter.startArcPathOpenTag(pt1.x, pt1.y, AB.width, AB.height, 0, largeArcFlag, false, pt2.x, pt2.y);
        svgWriter.addFillAttribute(null);
        svgWriter.addStrokeAttribute(secteurAngulaire.getArcColorStyle().getColor());
        svgWriter.closeEmptyTag();
    }

    /**
     * Trace le secteur dans un objet Graphics. Les paramètres Clip, Stroke et
     * transform ne sont pas modifiés.
     *
     * @param graphics l'objet dans lequel tracer
     */
    private void paint(Graphics2D graphics) {
        // Antialiasing is on for the whole faisceau and is turned off at the end, whatever its
        // earlier value.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setColor(Color.BLACK);
        int nbSecteurAngulaire = faisceauAngulaire.getSecteurAngulaireCount();
        for (int i = 0; i < nbSecteurAngulaire; i++) {
            paint(graphics, faisceauAngulaire.getSecteurAngulaire(i));
        }
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    private void paint(Graphics2D graphics, SecteurAngulaire secteurAngulaire) {
        Sommet S1 = secteurAngulaire.getFirstSommet();
        Sommet S2 = secteurAngulaire.getSecondSommet();
        // The color is set before the line because the separator uses the separator style, and the
        // arc color replaces it afterwards.
        graphics.setColor(secteurAngulaire.getSeparatorWithPreviousColorStyle().getColor());
        if (drawLine) {
            Point pt2 = cartesianOrigin.toGraphicPoint(S1.getCartesianPoint());
            graphics.drawLine(K.x, K.y, pt2.x, pt2.y);
        }
        int startAngle = S1.getGraphicTrigoAngle();
        // The span is a plain difference in degrees; for example, 90 to 180 gives 90, which
        // drawArc sweeps counter-clockwise from 90.
        int arcAngle = S2.getGraphicTrigoAngle() - startAngle;
        graphics.setColor(secteurAngulaire.getArcColorStyle().getColor());
        // The bounding box is centered on K: for AB 100x50 and K (200,150), it starts at (100,100)
        // with a size of 201x101.
        graphics.drawArc(K.x - AB.width, K.y - AB.height, AB.width * 2 + 1, AB.height * 2 + 1, startAngle, arcAngle);
    }

    private void exportSXD(SXDWriter sxdWriter, String prefix) throws IOException {
        int nbSecteurAngulaire = faisceauAngulaire.getSecteurAngulaireCount();
        for (int i = 0; i < nbSecteurAngulaire; i++) {
            exportSXD(sxdWriter, prefix, faisceauAngulaire.getSecteurAngulaire(i));
        }
    }

    private void exportSXD(SXDWriter sxdWriter, String prefix, SecteurAngulaire secteurAngulaire) throws IOException {
        Sommet S1 = secteurAngulaire.getFirstSommet();
        Sommet S2 = secteurAngulaire.getSecondSommet();
        if (drawLine) {
            Point pt2 = cartesianOrigin.toGraphicPoint(S1.getCartesianPoint());
            // SXD refers to styles by name, not by color.
            sxdWriter.addLineElement(new Point(K.x, K.y), pt2, prefix, secteurAngulaire.getSeparatorWithPreviousColorStyle().getName());
        }
        int startAngle = S1.getGraphicTrigoAngle();
        int arcAngle = S2.getGraphicTrigoAngle() - startAngle;
        // Unlike paint, the box has no extra pixel: AB 100x50 gives 200x100.
        sxdWriter.addArcElement(K.x - AB.width, K.y - AB.height, AB.width * 2, AB.height * 2, startAngle, arcAngle, prefix, secteurAngulaire.getArcColorStyle().getName());
    }
}
