/*
 * Renders atlas blocks in three ways: painting on an AWT Graphics, writing SVG elements and
 * writing SXD drawing elements. Libellé blocks become text boxes, with a background, an optional
 * border and one string per line. Transversal lines and rayons become straight lines or connectors
 * between blocks. SVG export shifts every coordinate by a Translation, while painting and SXD use
 * the block locations as they are. For SXD connectors, the side of each block to attach to is
 * chosen from the direction of the other block compared with the box's own proportions.
 */
package net.ixsavex.atlas.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.IOException;

import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.TransversalLine;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.svg.SVGWriter;

public class CommonDisplay {

    public final static String SVG_TRANSVERSALLINE_CLASSNAME = "transversal_line";
    /**
     * Side codes that getGluePoint returns and that are passed to the SXD connector as glue point
     * indices.
     */
    private static final int TOP = 0;
    private static final int RIGHT = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;


    private CommonDisplay() {
    }

    public static void paint(LibelleBlock libelleBlock, Graphics g) {
        paint(libelleBlock.getTextBox(), g, libelleBlock.getLocation());
    }

    /**
     * Uses the block's own id as the index, so the written id is atlasId_id.
     */
    public static void exportSXD(LibelleBlock libelleBlock, SXDWriter sxdwriter, String atlasId, String atlasProfileName) throws IOException {
        exportSXD(libelleBlock.getTextBox(), libelleBlock.getLocation(), libelleBlock.getId(), sxdwriter, atlasId, atlasProfileName);
    }

    /**
     * Lets the caller choose the index; passing -1 leaves the element without an id.
     */
    public static void exportSXD(LibelleBlock libelleBlock, SXDWriter sxdwriter, String atlasId, String atlasProfileName, int index) throws IOException {
        exportSXD(libelleBlock.getTextBox(), libelleBlock.getLocation(), index, sxdwriter, atlasId, atlasProfileName);
    }

    public static void paint(TextBox textBox, Graphics g, Point location) {
        paint(textBox, textBox.getBoxSkin(), g, location);
    }

    /**
     * An opaque skin gets a filled box of the full dimension. Otherwise only each line's text
     * extent is filled, and only when a background colour is set. Text is then drawn on each
     * line's baseline, at location plus the line's start point, over any background.
     */
    public static void paint(TextBox textBox, BoxSkin boxSkin, Graphics g, Point location) {
        Dimension dim = textBox.getDimension();
        int nbre = textBox.getLineCount();
        int x = location.x;
        int y = location.y;
        int w = dim.width;
        int h = dim.height;
        if (boxSkin.isOpaque()) {
            g.setColor(boxSkin.getBackgroundColor());
            g.fillRect(x, y, w, h);
            Color borderColor = boxSkin.getBorderColor();
            if (borderColor != null) {
                g.setColor(borderColor);
                // Width and height minus 1 keep the outline inside the filled w by h area, since
                // drawRect covers one extra pixel on each axis.
                g.drawRect(x, y, w - 1, h - 1);
            }
        } else {
            Color color = boxSkin.getBackgroundColor();
            if (color != null) {
                g.setColor(color);
                for (int i = 0; i < nbre; i++) {
                    TextBox.Line line = textBox.getLine(i);
                    Point p = line.getStartPoint();
                    // The fill starts ascent - 2 above the baseline and is ascent + descent - 1
                    // tall. With start point (5, 14), ascent 12 and descent 3, it runs from x+5,
                    // y+4 for 14 pixels down and the line length across.
                    g.fillRect(x + p.x, y + p.y - (line.getLineAscent() - 2), line.getLineLength(), line.getLineAscent() + line.getLineDescent() - 1);
                }
            }
        }
        g.setFont(boxSkin.getFont());
        g.setColor(boxSkin.getTextColor());
        for (int i = 0; i < nbre; i++) {
            TextBox.Line line = textBox.getLine(i);
            Point p = line.getStartPoint();
            g.drawString(line.getLineString(), x + p.x, y + p.y);
        }
    }

