/*
 * Turns a Ventilation's active secteurs into an ordered list of segmentations, one per angular
 * sector, each holding the color style of its separator with the previous sector and an optional
 * Chapeau that groups consecutive sectors under one top-level ancestor. The constructor builds the
 * segmentations and splits the arc evenly between them. redim must be called before sectors or
 * sommets are read: dim fills the sommets and, on its first call only, creates the sector objects
 * and sets each Chapeau's angles.
 */
package net.ixsavex.atlas.display.secteurs;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ixsavex.atlas.display.secteurs.secteurangulaire.Chapeau;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.FaisceauAngleInfo;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.Homothetie;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.Sommet;
import net.ixsavex.atlas.ventilation.ColorStyle;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

/**
 * Représente une ventilation sous forme de secteurs angulaires.
 */
public class FaisceauAngulaire {

    /**
     * Kept in traversal order; entry i backs secteursAngulaires[i], which spans sommets[i] to
     * sommets[i+1].
     */
    private LinkedList segmentations = new LinkedList();
    /**
     * Chapeaux are added the first time a segmentation uses them, so the list follows the order in
     * which they first appear.
     */
    private List<Chapeau> chapeauList = new ArrayList<Chapeau>();
    private FaisceauAngleInfo angleInfo;
    private Dimension AB;
    private CartesianPoint cartesianCenter;
    private InternalSecteurAngulaire[] secteursAngulaires;
    /**
     * Holds one more entry than there are sectors, because adjacent sectors share a boundary
     * sommet.
     */
    private Sommet[] sommets;
    private Homothetie homothetie;
    private ColorStyle globalColorStyle;
    private double trigoSecteurArc;
    private double xyRatio;
    /**
     * Set by the first dim call; later calls reuse the sectors created then.
     */
    private boolean isInit = false;

    public FaisceauAngulaire(Ventilation ventilation, double cartesianTrigoAngleStart, double cartesianTrigoAngleArc) {
        initSegmentation(ventilation);
        int nbSecteursAngulaire = segmentations.size();
        if (nbSecteursAngulaire > 0) {
            // A 2π arc over 4 segmentations gives π/2 per sector; with no active secteur the arc
            // is 0, which avoids dividing by zero.
            trigoSecteurArc = cartesianTrigoAngleArc / nbSecteursAngulaire;
        } else {
            trigoSecteurArc = 0;
        }
        angleInfo = new FaisceauAngleInfo(cartesianTrigoAngleStart, cartesianTrigoAngleArc, nbSecteursAngulaire);
        this.secteursAngulaires = new InternalSecteurAngulaire[nbSecteursAngulaire];
        // Both arrays stay empty until dim fills them.
        this.sommets = new Sommet[nbSecteursAngulaire + 1];
    }

    public double getCartesianTrigoSecteurArc() {
        return trigoSecteurArc;
    }

    public double getXYRatio() {
        return xyRatio;
    }

    public Dimension getAB() {
        return AB;
    }

    public void redim(CartesianPoint center, Dimension AB) {
        // The ratio comes from the given semi-axes; for example, 300x200 gives 1.5.
        double xyRatio = ((double) AB.width) / ((double) AB.height);
        dim(center, AB, xyRatio);
    }

    public void redim(CartesianPoint center, double xyRatio) {
        // Fixes the height at 500 and scales the width, truncating: a ratio of 1.5 gives 750x500.
        Dimension AB = new Dimension((int) (500 * xyRatio), 500);
        dim(center, AB, xyRatio);
    }

