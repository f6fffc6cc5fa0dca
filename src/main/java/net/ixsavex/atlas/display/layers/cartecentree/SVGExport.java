/*
 * Writes the centred map as SVG. exportUnique writes one file for the layer as it stands.
 * exportAtlas writes one file per descripteur in the atlas, optionally followed by an XSLT pass.
 * exportAtlas walks each family context of the grid, then the descripteurs without a family. For
 * each one it re-roots the shared Navigation, loads the resulting unit into the shared
 * CartecentreeLayer, refreshes the optional link layer, and writes ventilation_naturelle.svg under
 * a directory built from the descripteur's URI tokens. XmlExport serialises the layer;
 * InternalBlockLocator exposes its blocks to the LinkLayer. Because these fields change per
 * descripteur, exports on one instance must not overlap.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.List;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.display.Translation;
import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.layers.common.LinkLayer;
import net.ixsavex.atlas.display.layers.common.LinkLayerDisplay;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.xml.svg.SVGWriter;

public class SVGExport implements SessionConfKeys {

    private File directory;
    private CartecentreeLayer cartecentreeLayer;
    private Navigation navigation;
    private Templates templates;
    private String extension;
    private CurrentTermeInAtlas currentTermeInAtlas;
    private LinkLayer linkLayer;

    public SVGExport(File directory, CartecentreeLayer cartecentreeLayer) {
        this.directory = directory;
        this.cartecentreeLayer = cartecentreeLayer;
    }

    /**
     * Splits the target into directory and name and exports with no templates, so no
     * transformation runs. A bare name with no parent resolves against the current directory.
     */
    public static void exportUnique(File targetFile, CartecentreeLayer layer) throws IOException {
        File dir = targetFile.getParentFile();
        String filename = targetFile.getName();
        SVGExport svgExport = new SVGExport(dir, layer);
        svgExport.exportSVG(filename);
    }

    /**
     * An empty extension becomes "xhtml"; a null extension throws at length().
     */
    public void exportAtlas(Session session, Templates templates, String extension) throws IOException, TransformerException {
        this.templates = templates;
        if (extension.length() == 0) {
            extension = "xhtml";
        }
        this.extension = extension;

        // The link layer is built only when the session's "display.link" setting is true. Its
        // locator reads the shared layer, so it always sees the descripteur currently loaded.
        if (session.getSessionConf().getBoolean("display.link")) {
            linkLayer = new LinkLayer();
            linkLayer.setBlockLocator(new InternalBlockLocator());
        } else {
            linkLayer = null;
        }
        Atlas atlas = session.getAtlas();
        Descripteurs descripteurs = atlas.getDescripteurs();
        ContexteList grille = StructureUtils.getContexteList(atlas.getStructure().getGrilleDesFamilles(), false);
        // A single Navigation is created per atlas export and re-rooted for each descripteur.
        this.navigation = new Navigation(session, null, VentilationUtils.VENTILATION_NATURELLE);
        for (int i = 0, iMax = grille.getContexteCount(); i < iMax; i++) {
            DescripteurList descList = descripteurs.getInFamilleDescripteurList(grille.getContexte(i));
            exportDescripteurList(descList);
        }
        // Descripteurs without a family are exported last, after every family context of the grid.
        exportDescripteurList(descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(atlas.getStructure())));
    }

    private void exportDescripteurList(DescripteurList descList) throws IOException, TransformerException {
        for (int i = 0, iMax = descList.getDescripteurCount(); i < iMax; i++) {
            exportDescripteur(descList.getDescripteur(i));
        }
    }

    private void exportDescripteur(Descripteur descripteur) throws IOException, TransformerException {
        // Must be set before exportSVG, because the target directory and the stylesheet parameters
        // are both read from it.
        currentTermeInAtlas = new CurrentTermeInAtlas(descripteur);
        navigation.changeVentilationRoot(descripteur);
        // Order matters: the navigation is re-rooted, then its unit is loaded into the layer, and
        // only then is the link layer updated against the freshly laid-out blocks.
        cartecentreeLayer.setVentilation(navigation.getCurrentNavigationUnit());
        if (linkLayer != null) {
            linkLayer.update();
        }
        exportSVG(new File(currentTermeInAtlas.getTargetDirectory(), "ventilation_naturelle.svg"));
    }

    /**
     * The SVG is always written first. If templates are set, it is used as the stylesheet's source
     * and the output goes to a sibling file.
     */
    private void exportSVG(File targetFile) throws IOException, TransformerException {
        FileOutputStream outputStream = new FileOutputStream(targetFile);
        try {
            new XmlExport(outputStream).export(cartecentreeLayer);
        } finally {
            outputStream.close();
        }
        if (templates != null) {
            String xmlFilename = targetFile.getName();
            // Replaces the last four characters, expected to be ".svg", with the extension:
            // "ventilation_naturelle.svg" becomes "ventilation_naturelle.xhtml".
            String filename = xmlFilename.substring(0, xmlFilename.length() - 4) + "." + this.extension;
            File transformedFile = new File(targetFile.getParent(), filename);
            try {
                Transformer transformer = templates.newTransformer();
                setParameter(transformer);
                transformer.transform(new StreamSource(targetFile), new StreamResult(transformedFile));
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
                return;
            }
            // The intermediate SVG is removed only when the output name differs from it.
            if (!filename.equals(xmlFilename)) {
                targetFile.delete();
            }
        }
    }

    /**
     * Passes the current term's URI and the relative path from its directory back to the export
     * root.
     */
    private void setParameter(Transformer transformer) {
        transformer.setParameter("ATLAS_VENTILATIONROOT", currentTermeInAtlas.uri);
        transformer.setParameter("ATLAS_PATH", currentTermeInAtlas.getAtlasPath());
    }

    /**
     * Writes straight into the export directory with no transformation.
     */
    private void exportSVG(String filename) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(new File(directory, filename));
        try {
            new XmlExport(outputStream).export(cartecentreeLayer);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Block lookup for the LinkLayer. The central block is the only active block; liaison and
     * border blocks come from the shared layer, and link blocks are never found.
     */
    class InternalBlockLocator implements BlockLocator {

        public LibelleBlock getActiveLibelleBlockAt(Point screenPoint) {
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            if (centralBlock == null) {
                return null;
            }
            if (centralBlock.contains(screenPoint)) {
                return centralBlock;
            } else {
                return null;
            }
        }

        public LiaisonBlock getLiaisonBlockAt(Point screenPoint) {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockAt(screenPoint);
        }

        public LibelleBlock getBordureLibelleBlockAt(Point screenPoint) {
            for (LibelleBlock bordureLibelleBlock : (List<LibelleBlock>) cartecentreeLayer.getBordureLibelleList()) {
                if (bordureLibelleBlock.contains(screenPoint)) {
                    return bordureLibelleBlock;
                }
            }
            return null;
        }

        public List getActiveLibelleBlockList() {
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            if (centralBlock == null) {
                return Collections.emptyList();
            }
            return Collections.singletonList(centralBlock);
        }

        public List getLiaisonBlockList() {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockList();
        }

        public List getBordureLibelleBlockList() {
            return cartecentreeLayer.getBordureLibelleList();
        }

        public LibelleBlock getBordureLibelleBlock(Secteur secteur) {
            return cartecentreeLayer.getBordureBlock(secteur);
        }

        public LinkBlock getLinkBlockAt(Point screenPoint) {
            return null;
        }

    }

    private class CurrentTermeInAtlas {

        TermeInAtlas current;
        String uri;
        String[] uriTokens;
        File targetDirectory;

        CurrentTermeInAtlas(TermeInAtlas current) {
            this.current = current;
            this.uri = AtlasURI.toURIString(current);
            this.uriTokens = AtlasURI.toURITokens(current);
        }

        /**
         * Nests one directory per URI token under the export directory and creates them: tokens
         * ["a", "b"] give directory/a/b.
         */
        private File getTargetDirectory() throws IOException {
            File file = directory;
            for (int i = 0; i < uriTokens.length; i++) {
                file = new File(file, uriTokens[i]);
            }
            file.mkdirs();
            return file;
        }

        /**
         * Climbs one level per token, matching getTargetDirectory's depth: two tokens give
         * "../..", and no tokens give ".".
         */
        private String getAtlasPath() {
            int length = uriTokens.length;
            if (length == 0) {
                return ".";
            } else {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < length; i++) {
                    if (i > 0) {
                        buf.append("/");
                    }
                    buf.append("..");
                }
                return buf.toString();
            }
        }

    }

    /**
     * One instance writes one file: UTF-8, no indentation, with the XML declaration written in the
     * constructor.
     */
    private class XmlExport {

        SVGWriter svgWriter;
        BufferedWriter writer;
        Translation translation;
        private CartesianOrigin cartesianOrigin;

        XmlExport(OutputStream outputStream) throws IOException {
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            svgWriter = new SVGWriter();
            svgWriter.setAppendable(writer);
            svgWriter.setIndentLength(0);
            svgWriter.appendXMLDeclaration();
        }

        private void export(CartecentreeLayer layer) throws IOException {
            this.cartesianOrigin = layer.getCartesianOrigin();
            Overflow overflow = layer.getOverflow();
            // The translation shifts content that overflows west or north into positive
            // coordinates, and the canvas takes the overflow's real size.
            translation = new Translation(overflow.getWestOverflow(), overflow.getNorthOverflow());
            Dimension svgSize = overflow.getRealSize();
            svgWriter.addSVGNameSpace();
            svgWriter.addXLinkNameSpace();
            svgWriter.addNameSpace("atlas", "http://atlas.example/atlas");
            svgWriter.openSVG(svgSize.width, svgSize.height);
            CartecentreeLayerDisplay.exportSVG(layer, svgWriter, translation);
            // The link layer is written after the map, so its elements lie on top.
            if (linkLayer != null) {
                LinkLayerDisplay.exportSVG(linkLayer, svgWriter, translation);
            }
            svgWriter.closeSVG();
            // Closing the buffered writer flushes the SVG text to the stream before the caller's
            // finally block closes that stream.
            writer.close();
        }

    }

}
