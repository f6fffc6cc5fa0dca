/*
 * The sample atlas is exported as SXC into memory. The test then unzips the bytes, parses
 * content.xml and reduces each table to its name followed by the first three trimmed cells of each
 * row. The whole export is compared as one ordered list, so the order of the tables and of their
 * rows is part of what is checked.
 */
package net.ixsavex.atlas.tablesexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Session;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * File > Tables > SXC: an OpenOffice Calc zip whose content.xml holds one table per grille, the
 * familles, then the descripteurs.
 */
class TablesExportTest {

    /**
     * Namespace of the table elements and attributes in content.xml; the lookups below match on
     * it, not on a prefix.
     */
    private static final String TABLE = "http://openoffice.org/2000/table";

    @Test
    void sxcHoldsOneTablePerGrilleThenFamillesAndDescripteurs() throws Exception {
        Session session = AtlasFixture.sample();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The export writes to a byte array, so nothing touches the disk.
        TablesExport.export(session.getAtlas(), out, TablesExport.SXC_EXPORT);
        Document content = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().equals("content.xml")) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Without namespace awareness, getElementsByTagNameNS and getAttributeNS would
                    // find nothing.
                    factory.setNamespaceAware(true);
                    // Only the content.xml entry is parsed, and readAllBytes reads just the
                    // current entry of the zip stream.
                    content = factory.newDocumentBuilder().parse(new ByteArrayInputStream(zip.readAllBytes()));
                }
            }
        }
        // Fails if the zip had no content.xml entry.
        assertNotNull(content);
        List<String> tables = new ArrayList<String>();
        NodeList tableList = content.getElementsByTagNameNS(TABLE, "table");
        for (int i = 0; i < tableList.getLength(); i++) {
            Element table = (Element) tableList.item(i);
            tables.add(table.getAttributeNS(TABLE, "name") + ":" + rows(table));
        }
        // Iddesc values come from the atlas, since the descripteurs table is keyed by them.
        String chat = AtlasFixture.descripteur(session.getAtlas(), "chat").getIddesc().toString();
        String chien = AtlasFixture.descripteur(session.getAtlas(), "chien").getIddesc().toString();
        String paris = AtlasFixture.descripteur(session.getAtlas(), "Paris").getIddesc().toString();
        // First three cells of each row: the libellés of the first language only, since the header
        // gives lib_ and vo_ columns per language while a row gives one cell per language (see the
        // report on AtlasSXCWriter).
        assertEquals(List.of("grille_lieux:[idctxt|parent_idctxt|lib_fr, c1||, c2|c1|]",
                "familles:[idctxt|parent_idctxt|lib_fr, f1||Animaux]",
                "descripteurs:[iddesc|famille_idctxt|lib_fr, " + chat + "|f1|chat, " + chien + "|f1|chien, " + paris + "||Paris]"), tables);
    }

    /**
     * Keeps at most three cells per row and joins them with '|', so an empty cell shows as nothing
     * between separators; the c2 row "c2|c1|" has an empty lib_fr. The list's toString gives the
     * bracketed, comma-separated form used in the expectations.
     */
    private static String rows(Element table) {
        List<String> rows = new ArrayList<String>();
        NodeList rowList = table.getElementsByTagNameNS(TABLE, "table-row");
        for (int i = 0; i < rowList.getLength(); i++) {
            StringBuilder buf = new StringBuilder();
            NodeList cells = ((Element) rowList.item(i)).getElementsByTagNameNS(TABLE, "table-cell");
            for (int j = 0; j < Math.min(3, cells.getLength()); j++) {
                buf.append(j == 0 ? "" : "|").append(cells.item(j).getTextContent().trim());
            }
            rows.add(buf.toString());
        }
        return rows.toString();
    }

}