    private void dim(CartesianPoint center, Dimension AB, double xyRatio) {
        this.cartesianCenter = center;
        this.AB = AB;
        this.xyRatio = xyRatio;
        // Read before isInit is set, so only the first call creates sectors and sets chapeau
        // angles.
        boolean init = !isInit;
        isInit = true;
        homothetie = new Homothetie(center, AB);
        // Each sommet is computed before the sector that uses it, because the
        // InternalSecteurAngulaire constructor reads sommets[i] and sommets[i+1] to pick its arc
        // type.
        sommets[0] = homothetie.getSommet(angleInfo, 0);
        for (int i = 0; i < segmentations.size(); i++) {
            sommets[i + 1] = homothetie.getSommet(angleInfo, i + 1);
            if (init) {
                secteursAngulaires[i] = new InternalSecteurAngulaire(i, (Segmentation) segmentations.get(i));
            }
        }
        // Later redim calls leave the chapeau angles as computed with the first homothetie.
        if (init) {
            for (Chapeau chapeau : chapeauList) {
                chapeau.initAngle(angleInfo, homothetie);
            }
        }
    }

    public CartesianPoint getCartesianCenter() {
        return cartesianCenter;
    }

    public int getSecteurAngulaireCount() {
        return secteursAngulaires.length;
    }

    public SecteurAngulaire getSecteurAngulaire(int i) {
        return secteursAngulaires[i];
    }

    public int getChapeauCount() {
        return chapeauList.size();
    }

    public Chapeau getChapeau(int i) {
        return chapeauList.get(i);
    }

    /**
     * Collects the global style and each segmentation's arc and separator styles; duplicates
     * collapse under the set's equality.
     */
    public HashSet getUsedColorStyle() {
        HashSet colorSet = new HashSet();
        colorSet.add(globalColorStyle);
        Iterator<Segmentation> segmentationIt = segmentations.iterator();
        while (segmentationIt.hasNext()) {
            Segmentation segmentation = segmentationIt.next();
            colorSet.add(segmentation.secteurColorStyle);
            colorSet.add(segmentation.separatorWithPreviousColorStyle);
        }
        return colorSet;
    }

    /**
     * Appends to the existing lists; the constructor calls it once. If there is no active secteur,
     * only the global style is set. The first segmentation uses the ventilation's style as its
     * separator, and when its secteur sits below depth 0, it starts a chapeau for its depth-0
     * ancestor.
     */
    public void initSegmentation(Ventilation ventilation) {
        Segmentation nextSecteurAngulaire = null;
        Chapeau chapeau = null;
        int chapeauLevel0 = 0;
        Secteur firstActiveSecteur = VentilationUtils.getFirstActiveSecteur(ventilation);
        globalColorStyle = ventilation.getColorStyle();
        if (firstActiveSecteur == null) {
            return;
        }
        if (firstActiveSecteur.getProfondeur() > chapeauLevel0) {
            Secteur ancestor = VentilationUtils.getParentAt(chapeauLevel0, firstActiveSecteur);
            chapeau = new Chapeau(ancestor, segmentations.size());
        }
        nextSecteurAngulaire = createSegmentation(firstActiveSecteur, globalColorStyle, chapeau);
        while (nextSecteurAngulaire != null) {
            // Each call appends one segmentation and returns it, so the loop ends when no
            // following active secteur exists.
            nextSecteurAngulaire = getNextSegmentation(nextSecteurAngulaire.secteur, chapeauLevel0, nextSecteurAngulaire.chapeau);
        }
    }

    private Segmentation getNextSegmentation(Secteur currentSecteur, int chapeauLevel0, Chapeau chapeau) {
        VentilationUtils.FollowingSecteur followingActiveSecteur = VentilationUtils.getFollowingActiveSecteur(currentSecteur, chapeauLevel0);
        if (followingActiveSecteur == null) {
            return null;
        }
        if (followingActiveSecteur.isDescendant()) {
            // When moving down to a descendant, the separator takes the current secteur's style
            // and the chapeau carries on.
            return createSegmentation(followingActiveSecteur.getFollowingSecteur(), currentSecteur.getColorStyle(), chapeau);
        } else {
            Secteur firstSecteur = followingActiveSecteur.getFollowingSecteur();
            Secteur firstSecteurAncestor = followingActiveSecteur.getFollowingSecteurAncestor();
            // When the following ancestor is at depth 0, the chapeau changes. It becomes none if
            // the following secteur is that ancestor itself. Otherwise a new one starts at the
            // index of the segmentation about to be created. At deeper levels the current chapeau
            // is kept.
            if (firstSecteurAncestor.getProfondeur() == chapeauLevel0) {
                if (firstSecteur.equals(firstSecteurAncestor)) {
                    chapeau = null;
                } else {
                    chapeau = new Chapeau(firstSecteurAncestor, segmentations.size());
                }
            }
            return createSegmentation(firstSecteur, getBrotherColorStyle(followingActiveSecteur.getCurrentSecteurAncestor(), followingActiveSecteur.getFollowingSecteurAncestor()), chapeau);
        }
    }

