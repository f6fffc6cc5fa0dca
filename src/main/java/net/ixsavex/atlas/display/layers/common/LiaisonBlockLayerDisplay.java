/*
 * Static helpers that render every block in a LiaisonBlockLayer to a Graphics2D, an SXD writer or
 * an SVG writer. Each walks the layer's read-only block list in order and hands each block to the
 * matching CommonDisplay method.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;

import net.ixsavex.atlas.display.CommonDisplay;
import net.ixsavex.atlas.display.Translation;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.svg.SVGWriter;

public class LiaisonBlockLayerDisplay {

    /**
     * Only static methods, so instances are blocked.
     */
    private LiaisonBlockLayerDisplay() {

    }

    /**
     * Blocks are painted in list order, so a later block is drawn over any earlier one it
     * overlaps.
     */
    public static void paint(LiaisonBlockLayer liaisonBlockLayer, Graphics2D g2) {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int count = liaisonBlockList.size();
        for (int i = 0; i < count; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.paint(liaisonBlock, g2);
        }
    }

    /**
     * ns and systemId are passed unchanged to CommonDisplay for every block.
     */
    public static void exportSXD(LiaisonBlockLayer liaisonBlockLayer, SXDWriter sxdWriter, String ns, String systemId) throws IOException {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int count = liaisonBlockList.size();
        for (int i = 0; i < count; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.exportSXD(liaisonBlock, sxdWriter, ns, systemId);
        }
    }

    /**
     * The same translation is applied to every block, so the whole layer is shifted as one.
     */
    public static void exportSVG(LiaisonBlockLayer liaisonBlockLayer, SVGWriter svgWriter, Translation translation) throws IOException {
        List liaisonBlockList = liaisonBlockLayer.getLiaisonBlockList();
        int count = liaisonBlockList.size();
        for (int i = 0; i < count; i++) {
            LiaisonBlock liaisonBlock = (LiaisonBlock) liaisonBlockList.get(i);
            CommonDisplay.exportSVG(liaisonBlock, svgWriter, translation);
        }
    }
}
