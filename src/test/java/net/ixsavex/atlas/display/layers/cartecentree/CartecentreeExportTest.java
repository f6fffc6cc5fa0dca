/*
 * Exercises the two exports of the cartecentree layer against the sample session from
 * AtlasFixture. layer builds a CartecentreeLayer of a given pixel size from the session's text box
 * manager and font info, and parse reads the produced XML namespace-aware. The first test exports
 * the whole atlas into a temporary directory. For three descripteurs it checks that a file exists
 * at the path made of the descripteur's URI tokens, and that exactly one group marked central
 * names that descripteur. The second test moves the navigation to chat, reinitialises a layer on
 * the current unit, writes an SXD zip, and checks that its entries parse and mention the three
 * descripteurs.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.NavigationUtils;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.sxio.SXIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * File > SVG export (one SVG per descripteur) and the SXD export of the current view, with a
 * layer built as the export dialogs build it.
 */
class CartecentreeExportTest {

    /**
     * Namespace of the SVG elements; getElementsByTagNameNS matches only when parse is
     * namespace-aware.
     */
    private static final String SVG = "http://www.w3.org/2000/svg";
    /**
     * Namespace of the block-position and terme-uri attributes read from each exported group.
     */
    private static final String ATLAS = "http://atlas.example/atlas";

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @TempDir
    File dir;

    private static CartecentreeLayer layer(Session session, int width, int height) {
        // A null transform means identity; the two flags turn on antialiasing and fractional
        // metrics for the font measurements.
        return new CartecentreeLayer(session.getTextBoxManager(), new Dimension(width, height), DisplayUtils.getFontInfo(session, new FontRenderContext(null, true, true)));
    }

    private static Document parse(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without this, getLocalName returns null and the NS lookups match nothing, so every
        // assertion on the SVG would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(inputStream);
    }

    @Test
    void atlasExportWritesOneSvgPerDescripteur() throws Exception {
        Session session = AtlasFixture.sample();
        // Writes one SVG per descripteur under dir.
        new SVGExport(dir, layer(session, 800, 600)).exportAtlas(session, null, "");
        for (String libelle : new String[]{"chat", "chien", "Paris"}) {
            Descripteur descripteur = AtlasFixture.descripteur(session.getAtlas(), libelle);
            // The tokens become nested directories, followed by the file name; for example, tokens
            // {a, b} give dir/a/b/ventilation_naturelle.svg.
            File file = new File(dir, String.join(File.separator, AtlasURI.toURITokens(descripteur)) + File.separator + "ventilation_naturelle.svg");
            assertTrue(file.isFile(), file.getPath());
            Document svg;
            try (InputStream inputStream = new FileInputStream(file)) {
                svg = parse(inputStream);
            }
            assertEquals("svg", svg.getDocumentElement().getLocalName());
            // The map of each file is centred on its own descripteur.
            List<String> central = new ArrayList<String>();
            NodeList groups = svg.getElementsByTagNameNS(SVG, "g");
            for (int i = 0; i < groups.getLength(); i++) {
                Element group = (Element) groups.item(i);
                // getAttributeNS returns an empty string when the attribute is absent, so groups
                // without it are simply skipped.
                if (group.getAttributeNS(ATLAS, "block-position").equals("central")) {
                    central.add(group.getAttributeNS(ATLAS, "terme-uri") + " " + group.getTextContent().trim());
                }
            }
            // Comparing whole lists means that a missing central block, a second one, or a wrong
            // URI or text all fail.
            assertEquals(List.of(AtlasURI.toURIString(descripteur) + " " + libelle), central);
        }
    }

    @Test
    void viewExportIsAnSxdZipOfParsableParts() throws Exception {
        Session session = AtlasFixture.sample();
        Navigation navigation = session.getNavigation();
        navigation.changeVentilationRoot(AtlasFixture.descripteur(session.getAtlas(), "chat"));
        NavigationUnit unit = navigation.getCurrentNavigationUnit();
        // The layer is sized with the SXD export's own width and height rather than a screen size.
        CartecentreeLayer layer = layer(session, SXDExport.SXD_WIDTH, SXDExport.SXD_HEIGHT);
        // Loads the current navigation unit into the layer before the export reads it.
        layer.reinit(unit);
        SXDExport sxd = new SXDExport(layer, NavigationUtils.toString(unit), new CartecentreeParameters());
        File file = new File(dir, "vue.sxd");
        SXIO.write(file, sxd, sxd);
        try (ZipFile zip = new ZipFile(file)) {
            List<String> names = new ArrayList<String>();
            zip.stream().map(ZipEntry::getName).forEach(names::add);
            // containsAll allows extra entries; the list of names is the failure message.
            assertTrue(names.containsAll(List.of("mimetype", "content.xml", "styles.xml")), names.toString());
            Document content = parse(zip.getInputStream(zip.getEntry("content.xml")));
            String text = content.getDocumentElement().getTextContent();
            // The three libellés come from the map centred on chat: chat itself, chien and Paris.
            assertTrue(text.contains("chat") && text.contains("chien") && text.contains("Paris"), text);
            // styles.xml only has to parse; parse throws on malformed XML, which fails the test.
            parse(zip.getInputStream(zip.getEntry("styles.xml")));
        }
    }

}
