package net.ixsavex.util.sxio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes OpenOffice.org 1.x documents: .sxd drawings and .sxc spreadsheets. Such a document is a
 * zip file holding, in this order:
 * <ul>
 * <li>mimetype, first and stored uncompressed, holding the media type of the document
 * (application/vnd.sun.xml.draw or application/vnd.sun.xml.calc);</li>
 * <li>content.xml, from the SXContentSource, inside an office:document-content root when the
 * source asks for it;</li>
 * <li>styles.xml, from the SXStylesSource, always inside an office:document-styles root;</li>
 * <li>meta.xml, the generator and the creation date;</li>
 * <li>META-INF/manifest.xml, listing the entries and their media types.</li>
 * </ul>
 */
public class SXIO {

    private final static String NAMESPACE_DECLARATIONS = " xmlns:office=\"http://openoffice.org/2000/office\""
            + " xmlns:style=\"http://openoffice.org/2000/style\""
            + " xmlns:text=\"http://openoffice.org/2000/text\""
            + " xmlns:table=\"http://openoffice.org/2000/table\""
            + " xmlns:draw=\"http://openoffice.org/2000/drawing\""
            + " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\""
            + " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
            + " xmlns:number=\"http://openoffice.org/2000/datastyle\""
            + " xmlns:svg=\"http://www.w3.org/2000/svg\""
            + " xmlns:chart=\"http://openoffice.org/2000/chart\""
            + " xmlns:dr3d=\"http://openoffice.org/2000/dr3d\""
            + " xmlns:math=\"http://www.w3.org/1998/Math/MathML\""
            + " xmlns:form=\"http://openoffice.org/2000/form\""
            + " xmlns:script=\"http://openoffice.org/2000/script\"";
    private final static String UTF8_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    private SXIO() {
    }

