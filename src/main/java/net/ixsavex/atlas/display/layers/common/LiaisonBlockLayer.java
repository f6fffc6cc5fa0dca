/*
 * Places one text block for each liaison of every angular sector around the centre of a
 * FaisceauAngulaire and pushes it outward until it overlaps no block already placed. Each liaison
 * takes a fraction from rapports or getRapport, which picks an angle in its sector; translation
 * turns that angle into a step, and checkIntersection steps the block away from every registered
 * rectangle. Placed rectangles are kept, padded, in a growable array that also builds a bounding
 * union. Blocks are kept in both a list and a map keyed by ventilation code, so a later init can
 * reuse them. Callers must clear the rectangles themselves between layouts.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.boxes.TextBoxManager;
import net.ixsavex.atlas.display.blocks.BlockUtils;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaireUtils;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.LiaisonList;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.geometry.CartesianOrigin;

public class LiaisonBlockLayer {

    /**
     * Padded obstacle rectangles, valid only up to rectangleSize; the array grows by doubling.
     */
    private Rectangle[] rectangles = new Rectangle[32];
    private int rectangleSize = 0;
    private TextBoxManager textBoxManager;
    private Point graphicCenter;
    private List<LiaisonBlock> liaisonBlockList = new ArrayList<LiaisonBlock>();
    /**
     * Live read-only view handed out by getLiaisonBlockList, so callers see later additions
     * without being able to change the list.
     */
    private List<LiaisonBlock> unmodifiableList = Collections.unmodifiableList(liaisonBlockList);
    /**
     * Fractions 1/2, 1/4, 3/4, 1/8, ... that split a sector ever more finely, so early liaisons
     * sit far apart; getRapport uses entry n-1 for n up to 15.
     */
    private final static float[] rapports = {
        0.5f,
        0.25f,
        0.75f,
        0.125f,
        0.625f,
        0.375f,
        0.875f,
        0.0625f,
        0.5625f,
        0.3125f,
        0.8125f,
        0.1875f,
        0.6875f,
        0.4375f,
        0.9375f
    };
    private IntHashMap liaisonBlockMap = new IntHashMap();
    /**
     * Union of all padded rectangles since the last clearExistingRectangles; null while none has
     * been added.
     */
    private Rectangle globalRectangle;

    public LiaisonBlockLayer(TextBoxManager textBoxManager) {
        this.textBoxManager = textBoxManager;
    }

    public List getLiaisonBlockList() {
        return unmodifiableList;
    }

    /**
     * Returns the first block in list order that contains the point, or null if none does.
     */
    public LiaisonBlock getLiaisonBlockAt(Point point) {
        int count = liaisonBlockList.size();
        for (int i = 0; i < count; i++) {
            LiaisonBlock liaisonBlock = liaisonBlockList.get(i);
            if (liaisonBlock.contains(point)) {
                return liaisonBlock;
            }
        }
        return null;
    }

    public Rectangle getGlobalRectangle() {
        return globalRectangle;
    }

    public LiaisonBlock getLiaisonBlock(int ventilationCode) {
        return (LiaisonBlock) liaisonBlockMap.get(ventilationCode);
    }

    /**
     * Keeps the array itself and drops only the count, so old entries are overwritten by later
     * additions.
     */
    public void clearExistingRectangles() {
        rectangleSize = 0;
        globalRectangle = null;
    }

    public void clearLiaisonBlocks() {
        liaisonBlockList.clear();
        liaisonBlockMap.clear();
    }

    /**
     * Places the blocks for every liaison of every sector; rectangles already registered stay
     * obstacles, as this method does not clear them.
     */
    public void init(FaisceauAngulaire faisceauAngulaire, CartesianOrigin cartesianOrigin, boolean reinit) {
        // With reinit true, blocks are rebuilt from scratch; with false, blocks already in the map
        // are reused and only moved back to the centre.
        if (reinit) {
            clearLiaisonBlocks();
        }

        graphicCenter = cartesianOrigin.toGraphicPoint(faisceauAngulaire.getCartesianCenter());
        int secteurAngulaireCount = faisceauAngulaire.getSecteurAngulaireCount();
        for (int i = 0; i < secteurAngulaireCount; i++) {
            SecteurAngulaire secteurAngulaire = faisceauAngulaire.getSecteurAngulaire(i);
            LiaisonList liaisonList = secteurAngulaire.getSecteur().getLiaisonList();
            int liaisonListLength = liaisonList.getLiaisonCount();
            // Each sector's sequence starts afresh; with fewer than three sectors it starts at 2,
            // so the first liaison takes 0.25 rather than the sector's midpoint.
            int rapport = 1;
            if (secteurAngulaireCount < 3) {
                rapport = 2;
            }
            for (int j = 0; j < liaisonListLength; j++) {
                Liaison liaison = liaisonList.getLiaison(j);
                LiaisonBlock liaisonBlock;
                if (reinit) {
                    liaisonBlock = createLiaisonBlock(liaison);
                } else {
                    liaisonBlock = reinitLiaisonBlock(liaison);
                }
                // Step of length 10 on its dominant axis, pointing toward the angle picked for
                // this liaison's fraction.
                Translation translation = translation(SecteurAngulaireUtils.getCartesianEllipseAngle(secteurAngulaire, getRapport(rapport)), 10);

                Rectangle2D rect2 = new Rectangle2D.Double();
                rect2.setRect(liaisonBlock.getRectangle());
                // Every block starts three steps out before any collision check, leaving space
                // around the centre.
                translate(rect2, translation, 3);
                checkIntersection(rect2, translation);
                liaisonBlock.setRectangle(new Rectangle((int) Math.round(rect2.getX()), (int) Math.round(rect2.getY()), (int) Math.round(rect2.getWidth()), (int) Math.round(rect2.getHeight())));

                // Registered with 2 units of padding, so the next blocks keep a small gap from
                // this one.
                addExistingRectangle(liaisonBlock.getRectangle(), 2);
                // Reused blocks may already be in the list; this keeps each one listed once.
                if (!liaisonBlockList.contains(liaisonBlock)) {
                    liaisonBlockList.add(liaisonBlock);
                }
                rapport++;
            }
        }
    }

    /**
     * Registers an obstacle grown by padding on all sides and adds it to the global bounds; full
     * storage doubles, which always works since it starts at 32.
     */
    public void addExistingRectangle(Rectangle rectangle, int padding) {
        if (rectangles.length == rectangleSize) {
            Rectangle[] newArray = new Rectangle[rectangleSize * 2];
            System.arraycopy(rectangles, 0, newArray, 0, rectangleSize);
            rectangles = newArray;
        }
        // A 20x20 rectangle at (10,10) with padding 2 becomes 24x24 at (8,8).
        Rectangle paddedRectangle = new Rectangle(rectangle.x - padding, rectangle.y - padding, rectangle.width + 2 * padding, rectangle.height + 2 * padding);
        rectangles[rectangleSize] = paddedRectangle;
        addToGlobal(paddedRectangle);
        rectangleSize++;
    }

    private void addToGlobal(Rectangle rectangle) {
        if (globalRectangle == null) {
            globalRectangle = rectangle;
        } else {
            globalRectangle = globalRectangle.union(rectangle);
        }
    }

    private void translate(Rectangle2D rect2, Translation translation, int k) {
        rect2.setRect(rect2.getX() + translation.getX() * k, rect2.getY() + translation.getY() * k, rect2.getWidth(), rect2.getHeight());
    }

    // Moves the rectangle along the translation until it overlaps none of the existing rectangles.
    private void checkIntersection(Rectangle2D rect2, Translation translation) {
        // Checks newest rectangles first; at the first overlap it steps until clear of that one,
        // then rescans all, since the move may hit others. Each step has a 10-unit component on
        // one axis, so the block keeps moving outward and clears every rectangle after finitely
        // many steps.
        for (int i = rectangleSize - 1; i >= 0; i--) {
            Rectangle rect = rectangles[i];
            if (rect.intersects(rect2)) {
                translate(rect2, translation, 1);
                while (rect.intersects(rect2)) {
                    translate(rect2, translation, 1);
                }
                checkIntersection(rect2, translation);
                break;
            }
        }
    }

    /**
     * Returns the n-th fraction (n starting at 1) of a sector. Past 15, n falls in group p holding
     * the p values after the triangular number p(p-1)/2. Odd offsets k give (k+1)/(2(p+1)) rising
     * from the start; even ones give 1-k/(2(p+1)) falling from the end.
     */
    private float getRapport(int n) {
        if (n <= 15) {
            return rapports[n - 1];
        }
        // For n=16: p=ceil(sqrt 32)=6, k=15, offset 1 is odd, so 2/14 = 0.143; n=17 gives offset
        // 2, so 1-2/14 = 0.857.
        int p = (int) Math.ceil(Math.sqrt(2.0 * n));
        int k = (p * (p - 1)) / 2;
        if (k >= n) {
            p = p - 1;
            k = (p * (p - 1)) / 2;
        }
        k = n - k;
        float d = 0.5f;

        if ((k & 1) == 0) {
            d = 1 - (k / (2 * (p + 1.0f)));
        } else {
            k++;
            d = (k / (2 * (p + 1.0f)));
        }
        return d;
    }

    /**
     * Falls back to creating a block if this ventilation code has none yet; otherwise it moves the
     * existing rectangle in place back to the centre position so layout restarts from there.
     */
    private LiaisonBlock reinitLiaisonBlock(Liaison liaison) {
        LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockMap.get(liaison.getVentilationCode());
        if (liaisonBlock == null) {
            return createLiaisonBlock(liaison);
        }
        Rectangle rect = liaisonBlock.getRectangle();
        rect.setLocation(BlockUtils.getNorthWest(graphicCenter.x, graphicCenter.y, 0, rect.width, rect.height));
        return liaisonBlock;
    }

    private LiaisonBlock createLiaisonBlock(Liaison liaison) {
        TermeInAtlas term = liaison.getTermeInAtlas();
        short boxType = 0;
        // Maps liaison position 1, 2, 3 to box type 2, 3, 1; any other position stops the layout
        // with an exception.
        switch (liaison.getPosition()) {
            case 1:
                boxType = 2;
                break;
            case 2:
                boxType = 3;
                break;
            case 3:
                boxType = 1;
                break;
            default:
                throw new IllegalStateException("unknown liaison.getPosition() value");
        }
        TextBox textBox = textBoxManager.getTextBox(boxType, term.getCode());
        Dimension dimension = textBox.getDimension();
        Point nw = BlockUtils.getNorthWest(graphicCenter, 0, dimension);
        LiaisonBlock liaisonBlock = new LiaisonBlock(liaison, textBox, new Rectangle(nw, dimension), boxType);
        liaisonBlockMap.put(liaison.getVentilationCode(), liaisonBlock);
        return liaisonBlock;
    }

    /**
     * Scales the direction so its larger axis component is exactly ±k; y is negated because
     * graphic y grows downward. Angle 0 gives (10,0), pi/2 gives (0,-10), pi/4 gives (10,-10).
     */
    private Translation translation(double radians, int k) {
        double x = 0;
        double y = 0;
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        if (Math.abs(cos) > 0.5) {
            x = (cos > 0) ? k : -k;
            y = -k * (sin / (Math.abs(cos)));
        } else {
            x = k * (cos / (Math.abs(sin)));
            y = (sin > 0) ? -k : k;
        }
        return new Translation(x, y);
    }


    /**
     * One collision step; translate multiplies it by a step count.
     */
    private static class Translation {

        private double x;
        private double y;

        Translation(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }
}
