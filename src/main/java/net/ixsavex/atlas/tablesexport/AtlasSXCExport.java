/*
 * Exports an atlas as an SXC spreadsheet by passing SXIO.write a content source together with a
 * fixed styles string. The inner content source reads the outer atlas field when SXIO asks it to
 * write, wrapping the tables that AtlasSXCWriter produces in an office:body element, UTF-8
 * encoded.
 */
package net.ixsavex.atlas.tablesexport;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.util.sxio.SXContentSource;
import net.ixsavex.util.sxio.SXIO;
import net.ixsavex.util.sxio.SXIOException;
import net.ixsavex.util.sxio.StringSXStylesSource;

public class AtlasSXCExport {

    private Atlas atlas;


    public AtlasSXCExport(Atlas atlas) {
        this.atlas = atlas;
    }

    public void exportSXC(OutputStream outputStream) throws IOException {
        AtlasContentSource atlasContentSource = new AtlasContentSource();
        // The content source is created per call, so the atlas is read at write time rather than
        // at construction.
        SXIO.write(outputStream, atlasContentSource, new StringSXStylesSource("<office:style></office:style>"));
    }



    private class AtlasContentSource implements SXContentSource {


        AtlasContentSource() {
        }

        @Override
        public void writeContent(OutputStream outputStream) throws SXIOException {
            try {
                // The "UTF-8" given here must stay in step with getEncoding, which reports the
                // same name.
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write("<office:body>");
                bufferedWriter.newLine();
                AtlasSXCWriter atlasSXCWriter = new AtlasSXCWriter();
                atlasSXCWriter.setAppendable(bufferedWriter);
                // An indent length of zero is set before any table is written.
                atlasSXCWriter.setIndentLength(0);
                atlasSXCWriter.writeAtlas(atlas);
                bufferedWriter.write("</office:body>");
                bufferedWriter.newLine();
                // The writer is flushed but not closed, so buffered text reaches outputStream
                // while the stream itself stays open.
                bufferedWriter.flush();
            } catch (IOException ioe) {
                // Any IOException from writing is rethrown wrapped in the SXIOException that
                // writeContent declares.
                throw new SXIOException(ioe);
            }
        }

        @Override
        public String getEncoding() {
            return "UTF-8";
        }

        @Override
        public String getFormatName() {
            return "sxc";
        }

        @Override
        public boolean needDeclaration() {
            return true;
        }

        @Override
        public boolean needRootElement() {
            return true;
        }

    }


}