    /**
     * Writes one text box element styled "boite:" plus the skin name, on the layer named by the
     * profile, with the block's position and size and the whole text as content. The attributes
     * must be added before endOpenTag.
     */
    public static void exportSXD(TextBox textBox, Point location, int index, SXDWriter sxdwriter, String atlasId, String atlasProfileName) throws IOException {
        sxdwriter.startTextBoxOpenTag();
        sxdwriter.addStyleNameAttribute("boite:" + textBox.getBoxSkin().getSkinName());
        sxdwriter.addLayerAttribute(atlasProfileName);
        // An index of -1 or less omits the id attribute.
        if (index > -1) {
            sxdwriter.addIdAttribute(atlasId + "_" + index);
        }
        sxdwriter.addPositionAttributes(location);
        Dimension dim = textBox.getDimension();
        sxdwriter.addDimensionAttributes(dim);
        sxdwriter.endOpenTag();
        sxdwriter.addTextElement(textBox.getText());
        sxdwriter.closeTextBox();
    }

    /**
     * Writes a group annotated with the term's URI and block position, holding the enclosing
     * rectangle and one text element per line. All coordinates are shifted by the translation.
     */
    public static void exportSVG(LibelleBlock libelleBlock, SVGWriter svgwriter, Translation translation) throws IOException {
        TermeInAtlas terme = libelleBlock.getTermeInAtlas();
        Rectangle rect = libelleBlock.getRectangle();
        int x = rect.x + translation.getWestTranslation();
        int y = rect.y + translation.getNorthTranslation();
        TextBox textBox = libelleBlock.getTextBox();
        int nbre = textBox.getLineCount();
        BoxSkin boxSkin = textBox.getBoxSkin();
        svgwriter.startGroupOpenTag();
        svgwriter.addAttribute("atlas:terme-uri", AtlasURI.toURIString(terme));
        svgwriter.addAttribute("atlas:block-position", libelleBlock.getPositionString());
        svgwriter.endOpenTag();
        // dessin du rectangle encadrant
        svgwriter.startRectOpenTag(x, y, rect.width, rect.height);
        svgwriter.addFillAttribute(boxSkin.getBackgroundColor());
        svgwriter.addStrokeAttribute(boxSkin.getBorderColor());
        svgwriter.closeEmptyTag();
        // écriture du texte
        for (int i = 0; i < nbre; i++) {
            TextBox.Line line = textBox.getLine(i);
            Point p = line.getStartPoint();
            DisplayUtils.addTextElement(svgwriter, x + p.x, y + p.y, line.getLineString(), boxSkin);
        }
        svgwriter.closeGroup();
    }

