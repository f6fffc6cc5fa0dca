package net.ixsavex.util.xml;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * Writes the pages of an OpenOffice.org 1.x drawing body (the content of office:body in the
 * content.xml of an .sxd file): pages, groups, text boxes, lines, arcs and connectors. The draw,
 * svg, text and office prefixes are declared by the enclosing document (see
 * net.ixsavex.util.sxio.SXIO).
 * <p>
 * Coordinates are given in pixels and written in points, one pixel giving one point ("12pt"):
 * a 785 x 537 pixel map fits in a 29.7 x 21 cm landscape page. Angles of arcs are in degrees,
 * counterclockwise from three o'clock, as in java.awt.Graphics.drawArc.
 */
public class SXDWriter extends DefaultXMLWriter {

    private final static String UNIT = "pt";

    public SXDWriter() {
    }

    /**
     * Opens &lt;draw:page draw:name draw:style-name draw:master-page-name&gt;. The style and the
     * master page must be declared in the styles of the document (for example "dp1" and
     * "Standard").
     */
    public void openPage(String name, String styleName, String masterPageName) throws IOException {
        startOpenTag("draw:page");
        addAttribute("draw:name", name);
        addAttribute("draw:style-name", styleName);
        addAttribute("draw:master-page-name", masterPageName);
        endOpenTag();
    }

    public void closePage() throws IOException {
        closeTag("draw:page");
    }

    /**
     * Opens a group of shapes, &lt;draw:g&gt;, which the office suite moves as one object.
     */
    public void openGroup() throws IOException {
        openTag("draw:g");
    }

    public void closeGroup() throws IOException {
        closeTag("draw:g");
    }

    /**
     * Writes "&lt;draw:text-box"; the attribute methods follow, then endOpenTag, addTextElement and
     * closeTextBox.
     */
    public void startTextBoxOpenTag() throws IOException {
        startOpenTag("draw:text-box");
    }

    public void closeTextBox() throws IOException {
        closeTag("draw:text-box");
    }

    /**
     * Adds draw:style-name, the name of a graphics style of the document.
     */
    public void addStyleNameAttribute(String styleName) throws IOException {
        addAttribute("draw:style-name", styleName);
    }

    /**
     * Adds draw:layer, the name of the layer holding the shape.
     */
    public void addLayerAttribute(String layer) throws IOException {
        addAttribute("draw:layer", layer);
    }

    /**
     * Adds draw:id, the identifier connectors use in their start and end shapes.
     */
    public void addIdAttribute(String id) throws IOException {
        addAttribute("draw:id", id);
    }

    /**
     * Adds svg:x and svg:y, the top left corner of the shape.
     */
    public void addPositionAttributes(Point point) throws IOException {
        addXAttribute(point.x);
        addYAttribute(point.y);
    }

    /**
     * Adds svg:width and svg:height.
     */
    public void addDimensionAttributes(Dimension dimension) throws IOException {
        addAttribute("svg:width", toLength(dimension.width));
        addAttribute("svg:height", toLength(dimension.height));
    }

    public void addXAttribute(int x) throws IOException {
        addAttribute("svg:x", toLength(x));
    }

    public void addYAttribute(int y) throws IOException {
        addAttribute("svg:y", toLength(y));
    }

    /**
     * Adds draw:transform, a list built with getRotate and getTranslate separated by spaces.
     */
    public void addTransformAttribute(String transform) throws IOException {
        addAttribute("draw:transform", transform);
    }

    /**
     * Writes the text of a shape: one &lt;text:p&gt; paragraph per line of the text (lines are
     * separated by \n, \r\n or \r), an empty line giving an empty paragraph.
     */
    public void addTextElement(String text) throws IOException {
        if (text == null) {
            return;
        }
        String[] lines = text.split("\r\n|\r|\n", -1);
        for (String line : lines) {
            addSimpleElement("text:p", line);
        }
    }

    /**
     * Writes a straight line &lt;draw:line/&gt; from p1 to p2.
     */
    public void addLineElement(Point p1, Point p2, String layer, String styleName) throws IOException {
        startOpenTag("draw:line");
        addStyleNameAttribute(styleName);
        addLayerAttribute(layer);
        addAttribute("svg:x1", toLength(p1.x));
        addAttribute("svg:y1", toLength(p1.y));
        addAttribute("svg:x2", toLength(p2.x));
        addAttribute("svg:y2", toLength(p2.y));
        closeEmptyTag();
    }

