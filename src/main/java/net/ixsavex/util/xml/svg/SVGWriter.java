package net.ixsavex.util.xml.svg;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.DefaultXMLWriter;

/**
 * Writes an SVG document whose elements carry the "svg:" prefix. Namespaces are collected by
 * addSVGNameSpace, addXLinkNameSpace and addNameSpace, then declared on the root by openSVG. The
 * shape methods start a tag and leave it open for attributes (fill, stroke, transform...), to be
 * ended by closeEmptyTag, or endOpenTag when content follows.
 */
public class SVGWriter extends DefaultXMLWriter {

    private final static String SVG_NAMESPACE = "http://www.w3.org/2000/svg";
    private final static String XLINK_NAMESPACE = "http://www.w3.org/1999/xlink";
    private final Map<String, String> nameSpaceMap = new LinkedHashMap<String, String>();

    public SVGWriter() {
    }

    /**
     * Declares the "svg" prefix on the root. openSVG adds it anyway if it was not asked for, since
     * every element uses it.
     */
    public void addSVGNameSpace() {
        nameSpaceMap.put("svg", SVG_NAMESPACE);
    }

    /**
     * Declares the "xlink" prefix on the root, needed by startAOpenTag.
     */
    public void addXLinkNameSpace() {
        nameSpaceMap.put("xlink", XLINK_NAMESPACE);
    }

    /**
     * Declares another prefix on the root, for attributes such as "atlas:terme-uri".
     */
    public void addNameSpace(String prefix, String uri) {
        nameSpaceMap.put(prefix, uri);
    }

    /**
     * Opens the root &lt;svg:svg&gt; with the collected namespaces, width, height and a viewBox of
     * the same size (one user unit per pixel). The collected namespaces are then forgotten.
     */
    public void openSVG(int width, int height) throws IOException {
        startOpenTag("svg:svg");
        if (!nameSpaceMap.containsKey("svg")) {
            addAttribute("xmlns:svg", SVG_NAMESPACE);
        }
        for (Map.Entry<String, String> entry : nameSpaceMap.entrySet()) {
            addAttribute("xmlns:" + entry.getKey(), entry.getValue());
        }
        nameSpaceMap.clear();
        addAttribute("version", "1.1");
        addAttribute("width", String.valueOf(width));
        addAttribute("height", String.valueOf(height));
        addAttribute("viewBox", "0 0 " + width + " " + height);
        endOpenTag();
    }

    public void closeSVG() throws IOException {
        closeTag("svg:svg");
    }

    /**
     * Writes "&lt;svg:g".
     */
    public void startGroupOpenTag() throws IOException {
        startOpenTag("svg:g");
    }

    public void closeGroup() throws IOException {
        closeTag("svg:g");
    }

    /**
     * Writes "&lt;svg:rect" with x, y, width and height.
     */
    public void startRectOpenTag(int x, int y, int width, int height) throws IOException {
        startOpenTag("svg:rect");
        addIntAttribute("x", x);
        addIntAttribute("y", y);
        addIntAttribute("width", width);
        addIntAttribute("height", height);
    }

    /**
     * Writes "&lt;svg:line" from (x1, y1) to (x2, y2).
     */
    public void startLineOpenTag(int x1, int y1, int x2, int y2) throws IOException {
        startOpenTag("svg:line");
        addIntAttribute("x1", x1);
        addIntAttribute("y1", y1);
        addIntAttribute("x2", x2);
        addIntAttribute("y2", y2);
    }

    /**
     * Writes "&lt;svg:ellipse" centred on (cx, cy) with radii rx and ry.
     */
    public void startEllipseOpentag(int cx, int cy, int rx, int ry) throws IOException {
        startOpenTag("svg:ellipse");
        addIntAttribute("cx", cx);
        addIntAttribute("cy", cy);
        addIntAttribute("rx", rx);
        addIntAttribute("ry", ry);
    }

    /**
     * Writes "&lt;svg:path" whose d is one elliptical arc from (x1, y1) to (x2, y2):
     * "M x1 y1 A rx ry xRotation largeArc sweep x2 y2", the flags written 1 or 0.
     */
    public void startArcPathOpenTag(int x1, int y1, int rx, int ry, int xRotation, boolean largeArc, boolean sweep, int x2, int y2) throws IOException {
        startOpenTag("svg:path");
        StringBuilder buf = new StringBuilder();
        buf.append("M ").append(x1).append(' ').append(y1);
        buf.append(" A ").append(rx).append(' ').append(ry);
        buf.append(' ').append(xRotation);
        buf.append(' ').append((largeArc) ? '1' : '0');
        buf.append(' ').append((sweep) ? '1' : '0');
        buf.append(' ').append(x2).append(' ').append(y2);
        addAttribute("d", buf.toString());
    }

    /**
     * Writes "&lt;svg:text" at (x, y), y being the baseline. The text itself goes after
     * endOpenTag(false), with escape, and the element ends with closeTag("svg:text", false,
     * false), so no whitespace is added around the text.
     */
    public void startTextOpenTag(int x, int y) throws IOException {
        startOpenTag("svg:text");
        addIntAttribute("x", x);
        addIntAttribute("y", y);
    }

    /**
     * Writes "&lt;svg:a" with the link in xlink:href (the xlink namespace must be declared).
     */
    public void startAOpenTag(String href) throws IOException {
        startOpenTag("svg:a");
        addAttribute("xlink:href", href);
    }

    public void closeA() throws IOException {
        closeTag("svg:a");
    }

    /**
     * Adds fill="#rrggbb"; a null colour gives fill="none".
     */
    public void addFillAttribute(Color color) throws IOException {
        addAttribute("fill", toPaint(color));
    }

    /**
     * Adds stroke="#rrggbb"; a null colour gives stroke="none".
     */
    public void addStrokeAttribute(Color color) throws IOException {
        addAttribute("stroke", toPaint(color));
    }

    /**
     * Adds font-family, font-size (the point size, one user unit per point) and, for bold or
     * italic fonts, font-weight and font-style. The Java logical families (SansSerif, Dialog,
     * Serif, Monospaced...) are written as the generic SVG families.
     */
    public void addFontAttributes(Font font) throws IOException {
        addAttribute("font-family", toFontFamily(font.getFamily()));
        addIntAttribute("font-size", font.getSize());
        if (font.isBold()) {
            addAttribute("font-weight", "bold");
        }
        if (font.isItalic()) {
            addAttribute("font-style", "italic");
        }
    }

    /**
     * Adds transform, for example the value of getRotate.
     */
    public void addTransformAttribute(String transform) throws IOException {
        addAttribute("transform", transform);
    }

    /**
     * Returns "rotate(degrees,cx,cy)", a rotation about (cx, cy), clockwise for positive angles
     * since the y axis points down.
     */
    public String getRotate(int degrees, int cx, int cy) {
        return "rotate(" + degrees + "," + cx + "," + cy + ")";
    }

    private void addIntAttribute(String name, int value) throws IOException {
        addAttribute(name, String.valueOf(value));
    }

    private static String toPaint(Color color) {
        if (color == null) {
            return "none";
        }
        return ColorUtils.toHexFormat(color);
    }

    private static String toFontFamily(String family) {
        switch (family) {
            case Font.SANS_SERIF:
            case Font.DIALOG:
            case Font.DIALOG_INPUT:
                return "sans-serif";
            case Font.SERIF:
                return "serif";
            case Font.MONOSPACED:
                return "monospace";
            default:
                return family;
        }
    }

}
