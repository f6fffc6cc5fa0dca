/*
 * Writes small spreadsheet and drawing documents through SXIO, into memory or a temporary file. It
 * then opens the zip with the JDK and checks entry order, media types, the manifest, and that
 * content and styles parse with namespaces on. Each content source is an anonymous SXContentSource
 * that writes only office:body through a DefaultXMLWriter subclass. The tests expect the
 * document-content root with its office:class to appear around that body. Tests share only the
 * namespace constants and the helpers.
 */
package net.ixsavex.util.sxio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.xml.DefaultXMLWriter;
import net.ixsavex.util.xml.SXCWriter;
import net.ixsavex.util.xml.SXDWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The .sxc tables export (AtlasSXCExport) and the .sxd map export (SXDExport through
 * ImageExportDialog): zip files laid out as OpenOffice.org 1.x documents whose XML entries parse
 * with every prefix declared.
 */
class SXIOTest {

    /**
     * Namespace URIs the parsed elements are matched against. A missing or wrong prefix
     * declaration makes the namespace lookups return null, and the assertions fail.
     */
    private static final String OFFICE = "http://openoffice.org/2000/office";
    private static final String TABLE = "http://openoffice.org/2000/table";
    private static final String DRAW = "http://openoffice.org/2000/drawing";
    /**
     * Shaped like SXDExport.writeStyles: style, draw, svg and fo prefixes outside any root.
     */
    private static final String SXD_STYLES = "<office:styles><style:style style:name='special:fleche' style:family='graphics'>"
            + "<style:properties draw:stroke='solid' svg:stroke-width='1pt' fo:font-size='10pt'/></style:style></office:styles>"
            + "<office:automatic-styles><style:page-master style:name='PM0'/></office:automatic-styles>"
            + "<office:master-styles><draw:layer-set><draw:layer draw:name='layout'/></draw:layer-set>"
            + "<style:master-page style:name='Standard' style:page-master-name='PM0'/></office:master-styles>";

    /**
     * A content source written like AtlasSXCExport.AtlasContentSource and SXDExport: office:body
     * around what an office writer produces, flushed, optionally closed.
     */
    private interface BodyWriter {

        /**
         * Gets the writer already attached to the output, so an implementation only calls its
         * element methods.
         */
        void write(DefaultXMLWriter xmlWriter) throws IOException;

    }

    /**
     * Bundles a format name, a writer subclass and a body into a UTF-8 source that asks for both a
     * declaration and a root element. closeStream lets a test check what happens when the source
     * closes the stream SXIO hands it.
     */
    private static SXContentSource contentSource(String formatName, DefaultXMLWriter xmlWriter, BodyWriter bodyWriter, boolean closeStream) {
        return new SXContentSource() {

            @Override
            public String getEncoding() {
                return "UTF-8";
            }

            @Override
            public String getFormatName() {
                return formatName;
            }

            @Override
            public boolean needDeclaration() {
                return true;
            }

            @Override
            public boolean needRootElement() {
                return true;
            }

            @Override
            public void writeContent(OutputStream outputStream) throws SXIOException {
                try {
                    // The literal body tags and the xmlWriter output all pass through this one
                    // writer, so they come out in call order.
                    Writer writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                    writer.write("<office:body>");
                    xmlWriter.setAppendable(writer);
                    bodyWriter.write(xmlWriter);
                    writer.write("</office:body>");
                    // OutputStreamWriter buffers the encoded bytes. Without this flush, the end of
                    // the body could stay unwritten when closeStream is false.
                    writer.flush();
                    if (closeStream) {
                        writer.close();
                    }
                } catch (IOException ioe) {
                    // The IOException is wrapped because writeContent may only throw
                    // SXIOException.
                    throw new SXIOException(ioe);
                }
            }

        };
    }