    /**
     * Writes an arc of the ellipse inscribed in the rectangle (x, y, width, height), with the
     * arguments of java.awt.Graphics.drawArc: it starts at startAngle degrees and spans arcAngle
     * degrees, counterclockwise when positive. The element is draw:circle when width equals height,
     * draw:ellipse otherwise, with draw:kind="arc" and the start and end angles between 0 and 359;
     * a span of 360 degrees or more gives the whole ellipse.
     */
    public void addArcElement(int x, int y, int width, int height, int startAngle, int arcAngle, String layer, String styleName) throws IOException {
        startOpenTag((width == height) ? "draw:circle" : "draw:ellipse");
        addStyleNameAttribute(styleName);
        addLayerAttribute(layer);
        addXAttribute(x);
        addYAttribute(y);
        addDimensionAttributes(new Dimension(width, height));
        if (Math.abs(arcAngle) < 360) {
            // The office suite always goes counterclockwise from start to end, so a negative span
            // is turned into the same arc drawn from its other end.
            int start = (arcAngle >= 0) ? startAngle : startAngle + arcAngle;
            int end = start + Math.abs(arcAngle);
            addAttribute("draw:kind", "arc");
            addAttribute("draw:start-angle", String.valueOf(normalizeAngle(start)));
            addAttribute("draw:end-angle", String.valueOf(normalizeAngle(end)));
        }
        closeEmptyTag();
    }

    /**
     * Writes a &lt;draw:connector/&gt; glued to two shapes (by their draw:id). connectorType is
     * the kind of connector: "standard", "lines", "line" or "curve" is written as draw:type; any
     * other value, "default" included, leaves the type out and the office suite uses its standard
     * connector.
     */
    public void addConnectorElement(ConnectorParameters connectorParameters, String connectorType) throws IOException {
        startOpenTag("draw:connector");
        addStyleNameAttribute(connectorParameters.getStyleName());
        addLayerAttribute(connectorParameters.getLayer());
        if (isConnectorType(connectorType)) {
            addAttribute("draw:type", connectorType);
        }
        addAttribute("draw:start-shape", connectorParameters.getStartShape());
        int startGluePoint = connectorParameters.getStartGluePoint();
        if (startGluePoint >= 0) {
            addAttribute("draw:start-glue-point", String.valueOf(startGluePoint));
        }
        addAttribute("draw:end-shape", connectorParameters.getEndShape());
        int endGluePoint = connectorParameters.getEndGluePoint();
        if (endGluePoint >= 0) {
            addAttribute("draw:end-glue-point", String.valueOf(endGluePoint));
        }
        closeEmptyTag();
    }

    /**
     * Returns "rotate (angle)" for draw:transform, the angle in radians, counterclockwise.
     */
    public String getRotate(double radians) {
        return "rotate (" + BigDecimal.valueOf(radians).toPlainString() + ")";
    }

    /**
     * Returns "translate (xpt ypt)" for draw:transform.
     */
    public String getTranslate(int x, int y) {
        return "translate (" + toLength(x) + " " + toLength(y) + ")";
    }

    private static String toLength(int pixels) {
        return pixels + UNIT;
    }

    private static int normalizeAngle(int angle) {
        int result = angle % 360;
        if (result < 0) {
            result += 360;
        }
        return result;
    }

    private static boolean isConnectorType(String connectorType) {
        if (connectorType == null) {
            return false;
        }
        switch (connectorType) {
            case "standard":
            case "lines":
            case "line":
            case "curve":
                return true;
            default:
                return false;
        }
    }


    /**
     * What a connector joins: its style and layer, and for each end the draw:id of the shape and
     * the glue point of that shape (0 top, 1 right, 2 bottom, 3 left; -1, the initial value,
     * writes none).
     */
    public static class ConnectorParameters {

        private String styleName;
        private String layer;
        private String startShape;
        private String endShape;
        private int startGluePoint = -1;
        private int endGluePoint = -1;

        public ConnectorParameters() {
        }

        public String getStyleName() {
            return styleName;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public String getLayer() {
            return layer;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public String getStartShape() {
            return startShape;
        }

        public void setStartShape(String startShape) {
            this.startShape = startShape;
        }

        public String getEndShape() {
            return endShape;
        }

        public void setEndShape(String endShape) {
            this.endShape = endShape;
        }

        public int getStartGluePoint() {
            return startGluePoint;
        }

        public void setStartGluePoint(int startGluePoint) {
            this.startGluePoint = startGluePoint;
        }

        public int getEndGluePoint() {
            return endGluePoint;
        }

        public void setEndGluePoint(int endGluePoint) {
            this.endGluePoint = endGluePoint;
        }

    }

}
