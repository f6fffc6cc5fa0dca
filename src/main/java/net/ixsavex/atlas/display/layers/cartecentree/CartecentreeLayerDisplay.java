/*
 * Draws one centred-map layer to three outputs: SXD drawing pages, a Graphics2D surface, and SVG.
 * Every path keeps the same stacking order. The sector background with its chapeau labels and
 * border labels comes first, and only when the layer has a FaisceauAngulaire. Transversal lines
 * follow, then the central block, then the liaison block layer, so later items cover earlier ones.
 * SXD export alone reads CartecentreeParameters for grouping, background and rays from the central
 * block to each liaison block. exportSXDPage wraps exportSXDLayer in a page and an optional group,
 * so a caller that builds its own page calls exportSXDLayer directly.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Graphics2D;
import java.io.IOException;
import java.util.List;

import net.ixsavex.atlas.display.CommonDisplay;
import net.ixsavex.atlas.display.Translation;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.TransversalLine;
import net.ixsavex.atlas.display.layers.common.LiaisonBlockLayerDisplay;
import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.display.secteurs.SecteurDisplay;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.svg.SVGWriter;

public class CartecentreeLayerDisplay {

    private CartecentreeLayerDisplay() {
    }

    /**
     * Opens the page with fixed master-page and style names and always passes "layout" as the
     * layer name. The optional group is closed before the page so the tags nest correctly.
     */
    public static void exportSXDPage(CartecentreeLayer layer, SXDWriter sxdWriter, String pageName, CartecentreeParameters parameters) throws IOException {
        sxdWriter.openPage(pageName, "dp1", "Standard");
        boolean withGroup = parameters.isWithGroup();
        if (withGroup) {
            sxdWriter.openGroup();
        }
        exportSXDLayer(layer, sxdWriter, pageName, "layout", parameters);
        if (withGroup) {
            sxdWriter.closeGroup();
        }
        sxdWriter.closePage();
    }

    public static void exportSXDLayer(CartecentreeLayer layer, SXDWriter sxdWriter, String pageName, String layerName, CartecentreeParameters parameters) throws IOException {
        boolean withGroup = parameters.isWithGroup();
        FaisceauAngulaire faisceauAngulaire = layer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = layer.getCartesianOrigin();
        // The background is written only when the option is on and the layer has an angular beam.
        // With grouping on, sectors, chapeaux and border labels form their own group inside the
        // page-level group.
        if (parameters.isWithFond()) {
            if (faisceauAngulaire != null) {
                if (withGroup) {
                    sxdWriter.openGroup();
                }
                SecteurDisplay.exportSXD(faisceauAngulaire, cartesianOrigin, sxdWriter, layerName);
                ChapeauxLayerDisplay.exportSXD(layer.getChapeauxLayer(), sxdWriter, layerName);
                for (LibelleBlock libelleBlock : (List<LibelleBlock>) layer.getBordureLibelleList()) {
                    CommonDisplay.exportSXD(libelleBlock, sxdWriter, pageName, layerName);
                }
                if (withGroup) {
                    sxdWriter.closeGroup();
                }
            }
        }
        // The connector type from the parameters is applied to every transversal line and, below,
        // to every ray.
        for (TransversalLine transversalLine : (List<TransversalLine>) layer.getTransversalLineList()) {
            CommonDisplay.exportSXD(transversalLine, sxdWriter, pageName, layerName, parameters.getConnectorType());
        }
        LibelleBlock centralBlock = layer.getCentralBlock();
        if (centralBlock != null) {
            // Rays are written before the central block, so in the stacking order the block lies
            // over the point where the rays meet it. With no central block, no rays are written
            // even if the option is on.
            if (parameters.isWithRayon()) {
                List<LiaisonBlock> liaisonBlockList = layer.getLiaisonBlockLayer().getLiaisonBlockList();
                int size = liaisonBlockList.size();
                for (int i = 0; i < size; i++) {
                    CommonDisplay.exportRayonSXD(centralBlock, liaisonBlockList.get(i), sxdWriter, pageName, layerName, parameters.getConnectorType());
                }
            }
            CommonDisplay.exportSXD(centralBlock, sxdWriter, pageName, layerName, 0);
        }
        LiaisonBlockLayerDisplay.exportSXD(layer.getLiaisonBlockLayer(), sxdWriter, pageName, layerName);
    }

    /**
     * Follows the same order as SXD export but reads no parameters: the background is painted
     * whenever a beam exists, and rays are never painted.
     */
    public static void paint(CartecentreeLayer layer, Graphics2D g2d) {
        FaisceauAngulaire faisceauAngulaire = layer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = layer.getCartesianOrigin();
        if (faisceauAngulaire != null) {
            SecteurDisplay.paint(faisceauAngulaire, cartesianOrigin, g2d);
            ChapeauxLayerDisplay.paint(layer.getChapeauxLayer(), g2d);
            for (LibelleBlock libelleBlock : (List<LibelleBlock>) layer.getBordureLibelleList()) {
                CommonDisplay.paint(libelleBlock, g2d);
            }
        }
        for (TransversalLine transversalLine : (List<TransversalLine>) layer.getTransversalLineList()) {
            CommonDisplay.paint(transversalLine, g2d);
        }
        LibelleBlock centralBlock = layer.getCentralBlock();
        if (centralBlock != null) {
            CommonDisplay.paint(centralBlock, g2d);
        }
        LiaisonBlockLayerDisplay.paint(layer.getLiaisonBlockLayer(), g2d);
    }

    /**
     * Same order as paint. Every element is shifted by the translation so that content spilling
     * past the west or north edge lands at positive SVG coordinates.
     */
    public static void exportSVG(CartecentreeLayer layer, SVGWriter svgWriter, Translation translation) throws IOException {
        FaisceauAngulaire faisceauAngulaire = layer.getFaisceauAngulaire();
        CartesianOrigin cartesianOrigin = layer.getCartesianOrigin();
        if (faisceauAngulaire != null) {
            SecteurDisplay.exportSVG(layer.getFaisceauAngulaire(), cartesianOrigin, svgWriter, translation);
            ChapeauxLayerDisplay.exportSVG(layer.getChapeauxLayer(), svgWriter, translation);
            for (LibelleBlock libelleBlock : (List<LibelleBlock>) layer.getBordureLibelleList()) {
                CommonDisplay.exportSVG(libelleBlock, svgWriter, translation);
            }
        }
        for (TransversalLine transversalLine : (List<TransversalLine>) layer.getTransversalLineList()) {
            CommonDisplay.exportSVG(transversalLine, svgWriter, translation);
        }
        LibelleBlock centralBlock = layer.getCentralBlock();
        if (centralBlock != null) {
            CommonDisplay.exportSVG(centralBlock, svgWriter, translation);
        }
        LiaisonBlockLayerDisplay.exportSVG(layer.getLiaisonBlockLayer(), svgWriter, translation);
    }

}