    public static void paint(TransversalLine transversalLine, Graphics2D g2) {
        g2.setColor(Color.DARK_GRAY);
        // Antialiasing is turned on for this one line and then set to off, not restored to
        // whatever it was before.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Point p1 = transversalLine.getBlock1().getCenterPoint();
        Point p2 = transversalLine.getBlock2().getCenterPoint();
        g2.drawLine(p1.x, p1.y, p2.x, p2.y);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    public static void exportSVG(TransversalLine transversalLine, SVGWriter svgwriter, Translation translation) throws IOException {
        // Both ends are block centres shifted by the same translation as the exported text blocks,
        // so the line stays aligned with them.
        Point startPoint = transversalLine.getBlock1().getCenterPoint();
        Point endPoint = transversalLine.getBlock2().getCenterPoint();
        svgwriter.startLineOpenTag(
                startPoint.x + translation.getWestTranslation(),
                startPoint.y + translation.getNorthTranslation(),
                endPoint.x + translation.getWestTranslation(),
                endPoint.y + translation.getNorthTranslation());
        svgwriter.addStrokeAttribute(Color.GRAY);
        svgwriter.closeEmptyTag();
    }

    /**
     * Builds a connector between the two blocks' shapes, named atlasId_blockId, with each glue
     * side chosen to face the other block.
     */
    public static void exportSXD(TransversalLine transversalLine, SXDWriter sxdwriter, String atlasId, String atlasProfileName, String color) throws IOException {
        SXDWriter.ConnectorParameters cp = new SXDWriter.ConnectorParameters();
        LiaisonBlock block1 = transversalLine.getBlock1();
        LiaisonBlock block2 = transversalLine.getBlock2();

        String styleName = "special:fleche";
        int type = transversalLine.getTransversaliteType();
        // Type 2 appends /start, 1 appends /end and 3 appends /both; any other type leaves the
        // style name without a suffix.
        switch (type) {
            case 2:
                styleName = styleName + "/start";
                break;
            case 1:
                styleName = styleName + "/end";
                break;
            case 3:
                styleName = styleName + "/both";
                break;
            default:
        }
        cp.setStyleName(styleName);
        cp.setLayer(atlasProfileName);
        cp.setStartShape(atlasId + "_" + block1.getId());
        cp.setEndShape(atlasId + "_" + block2.getId());
        cp.setStartGluePoint(getGluePoint(block1, block2));
        cp.setEndGluePoint(getGluePoint(block2, block1));
        sxdwriter.addConnectorElement(cp, color);
    }

    /**
     * Connects an origin block to a liaison block. The start shape is always atlasId_0 whatever
     * the origin's id, while the glue sides come from the origin's geometry.
     */
    public static void exportRayonSXD(LibelleBlock origin, LiaisonBlock liaisonblock, SXDWriter sxdwriter, String atlasId, String atlasProfileName, String color) throws IOException {
        SXDWriter.ConnectorParameters cp = new SXDWriter.ConnectorParameters();
        String styleName = "special:fleche";

        // Unlike the transversal-line export, an unmatched box type falls back to /end, so the
        // style always gets a suffix.
        switch (liaisonblock.getBoxType()) {
            case 1:
                styleName = styleName + "/start";
                break;
            case 3:
                styleName = styleName + "/both";
                break;
            default:
                styleName = styleName + "/end";
                break;
        }
        cp.setStyleName(styleName);
        cp.setLayer(atlasProfileName);
        cp.setStartShape(atlasId + "_0");
        cp.setEndShape(atlasId + "_" + liaisonblock.getId());
        cp.setStartGluePoint(getGluePoint(origin, liaisonblock));
        cp.setEndGluePoint(getGluePoint(liaisonblock, origin));
        sxdwriter.addConnectorElement(cp, color);

    }

    private static int getGluePoint(LibelleBlock block1, LibelleBlock block2) {
        return getGluePoint(block1.getCenterPoint(), block1.getSize(), block2.getCenterPoint());
    }

    /**
     * Picks the side of a box centred at centerPoint that faces pointToReach, by comparing the
     * slope toward the target with the box's height/width slope. For a 100x20 box and a target 50
     * right and 20 below, 20/50 = 0.4 exceeds 0.2, so BOTTOM is returned. A target 50 right and 5
     * below gives 0.1, so RIGHT is returned.
     */
    private static int getGluePoint(Point centerPoint, Dimension size, Point pointToReach) {
        Point relativepoint = new Point(pointToReach.x - centerPoint.x, pointToReach.y - centerPoint.y);
        // Purely vertical or horizontal offsets are handled first, which also avoids dividing by
        // an x of zero. A target exactly at the centre yields TOP.
        if (relativepoint.x == 0) {
            return (relativepoint.y > 0) ? BOTTOM : TOP;
        } else if (relativepoint.y == 0) {
            return (relativepoint.x > 0) ? RIGHT : LEFT;
        } else {
            boolean along = (Math.abs((double) relativepoint.y / (double) relativepoint.x) > Math.abs((double) size.height / (double) size.width));
            if (along) {
                return (relativepoint.y > 0) ? BOTTOM : TOP;
            } else {
                return (relativepoint.x > 0) ? RIGHT : LEFT;
            }
        }
    }
}
