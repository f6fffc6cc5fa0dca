/*
 * Lays out a centred map view. It places a central label for the ventilation root, an angular beam
 * of sectors around it, a label at the outer edge of each sector, link blocks between them, cap
 * blocks, and lines joining linked blocks. Geometry works in Cartesian coordinates centred on the
 * view, converted to screen points through cartesianOrigin. Every size derives from the allowed
 * dimension and the font metrics. No beam exists until reinit or setVentilation runs, and the
 * public setAllowedSize needs one because it resizes the beam. An inner overflow object tracks how
 * far the link blocks reach beyond the allowed size.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.boxes.TextBoxManager;
import net.ixsavex.atlas.display.blocks.BlockUtils;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.TransversalLine;
import net.ixsavex.atlas.display.layers.common.LiaisonBlockLayer;
import net.ixsavex.atlas.display.overflow.DefaultOverflow;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.SecteurAngulaireUtils;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.Transversalite;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public class CartecentreeLayer {

    private FaisceauAngulaire faisceauAngulaire;
    private TextBoxManager textBoxManager;
    /**
     * Horizontal and vertical extents from the centre that are handed to the beam's redim;
     * recomputed from the view size.
     */
    private Dimension AB = new Dimension(10, 10);
    /**
     * Extents from the centre used to place border labels. They are computed with a smaller
     * font-based margin than AB, so they exceed it whenever neither hits its floor.
     */
    private Dimension bordureDim = new Dimension(20, 20);
    private CartesianOrigin cartesianOrigin = new CartesianOrigin();
    /**
     * Beam centre in Cartesian coordinates, kept at 0,0, which cartesianOrigin maps to the middle
     * of the view.
     */
    private CartesianPoint faisceauCartesianCenter = new CartesianPoint(0, 0);
    /**
     * Border label blocks in the beam's sector order; bordureBlocksMap holds the same blocks keyed
     * by sector term code.
     */
    private LinkedList bordureBoxes = new LinkedList();
    private IntHashMap bordureBlocksMap = new IntHashMap();
    private LibelleBlock centralBlock = null;
    private LiaisonBlockLayer liaisonBlockLayer;
    private LinkedList transversalLineList = new LinkedList();
    private FontInfo fontInfo;
    /**
     * Holds -2 when there is no beam or no active sector, -1 when the beam has no sectors but the
     * ventilation has an active one, and the sector count otherwise.
     */
    private int secteurvisibility = -2;
    private InternalOverflow internalOverflowManager = new InternalOverflow();
    private ChapeauxLayer chapeauxLayer;

    /**
     * fontInfo must be set before setAllowedSize, which reads line height and character width.
     * Passing false skips the beam resize because no beam exists yet.
     */
    public CartecentreeLayer(TextBoxManager textBoxManager, Dimension dim, FontInfo fontInfo) {
        this.textBoxManager = textBoxManager;
        liaisonBlockLayer = new LiaisonBlockLayer(textBoxManager);
        chapeauxLayer = new ChapeauxLayer(textBoxManager);
        this.fontInfo = fontInfo;
        setAllowedSize(dim, false);
    }

    /**
     * The ventilation comes first because transversal lines look up link blocks that the
     * ventilation layout creates.
     */
    public void reinit(NavigationUnit navigationUnit) {
        setVentilation(navigationUnit);
        setTransversalite(navigationUnit.getTransversalite());
    }

    public void setVentilation(NavigationUnit navigationUnit) {
        setVentilation(navigationUnit.getVentilation());
        // Runs after the beam is built, since the visibility value depends on its sector count.
        initSecteurVisibility(navigationUnit);
    }

    public int getSecteurVisibility() {
        return secteurvisibility;
    }

    public CartesianOrigin getCartesianOrigin() {
        return cartesianOrigin;
    }

    public FaisceauAngulaire getFaisceauAngulaire() {
        return faisceauAngulaire;
    }

    public ChapeauxLayer getChapeauxLayer() {
        return chapeauxLayer;
    }

    public Set getUsedColorStyle() {
        if (faisceauAngulaire == null) {
            return Collections.EMPTY_SET;
        }
        return faisceauAngulaire.getUsedColorStyle();
    }

    /**
     * Collects skins from the central block, the first border block, the caps and every link
     * block; the set drops duplicates.
     */
    public Set getUsedBoxSkin() {
        Set set = new HashSet();
        if (centralBlock != null) {
            set.add(centralBlock.getBoxSkin());
        }
        if (bordureBoxes!=null) {
            if (bordureBoxes.size()>0) {
                LibelleBlock b=(LibelleBlock)bordureBoxes.get(0);
                set.add(b.getBoxSkin());
            }
        }
        set.addAll(chapeauxLayer.getUsedBoxSkin());
        List l = liaisonBlockLayer.getLiaisonBlockList();
        for (Iterator it = l.iterator(); it.hasNext();) {
            LiaisonBlock lb = (LiaisonBlock) it.next();
            set.add(lb.getBoxSkin());
        }
        return set;
    }

    public LibelleBlock getCentralBlock() {
        return centralBlock;
    }

    public LiaisonBlockLayer getLiaisonBlockLayer() {
        return liaisonBlockLayer;
    }

    public LibelleBlock getBordureBlock(Secteur secteur) {
        // Keyed by the sector term's code, the same key initBordureBoxes stores under.
        return (LibelleBlock) bordureBlocksMap.get(secteur.getSecteurTermeInAtlas().getCode());
    }

    public List getBordureLibelleList() {
        // Returns the internal list itself, which is cleared and refilled on each layout.
        return bordureBoxes;
    }

    public List getTransversalLineList() {
        return transversalLineList;
    }

    public Secteur getSecteurAt(Point point) {
        // Converts the screen point to Cartesian coordinates before hit-testing the beam's
        // sectors.
        return SecteurAngulaireUtils.getSecteur(faisceauAngulaire, cartesianOrigin.toCartesianPoint(point));
    }

    public void setAllowedSize(Dimension dim) {
        setAllowedSize(dim, true);
    }

    public Overflow getOverflow() {
        return internalOverflowManager;
    }

    public void setTransversalite(Transversalite transversalite) {
        // Lines are rebuilt from scratch. An item is skipped when either of its two link codes has
        // no block in the current layout.
        transversalLineList.clear();
        if (transversalite == null) {
            return;
        }
        Iterator it = transversalite.getTransversaliteItemList().iterator();
        while (it.hasNext()) {
            Transversalite.TransversaliteItem transversaliteItem = (Transversalite.TransversaliteItem) it.next();
            LiaisonBlock b1 = liaisonBlockLayer.getLiaisonBlock(transversaliteItem.getLiaison1VentilationCode());
            if (b1 == null) {
                continue;
            }
            LiaisonBlock b2 = liaisonBlockLayer.getLiaisonBlock(transversaliteItem.getLiaison2VentilationCode());
            if (b2 == null) {
                continue;
            }
            transversalLineList.add(new TransversalLine(b1, b2, transversaliteItem.getTransversaliteType()));
        }
    }

    private void setAllowedSize(Dimension dim, boolean withRedimFaisceau) {
        // May enlarge the caller's Dimension in place to at least 32x32.
        testDim(dim);
        internalOverflowManager.setAllowedSize(dim);
        int x = 0;
        int y = 0;
        // Example: a 400x300 view with line height 12 and M width 8 gives centre 200,150. AB
        // becomes 200-56 by 150-24 = 144x126, and bordureDim becomes 200-18 by 150-12 = 182x138,
        // since 56/3 truncates to 18.
        int centerX = dim.width / 2;
        int centerY = dim.height / 2;
        Point centrePoint = cartesianOrigin.setGraphicCoordinates(centerX, centerY);
        int interligne = fontInfo.getLineHeight();
        int charW = fontInfo.getMCharWidth();
        int l = centerX - charW * 7;
        int h = centerY - 2 * interligne;
        // Floors of 10 here and 15 for bordureDim keep the extents positive on views too small for
        // the font.
        if (l < 10) {
            l = 10;
        }
        if (h < 10) {
            h = 10;
        }
        AB = new Dimension(l, h);
        l = centerX - charW * 7 / 3;
        h = centerY - interligne;
        if (l < 15) {
            l = 15;
        }
        if (h < 15) {
            h = 15;
        }
        bordureDim = new Dimension(l, h);
        chapeauxLayer.redim(dim, fontInfo);
        // Only once a beam exists: rebuild its geometry, then the caps, border labels and links,
        // for the new size.
        if (withRedimFaisceau) {
            faisceauAngulaire.redim(faisceauCartesianCenter, AB);
            chapeauxLayer.reinit(faisceauAngulaire, cartesianOrigin);
            initBordureBoxes();
            if (centralBlock != null) {
                // translate adds the new centre's coordinates to the block's current position; the
                // block itself is not rebuilt.
                centralBlock.getRectangle().translate(centrePoint.x, centrePoint.y);
            }
            // Passes false, whereas a new ventilation passes true.
            initliaisonBlocks(false);
        }
    }

    private void testDim(Dimension dim) {
        if (dim.width < 32) {
            dim.width = 32;
        }
        if (dim.height < 32) {
            dim.height = 32;
        }
    }

    private void initBordureBoxes() {
        bordureBoxes.clear();
        bordureBlocksMap.clear();
        // One border block per sector, with text boxes fetched from the manager under type 0.
        int count = faisceauAngulaire.getSecteurAngulaireCount();
        for (int i = 0; i < count; i++) {
            SecteurAngulaire sa = faisceauAngulaire.getSecteurAngulaire(i);
            Secteur secteur = sa.getSecteur();
            TermeInAtlas termeInAtlas = secteur.getSecteurTermeInAtlas();
            LibelleBlock libelleBlock = createBordureLibelleBlock(termeInAtlas, sa, textBoxManager.getTextBox((short) 0, termeInAtlas.getCode()));
            bordureBoxes.add(libelleBlock);
            bordureBlocksMap.put(secteur.getSecteurTermeInAtlas().getCode(), libelleBlock);
        }
    }

    private LibelleBlock createBordureLibelleBlock(TermeInAtlas termeInAtlas, SecteurAngulaire sa, TextBox textBox) {
        Dimension dim = textBox.getDimension();
        // The label's centre is where the sector's mid-angle ray meets an ellipse of bordureDim
        // reduced by half the label's size. The box centred there therefore reaches outward to
        // about bordureDim.
        double midTheta = SecteurAngulaireUtils.getCartesianEllipseAngle(sa, 0.5f);
        CartesianPoint point = CartesianUtils.getAngleIntersection(faisceauAngulaire.getCartesianCenter(), midTheta, bordureDim.width - dim.width / 2, bordureDim.height - dim.height / 2);
        Point org = cartesianOrigin.toGraphicPoint(point);
        Point p = BlockUtils.getNorthWest(org, 0, dim);
        return new LibelleBlock(termeInAtlas, (short) 3, textBox, new Rectangle(p, dim));
    }

    private void setVentilation(Ventilation ventilation) {
        // Order matters: the central block and the beam, spanning a full turn from 0 to 2π, must
        // exist before the caps, border labels and links that read them.
        initcentralBlock(ventilation);
        faisceauAngulaire = new FaisceauAngulaire(ventilation, 0, Math.PI * 2);
        faisceauAngulaire.redim(faisceauCartesianCenter, AB);
        chapeauxLayer.reinit(faisceauAngulaire, cartesianOrigin);
        initBordureBoxes();
        initliaisonBlocks(true);
    }

    private void initcentralBlock(Ventilation ventilation) {
        TermeInAtlas root = ventilation.getRoot();
        // Without a root there is no central block, and links are laid out without reserving its
        // area.
        if (root == null) {
            centralBlock = null;
        } else {
            TextBox textBox = textBoxManager.getTextBox((short) 4, root.getCode());
            Dimension dim = textBox.getDimension();
            Point org = cartesianOrigin.toGraphicPoint(faisceauCartesianCenter);
            Point p = BlockUtils.getNorthWest(org, 0, dim);
            Rectangle r = new Rectangle(p, dim);
            centralBlock = new LibelleBlock(root, (short) 1, textBox, r);
        }
    }

    private void initliaisonBlocks(boolean initcompute) {
        LiaisonBlock liaisonBlock = null;
        liaisonBlockLayer.clearExistingRectangles();
        if (centralBlock != null) {
            // Registers the central block as occupied space for link placement, with the value 26;
            // the border label areas below are registered with 0.
            liaisonBlockLayer.addExistingRectangle(centralBlock.getRectangle(), 26);
        }
        // Reserve a small area above the first line of each border label
        for (Iterator it = bordureBoxes.iterator(); it.hasNext();) {
            LibelleBlock libelleblock = (LibelleBlock) it.next();
            TextBox textBox = libelleblock.getTextBox();
            TextBox.Line line = textBox.getLine(0);
            Point libelleorg = libelleblock.getLocation();
            Point linestart = line.getStartPoint();
            // The reserved strip is 12 pixels wide and centred on the first line's middle. For
            // example, label x 100, line start 4 and line length 60 give 100 + 4 + 30 - 6 = 128.
            // It starts ascent minus 2 above the line's start point and is ascent minus 4 high.
            int linex = libelleorg.x + linestart.x + line.getLineLength() / 2 - 6;
            int liney = libelleorg.y + linestart.y - (line.getLineAscent() - 2);
            liaisonBlockLayer.addExistingRectangle(new Rectangle(linex, liney, 12, line.getLineAscent() - 4), 0);
        }
        liaisonBlockLayer.init(faisceauAngulaire, cartesianOrigin, initcompute);
        // Overflow is recomputed from the bounding rectangle of all link blocks after each
        // placement.
        internalOverflowManager.checkOverflow(liaisonBlockLayer.getGlobalRectangle());
    }

    private void initSecteurVisibility(NavigationUnit navigationUnit) {
        if (faisceauAngulaire == null) {
            secteurvisibility = -2;
        } else {
            secteurvisibility = faisceauAngulaire.getSecteurAngulaireCount();
            // With zero sectors, whether the ventilation has an active sector decides between -1
            // and -2.
            if (secteurvisibility == 0) {
                Ventilation ventilation = navigationUnit.getVentilation();
                if (VentilationUtils.getFirstActiveSecteur(ventilation) == null) {
                    secteurvisibility = -2;
                } else {
                    secteurvisibility = -1;
                }
            }
        }
    }


    /**
     * Exposes DefaultOverflow's size reset and clears any earlier overflow before each check, so
     * the result reflects only the latest link layout.
     */
    class InternalOverflow extends DefaultOverflow {

        InternalOverflow() {
            // Starts at 0x0; the outer constructor sets the real size through setAllowedSize.
            super(new Dimension(0, 0));
        }

        void setAllowedSize(Dimension dimension) {
            reinitAllowedSize(dimension);
        }

        protected void checkOverflow(Rectangle rect) {
            clearOverflow();
            super.checkOverflow(rect);
        }

    }

}
