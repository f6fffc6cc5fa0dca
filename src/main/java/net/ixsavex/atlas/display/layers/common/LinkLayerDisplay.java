/*
 * Static helpers that render a LinkLayer's link blocks either onto a Graphics2D or as SVG. Both
 * paths read getLinkBlockList(). For each block they draw a navy rectangle at the block's location
 * and size, holding a small right-pointing yellow arrow inset 2 px right and 4 px down. The SVG
 * path also shifts coordinates by the Translation's west and north offsets. It wraps each block's
 * shapes in an anchor element whose target is the block's URL string.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.io.IOException;
import java.util.List;

import net.ixsavex.atlas.display.GraphicsUtils;
import net.ixsavex.atlas.display.Translation;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.util.xml.svg.SVGWriter;

/**
 * Methode d'affichage statiques pour un objet LinkLayer
 *
 *
 */
public class LinkLayerDisplay {

    /**
     * Shared by both renderers so screen and SVG output use the same background and arrow colours.
     */
    final static Color FOND = new Color(0, 0, 128);
    final static Color FLECHE = new Color(255, 255, 0);

    private LinkLayerDisplay() {
    }

    public static void paint(LinkLayer linkLayer, Graphics2D g2d) {
        List linkBlockList = linkLayer.getLinkBlockList();
        int size = linkBlockList.size();
        for (int i = 0; i < size; i++) {
            paintLinkBlock((LinkBlock) linkBlockList.get(i), g2d);
        }
    }

    private static void paintLinkBlock(LinkBlock linkBlock, Graphics2D g2d) {
        Point p = linkBlock.getLocation();
        Dimension dim = linkBlock.getSize();
        int x = p.x;
        int y = p.y;
        g2d.setColor(FOND);
        g2d.fillRect(x, y, dim.width, dim.height);
        g2d.setColor(FLECHE);
        // Arrow origin inside the block; a block at (100,50) gives (102,54), with the shaft on row
        // 55.
        x += 2;
        y += 4;
        GraphicsUtils.drawHorizontalLine(g2d, x, y + 1, 8);
        // Four single pixels at x+5 and x+6, symmetric about the shaft row y+1, form the
        // arrowhead.
        GraphicsUtils.drawPoint(g2d, x + 5, y - 1);
        GraphicsUtils.drawPoint(g2d, x + 5, y + 3);
        GraphicsUtils.drawPoint(g2d, x + 6, y);
        GraphicsUtils.drawPoint(g2d, x + 6, y + 2);
    }

    public static void exportSVG(LinkLayer linkLayer, SVGWriter svgWriter, Translation translation) throws IOException {
        List linkBlockList = linkLayer.getLinkBlockList();
        int size = linkBlockList.size();
        for (int i = 0; i < size; i++) {
            exportSVGLinkBlock((LinkBlock) linkBlockList.get(i), svgWriter, translation);
        }
    }

    private static void exportSVGLinkBlock(LinkBlock linkBlock, SVGWriter svgWriter, Translation translation) throws IOException {
        Point p = linkBlock.getLocation();
        Dimension dim = linkBlock.getSize();
        // Only SVG export applies the translation offsets; the on-screen paint uses block
        // coordinates unchanged.
        int x = p.x + translation.getWestTranslation();
        int y = p.y + translation.getNorthTranslation();
        // Elements open as a, g, rect, lines and close as group then anchor; the order must stay
        // mirrored or the SVG nesting breaks.
        svgWriter.startAOpenTag(linkBlock.getUrlString());
        svgWriter.endOpenTag();
        svgWriter.startGroupOpenTag();
        svgWriter.endOpenTag();
        svgWriter.startRectOpenTag(x, y, dim.width, dim.height);
        svgWriter.addFillAttribute(FOND);
        svgWriter.closeEmptyTag();
        x += 2;
        y += 4;
        // In SVG the arrowhead is two lines that meet the shaft's far end rather than pixels; for
        // x=102, y=54, they run from (107,57) and (107,53) to (110,55).
        int maxX = x + 8;
        exportLine(x, y + 1, maxX, y + 1, svgWriter);
        exportLine(x + 5, y + 3, maxX, y + 1, svgWriter);
        exportLine(x + 5, y - 1, maxX, y + 1, svgWriter);
        svgWriter.closeGroup();
        svgWriter.closeA();
    }

    private static void exportLine(int x1, int y1, int x2, int y2, SVGWriter svgWriter) throws IOException {
        svgWriter.startLineOpenTag(x1, y1, x2, y2);
        svgWriter.addStrokeAttribute(FLECHE);
        svgWriter.closeEmptyTag();
    }

}