    private Segmentation createSegmentation(Secteur secteur, ColorStyle colorDiff, Chapeau chapeau) {
        Segmentation sg = new Segmentation(secteur, colorDiff);
        if (chapeau != null) {
            // The first segmentation that uses a chapeau initializes and registers it, and each
            // later one increments it.
            if (chapeau.isInitialized()) {
                chapeau.increment();
            } else {
                chapeau.initialize();
                chapeauList.add(chapeau);
            }
            sg.chapeau = chapeau;
        }
        segmentations.add(sg);
        return sg;
    }

    /**
     * Siblings with equal styles keep that style for the separator; otherwise it falls back to the
     * parent's style, or to the ventilation's style at top level.
     */
    private ColorStyle getBrotherColorStyle(Secteur currentSecteur, Secteur followingSecteur) {
        ColorStyle currentColorStyle = currentSecteur.getColorStyle();
        ColorStyle nextColorStyle = followingSecteur.getColorStyle();
        if (currentColorStyle.equals(nextColorStyle)) {
            return currentColorStyle;
        } else {
            Secteur parent = currentSecteur.getParent();
            if (parent != null) {
                return parent.getColorStyle();
            } else {
                return currentSecteur.getVentilation().getColorStyle();
            }
        }
    }


    /**
     * Pairs a secteur with its separator style and with the secteur's own style, read once at
     * creation.
     */
    private class Segmentation {

        Secteur secteur;
        ColorStyle separatorWithPreviousColorStyle;
        ColorStyle secteurColorStyle;
        Chapeau chapeau;

        private Segmentation(Secteur secteur, ColorStyle separatorWithPreviousColorStyle) {
            this.secteur = secteur;
            this.separatorWithPreviousColorStyle = separatorWithPreviousColorStyle;
            this.secteurColorStyle = secteur.getColorStyle();
        }
    }

    private class InternalSecteurAngulaire implements SecteurAngulaire {

        private Segmentation segmentation;
        private int index;
        private short arcType;

        private InternalSecteurAngulaire(int index, Segmentation segmentation) {
            this.index = index;
            this.segmentation = segmentation;
            double a1 = sommets[index].getCartesianEllipseAngle();
            double a2 = sommets[index + 1].getCartesianEllipseAngle();
            // For example, a1=0 and a2=π give a difference of π and arc type 1. Equal angles give
            // type 2. Otherwise the type depends only on whether a2 is numerically below a1.
            double difa = CartesianUtils.modulo2pi(a2 - a1);
            // arc types: 1 half circle, 2 full circle, 3 and 4 partial arcs by direction
            if (difa == Math.PI) {
                arcType = 1;
            } else {
                if ((difa == 0) || (difa == 2 * Math.PI)) {
                    arcType = 2;
                } else {
                    if (a2 < a1) {
                        arcType = 4;
                    } else {
                        arcType = 3;
                    }
                }
            }
        }

        public FaisceauAngulaire getFaisceauAngulaire() {
            return FaisceauAngulaire.this;
        }

        public Secteur getSecteur() {
            return segmentation.secteur;
        }

        public short getArcType() {
            return arcType;
        }

        public int getIndex() {
            return index;
        }

        public ColorStyle getSeparatorWithPreviousColorStyle() {
            return segmentation.separatorWithPreviousColorStyle;
        }

        public ColorStyle getArcColorStyle() {
            return segmentation.secteurColorStyle;
        }

        public Sommet getFirstSommet() {
            return sommets[index];
        }

        public Sommet getSecondSommet() {
            return sommets[index + 1];
        }
    }
}