    /**
     * Writes the document into the file, created or replaced, and closes it.
     */
    public static void write(File file, SXContentSource contentSource, SXStylesSource stylesSource) throws IOException {
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            write(outputStream, contentSource, stylesSource);
        }
    }

    /**
     * Writes the document into the stream, which is flushed but left open. The format name of the
     * content source chooses the kind of document: "sxd" or "sxc"; any other name is an
     * SXIOException and nothing is written.
     */
    public static void write(OutputStream outputStream, SXContentSource contentSource, SXStylesSource stylesSource) throws SXIOException {
        String formatName = contentSource.getFormatName();
        String mimeType;
        String officeClass;
        if ("sxd".equals(formatName)) {
            mimeType = "application/vnd.sun.xml.draw";
            officeClass = "drawing";
        } else if ("sxc".equals(formatName)) {
            mimeType = "application/vnd.sun.xml.calc";
            officeClass = "spreadsheet";
        } else {
            throw new SXIOException("Unknown format name: " + formatName);
        }
        String encoding = contentSource.getEncoding();
        if ((encoding == null) || (encoding.length() == 0)) {
            encoding = "UTF-8";
        }
        Charset charset;
        try {
            charset = Charset.forName(encoding);
        } catch (IllegalArgumentException iae) {
            throw new SXIOException("Unsupported encoding: " + encoding);
        }
        try {
            ZipOutputStream zipOutputStream = new ZipOutputStream(new UnclosableOutputStream(outputStream), StandardCharsets.UTF_8);
            writeMimetype(zipOutputStream, mimeType);
            zipOutputStream.putNextEntry(new ZipEntry("content.xml"));
            writeContent(new UnclosableOutputStream(zipOutputStream), contentSource, encoding, charset, officeClass);
            zipOutputStream.closeEntry();
            zipOutputStream.putNextEntry(new ZipEntry("styles.xml"));
            writeStyles(new UnclosableOutputStream(zipOutputStream), stylesSource);
            zipOutputStream.closeEntry();
            zipOutputStream.putNextEntry(new ZipEntry("meta.xml"));
            writeMeta(zipOutputStream);
            zipOutputStream.closeEntry();
            zipOutputStream.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
            writeManifest(zipOutputStream, mimeType);
            zipOutputStream.closeEntry();
            // finish, not close: the caller's stream stays open.
            zipOutputStream.finish();
            zipOutputStream.flush();
        } catch (SXIOException sxioe) {
            throw sxioe;
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    /**
     * The mimetype entry is stored (size and CRC known beforehand) so that its text can be read at
     * a fixed offset at the start of the file.
     */
    private static void writeMimetype(ZipOutputStream zipOutputStream, String mimeType) throws IOException {
        byte[] bytes = mimeType.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        ZipEntry entry = new ZipEntry("mimetype");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(bytes.length);
        entry.setCompressedSize(bytes.length);
        entry.setCrc(crc.getValue());
        zipOutputStream.putNextEntry(entry);
        zipOutputStream.write(bytes);
        zipOutputStream.closeEntry();
    }

    private static void writeContent(OutputStream entryStream, SXContentSource contentSource, String encoding, Charset charset, String officeClass) throws IOException {
        boolean rootElement = contentSource.needRootElement();
        Writer writer = new OutputStreamWriter(entryStream, charset);
        if (contentSource.needDeclaration()) {
            writer.write("<?xml version=\"1.0\" encoding=\"");
            writer.write(encoding);
            writer.write("\"?>\n");
        }
        if (rootElement) {
            writer.write("<office:document-content");
            writer.write(NAMESPACE_DECLARATIONS);
            writer.write(" office:class=\"");
            writer.write(officeClass);
            writer.write("\" office:version=\"1.0\">\n");
        }
        writer.flush();
        contentSource.writeContent(entryStream);
        if (rootElement) {
            writer.write("\n</office:document-content>\n");
        }
        writer.flush();
    }

    private static void writeStyles(OutputStream entryStream, SXStylesSource stylesSource) throws IOException {
        Writer writer = new OutputStreamWriter(entryStream, StandardCharsets.UTF_8);
        writer.write(UTF8_DECLARATION);
        writer.write("<office:document-styles");
        writer.write(NAMESPACE_DECLARATIONS);
        writer.write(" office:version=\"1.0\">\n");
        writer.flush();
        stylesSource.writeStyles(entryStream);
        writer.write("\n</office:document-styles>\n");
        writer.flush();
    }

    private static void writeMeta(OutputStream entryStream) throws IOException {
        String date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        Writer writer = new OutputStreamWriter(entryStream, StandardCharsets.UTF_8);
        writer.write(UTF8_DECLARATION);
        writer.write("<office:document-meta xmlns:office=\"http://openoffice.org/2000/office\""
                + " xmlns:xlink=\"http://www.w3.org/1999/xlink\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:meta=\"http://openoffice.org/2000/meta\""
                + " office:version=\"1.0\">\n");
        writer.write("<office:meta>\n");
        writer.write("<meta:generator>net.ixsavex.util.sxio.SXIO</meta:generator>\n");
        writer.write("<meta:creation-date>" + date + "</meta:creation-date>\n");
        writer.write("</office:meta>\n");
        writer.write("</office:document-meta>\n");
        writer.flush();
    }

    private static void writeManifest(OutputStream entryStream, String mimeType) throws IOException {
        Writer writer = new OutputStreamWriter(entryStream, StandardCharsets.UTF_8);
        writer.write(UTF8_DECLARATION);
        writer.write("<manifest:manifest xmlns:manifest=\"http://openoffice.org/2001/manifest\">\n");
        writeFileEntry(writer, mimeType, "/");
        writeFileEntry(writer, "text/xml", "content.xml");
        writeFileEntry(writer, "text/xml", "styles.xml");
        writeFileEntry(writer, "text/xml", "meta.xml");
        writer.write("</manifest:manifest>\n");
        writer.flush();
    }

    private static void writeFileEntry(Writer writer, String mediaType, String fullPath) throws IOException {
        writer.write(" <manifest:file-entry manifest:media-type=\"");
        writer.write(mediaType);
        writer.write("\" manifest:full-path=\"");
        writer.write(fullPath);
        writer.write("\"/>\n");
    }


    /**
     * Passes writes on and turns close into flush, so that a source closing its writer neither
     * ends the zip entry nor closes the destination.
     */
    private static class UnclosableOutputStream extends FilterOutputStream {

        UnclosableOutputStream(OutputStream outputStream) {
            super(outputStream);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }

    }

}