    private static SXContentSource sxcSource(boolean closeStream) {
        // The ampersand in the cell must come out escaped, or parsing content.xml fails. The test
        // reads it back as "Eau & feu".
        return contentSource("sxc", new SXCWriter(), xmlWriter -> {
            SXCWriter sxcWriter = (SXCWriter) xmlWriter;
            sxcWriter.openTable("descripteurs");
            sxcWriter.openRow();
            sxcWriter.addStringCellElement("Eau & feu");
            sxcWriter.closeRow();
            sxcWriter.endTable();
        }, closeStream);
    }

    private static SXContentSource sxdSource() {
        // The text box id page_0 is what the drawing test later finds as draw:id.
        return contentSource("sxd", new SXDWriter(), xmlWriter -> {
            SXDWriter sxdWriter = (SXDWriter) xmlWriter;
            sxdWriter.openPage("page", "dp1", "Standard");
            sxdWriter.startTextBoxOpenTag();
            sxdWriter.addIdAttribute("page_0");
            sxdWriter.endOpenTag();
            sxdWriter.addTextElement("centre");
            sxdWriter.closeTextBox();
            sxdWriter.closePage();
        }, false);
    }

    /**
     * Walks the entries in zip order and appends each name to the caller's list so the order can
     * be checked. It fails at once if mimetype is compressed. readAllBytes reads only up to the
     * end of the current entry.
     */
    private static Map<String, byte[]> readEntries(byte[] zip, List<String> names) throws IOException {
        Map<String, byte[]> entries = new HashMap<String, byte[]>();
        try (ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                names.add(entry.getName());
                if (entry.getName().equals("mimetype")) {
                    assertEquals(ZipEntry.STORED, entry.getMethod());
                }
                entries.put(entry.getName(), zipInputStream.readAllBytes());
            }
        }
        return entries;
    }

    /**
     * DocumentBuilderFactory is not namespace-aware by default. Without it, getNamespaceURI,
     * getLocalName and getAttributeNS give null, and an undeclared prefix would parse without
     * error.
     */
    private static Element parse(byte[] bytes) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    /**
     * Same setup as above, for an entry stream read straight from a ZipFile.
     */
    private static Element parse(InputStream inputStream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
    }

    /**
     * Uses the OutputStream overload, so the whole zip stays in memory for byte-level checks.
     */
    private static byte[] write(SXContentSource contentSource, SXStylesSource stylesSource) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        SXIO.write(outputStream, contentSource, stylesSource);
        return outputStream.toByteArray();
    }

    @Test
    void sxcIsASpreadsheetZipWithStoredMimetypeFirst() throws Exception {
        byte[] zip = write(sxcSource(false), new StringSXStylesSource("<office:styles></office:styles>"));
        List<String> names = new ArrayList<String>();
        Map<String, byte[]> entries = readEntries(zip, names);
        assertEquals("mimetype", names.get(0));
        // The raw read below starts after the 30 fixed bytes of a zip local header plus the 8
        // bytes of the name mimetype. It takes 28 bytes, the length of the media type. This needs
        // that entry to be first and stored uncompressed.
        assertEquals("application/vnd.sun.xml.calc", new String(entries.get("mimetype"), StandardCharsets.US_ASCII));
        // The mimetype text sits right after the first local header, at offset 38.
        assertEquals("application/vnd.sun.xml.calc", new String(zip, 38, 28, StandardCharsets.US_ASCII));
        Element content = parse(entries.get("content.xml"));
        assertEquals(OFFICE, content.getNamespaceURI());
        assertEquals("document-content", content.getLocalName());
        // office:class tells a reader which kind of document content.xml holds: spreadsheet here,
        // drawing in the sxd test.
        assertEquals("spreadsheet", content.getAttributeNS(OFFICE, "class"));
        Element table = (Element) content.getElementsByTagNameNS(TABLE, "table").item(0);
        assertEquals("descripteurs", table.getAttributeNS(TABLE, "name"));
        assertEquals("Eau & feu", table.getTextContent().trim());
        assertEquals("document-styles", parse(entries.get("styles.xml")).getLocalName());
    }

    @Test
    void manifestListsTheEntriesAndTheDocumentType() throws Exception {
        List<String> names = new ArrayList<String>();
        // An empty styles source still gives a full package with a manifest.
        Map<String, byte[]> entries = readEntries(write(sxcSource(false), new StringSXStylesSource("")), names);
        NodeList fileEntries = parse(entries.get("META-INF/manifest.xml")).getElementsByTagNameNS("http://openoffice.org/2001/manifest", "file-entry");
        Map<String, String> types = new HashMap<String, String>();
        for (int i = 0; i < fileEntries.getLength(); i++) {
            Element fileEntry = (Element) fileEntries.item(i);
            // getAttribute matches the qualified name as written, so these lookups rely on the
            // manifest using the manifest prefix.
            types.put(fileEntry.getAttribute("manifest:full-path"), fileEntry.getAttribute("manifest:media-type"));
        }
        // The full path "/" stands for the package itself and carries the document media type.
        assertEquals("application/vnd.sun.xml.calc", types.get("/"));
        // Every other entry outside META-INF, content.xml and styles.xml among them, must be
        // listed as text/xml. The third argument names the entry in a failure message.
        for (String name : names) {
            if (!name.equals("mimetype") && !name.startsWith("META-INF/")) {
                assertEquals("text/xml", types.get(name), name);
            }
        }
    }

    @Test
    void sxdFileIsADrawingWhoseStylesParse(@TempDir File dir) throws Exception {
        // Goes through the File overload. ZipFile then reads entries by name rather than in order.
        File file = new File(dir, "carte.sxd");
        SXIO.write(file, sxdSource(), new StringSXStylesSource(SXD_STYLES));
        try (ZipFile zipFile = new ZipFile(file)) {
            assertEquals("application/vnd.sun.xml.draw", new String(zipFile.getInputStream(zipFile.getEntry("mimetype")).readAllBytes(), StandardCharsets.US_ASCII));
            Element content = parse(zipFile.getInputStream(zipFile.getEntry("content.xml")));
            assertEquals("drawing", content.getAttributeNS(OFFICE, "class"));
            Element textBox = (Element) content.getElementsByTagNameNS(DRAW, "text-box").item(0);
            assertEquals("page_0", textBox.getAttributeNS(DRAW, "id"));
            Element styles = parse(zipFile.getInputStream(zipFile.getEntry("styles.xml")));
            // styles.xml must hold the draw:layer-set from SXD_STYLES. The namespace-aware parse
            // fails if any of its style, draw, svg or fo prefixes has no declaration in the
            // written document.
            assertNotNull(styles.getElementsByTagNameNS(DRAW, "layer-set").item(0));
        }
    }

    @Test
    void sourceClosingItsStreamLeavesTheDestinationOpen() throws Exception {
        // A one-element array holds the flag so the anonymous subclass can set it.
        boolean[] closed = new boolean[1];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream() {

            @Override
            public void close() {
                closed[0] = true;
            }

        };
        SXIO.write(outputStream, sxcSource(true), new StringSXStylesSource(""));
        // SXIO must leave the caller's stream open even though the source closed the stream it was
        // given. The zip must still be complete, manifest included.
        assertFalse(closed[0]);
        Map<String, byte[]> entries = readEntries(outputStream.toByteArray(), new ArrayList<String>());
        assertNotNull(parse(entries.get("content.xml")));
        assertNotNull(entries.get("META-INF/manifest.xml"));
    }

    @Test
    void unknownFormatIsRefused() {
        // A format name SXIO does not handle, odt here, must raise SXIOException.
        SXContentSource source = contentSource("odt", new SXCWriter(), xmlWriter -> {
        }, false);
        assertThrows(SXIOException.class, () -> write(source, new StringSXStylesSource("")));
    }

}
