/*
 * Collects one or more map pages as SXD drawing XML and serves them, with the styles they use, to
 * an SX container writer through the content and styles source interfaces. Each page goes through
 * CartecentreeLayerDisplay.exportSXDPage into an in-memory buffer. After each page, the colour
 * styles and box skins the layer reports are merged into two sets. writeContent later wraps the
 * buffered pages in office:body. writeStyles emits one style per collected colour style and box
 * skin, plus fixed arrow, page-layout and master-page definitions, so styles from every page
 * written so far are included.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;

import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.NavigationUtils;
import net.ixsavex.atlas.ventilation.ColorStyle;
import net.ixsavex.util.sxio.SXContentSource;
import net.ixsavex.util.sxio.SXIOException;
import net.ixsavex.util.sxio.SXStylesSource;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.XMLUtils;

public class SXDExport implements SXContentSource, SXStylesSource {

    public final static int SXD_WIDTH = 785;
    public final static int SXD_HEIGHT = 537;
    /**
     * Receives every page written by sxdWriter; writeContent copies it out whole, so pages
     * accumulate here in the order they were added.
     */
    private StringWriter contentWriter = new StringWriter();
    private SXDWriter sxdWriter;
    private StringWriter stylesWriter = new StringWriter();
    /**
     * Raw sets of ColorStyle and BoxSkin objects; a style used on several pages is kept once (by
     * equals/hashCode), and writeStyles emits them in the set's iteration order.
     */
    private HashSet usedColorStyle = new HashSet();
    private HashSet usedBoxSkin = new HashSet();
    private CartecentreeLayer cartecentreeLayer;
    private CartecentreeParameters parameters;

    /**
     * Shared setup for both public constructors: binds the SXD writer to the content buffer so
     * every exported page lands in contentWriter.
     */
    private SXDExport() {
        sxdWriter = new SXDWriter();
        sxdWriter.setAppendable(contentWriter);
        sxdWriter.setIndentLength(1);
    }

    /**
     * Writes the first page immediately, so the layer must already be laid out for that navigation
     * before this constructor runs.
     */
    public SXDExport(CartecentreeLayer cartecentreeLayer, String startNavigationName, CartecentreeParameters parameters) throws IOException {
        this();
        this.cartecentreeLayer = cartecentreeLayer;
        this.parameters = parameters;
        write(startNavigationName);
    }

    /**
     * Writes no page; pages come only from later addNavigationUnit calls, and with none the body
     * stays empty.
     */
    public SXDExport(CartecentreeLayer cartecentreeLayer, CartecentreeParameters parameters) {
        this();
        this.cartecentreeLayer = cartecentreeLayer;
        this.parameters = parameters;
    }

    /**
     * Re-lays the layer out for the given navigation unit before exporting it, so the page
     * reflects that unit, not the previous one; the page name is the unit's string form.
     */
    public void addNavigationUnit(NavigationUnit navigationUnit) throws IOException {
        cartecentreeLayer.reinit(navigationUnit);
        write(NavigationUtils.toString(navigationUnit));
    }

    /**
     * Styles are read from the layer after the page is exported, so they reflect what that page
     * used; addAll unions them with earlier pages.
     */
    private void write(String navigationName) throws IOException {
        CartecentreeLayerDisplay.exportSXDPage(cartecentreeLayer, sxdWriter, navigationName, parameters);
        this.usedColorStyle.addAll(cartecentreeLayer.getUsedColorStyle());
        this.usedBoxSkin.addAll(cartecentreeLayer.getUsedBoxSkin());
    }

    /**
     * Matches the UTF-8 charset that writeContent and writeStyles use to encode their output.
     */
    public String getEncoding() {
        return "UTF-8";
    }

    public String getFormatName() {
        return "sxd";
    }

    public boolean needDeclaration() {
        return true;
    }

    public boolean needRootElement() {
        return true;
    }

    /**
     * The buffer is written between literal office:body tags, so the pages must already be
     * well-formed body content.
     */
    public void writeContent(OutputStream os) throws SXIOException {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write("<office:body>");
            bw.write(contentWriter.getBuffer().toString());
            bw.write("</office:body>");
            // Only flushed, not closed, so the caller's stream stays open for further writing.
            bw.flush();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }

    }

    public void writeStyles(OutputStream os) throws SXIOException {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write("<office:styles>");
            // Parent style for every colour style below, giving them a solid 1pt stroke; each
            // child only sets the stroke colour.
            bw.write("<style:style style:name='special:ventilation' style:family='graphics' style:parent-style-name='standard'>\n");
            bw.write("\t<style:properties draw:stroke='solid' svg:stroke-width='1pt'/>\n");
            bw.write("</style:style>\n");
            // Each style name is written as given, and its colour goes through
            // ColorUtils.toHexFormat.
            for (Object obj : usedColorStyle) {
                ColorStyle colorStyle = (ColorStyle) obj;
                bw.write("<style:style style:name='");
                bw.write(colorStyle.getName());
                bw.write("' style:family='graphics' style:parent-style-name='special:ventilation'>\n");
                bw.write("\t<style:properties svg:stroke-color='");
                bw.write(ColorUtils.toHexFormat(colorStyle.getColor()));
                bw.write("'/>\n");
                bw.write("</style:style>\n");
            }
            for (Object obj : usedBoxSkin) {
                BoxSkin boxSkinStyle = (BoxSkin) obj;
                writeBoxSkin(bw, boxSkinStyle);
            }
            // Base arrow style and three children that put a 0.15cm Arrow marker at both ends, the
            // start only, or the end only.
            bw.write("<style:style style:name='special:fleche' style:family='graphics' style:parent-style-name='standard'>");
            bw.write("</style:style>\n");
            bw.write("<style:style style:name='special:fleche/both' style:family='graphics' style:parent-style-name='special:fleche'>");
            bw.write("<style:properties draw:marker-end='Arrow' draw:marker-end-width='0.15cm' draw:marker-start='Arrow' draw:marker-start-width='0.15cm'/>");
            bw.write("</style:style>\n");

            bw.write("<style:style style:name='special:fleche/start' style:family='graphics' style:parent-style-name='special:fleche'>");
            bw.write("<style:properties draw:marker-start='Arrow' draw:marker-start-width='0.15cm' />");
            bw.write("</style:style>\n");

            bw.write("<style:style style:name='special:fleche/end' style:family='graphics' style:parent-style-name='special:fleche'>");
            bw.write("<style:properties draw:marker-end='Arrow' draw:marker-end-width='0.15cm' />");
            bw.write("</style:style>\n");

            bw.write("</office:styles>");
            // Fixed page layout: a 29.7cm by 21cm landscape page with set margins, a
            // background-free drawing page style dp1, the draw layer set, and the master page
            // Standard that ties PM0 and dp1 together.
            bw.write("<office:automatic-styles><style:page-master style:name='PM0'><style:properties fo:margin-top='0.635cm' fo:margin-bottom='0.496cm' fo:margin-left='0.601cm' fo:margin-right='0.648cm' fo:page-width='29.7cm' fo:page-height='21cm' style:print-orientation='landscape'/></style:page-master><style:style style:name='dp1' style:family='drawing-page'><style:properties draw:background-size='border' draw:fill='none'/></style:style></office:automatic-styles><office:master-styles><draw:layer-set><draw:layer draw:name='layout'/><draw:layer draw:name='background'/><draw:layer draw:name='backgroundobjects'/><draw:layer draw:name='controls'/><draw:layer draw:name='measurelines'/></draw:layer-set><style:master-page style:name='Standard' style:page-master-name='PM0' draw:style-name='dp1'/></office:master-styles>");
            bw.flush();
        } catch (IOException ioe) {
            throw new SXIOException(ioe);
        }
    }

    /**
     * Writes one graphics style named 'boite:' plus the XML-escaped skin name, taking stroke,
     * fill, text colour, font size, padding and font family from the skin; it is static so it can
     * write to any Writer.
     */
    public static void writeBoxSkin(Writer writer, BoxSkin boxSkin) throws IOException {
        Font font = boxSkin.getFont();
        Insets paddingInsets = boxSkin.getPaddingInsets();
        writer.write("<style:style style:name='boite:");
        XMLUtils.writeEscape(boxSkin.getSkinName(), writer);
        writer.write('\'');
        writer.write(" style:family='graphics' style:parent-style-name='");
        writer.write("standard");
        writer.write("'>\n");
        writer.write("\t<style:properties ");
        Color borderColor = boxSkin.getBorderColor();
        // A null border colour gives no stroke at all; otherwise a solid zero-width stroke in that
        // colour.
        if (borderColor != null) {
            writer.write(" draw:stroke='solid' svg:stroke-width='0pt' svg:stroke-color='");
            writer.write(ColorUtils.toHexFormat(borderColor));
            writer.write('\'');
        } else {
            writer.write(" draw:stroke='none'");
        }
        // The background colour is written only for opaque skins; non-opaque skins get no fill.
        if (boxSkin.isOpaque()) {
            writer.write(" draw:fill='solid' draw:fill-color='");
            writer.write(ColorUtils.toHexFormat(boxSkin.getBackgroundColor()));
            writer.write('\'');
        } else {
            writer.write(" draw:fill='none'");
        }
        writer.write(" \tfo:color='");
        writer.write(ColorUtils.toHexFormat(boxSkin.getTextColor()));
        writer.write('\'');
        writer.write(" fo:font-size='");
        writer.write(String.valueOf(font.getSize()));
        writer.write("pt'");
        writer.write(" fo:padding-left='");
        // Each padding side is the inset minus one, in points; an inset of 4 becomes '3pt'.
        writer.write(String.valueOf(paddingInsets.left - 1));
        writer.write("pt'");
        writer.write(" fo:padding-top='");
        writer.write(String.valueOf(paddingInsets.top - 1));
        writer.write("pt'");
        writer.write(" fo:padding-right='");
        writer.write(String.valueOf(paddingInsets.right - 1));
        writer.write("pt'");
        writer.write(" fo:padding-bottom='");
        writer.write(String.valueOf(paddingInsets.bottom - 1));
        writer.write("pt'");
        writer.write(" fo:font-family='");
        // The font name is escaped like the skin name, since it is placed inside a quoted
        // attribute.
        XMLUtils.writeEscape(font.getName(), writer);
        writer.write('\'');
        writer.write(" fo:text-align='center' draw:textarea-vertical-align='middle' ");
        writer.write(" style:font-family-generic='swiss' style:font-pitch='variable'   fo:text-indent='0pt'");
        writer.write("/>\n");
        writer.write("</style:style>\n");
    }

}
