/*
 * Writes fragments with SXDWriter and SXCWriter into a StringBuilder, then parses them back to
 * check element names, attributes, angle and unit conversions, and escaping. Parsing is not
 * namespace-aware, so prefixed names are matched as plain tag names and need no declarations.
 */
package net.ixsavex.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Dimension;
import java.awt.Point;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The OpenOffice.org 1.x bodies written by SXDWriter (map export: SecteurDisplay arcs,
 * CommonDisplay connectors and text boxes, ChapeauxLayerDisplay transforms) and SXCWriter
 * (AtlasSXCWriter tables).
 */
class OfficeBodyWritersTest {

    /**
     * Wraps the fragment in one root so that several sibling elements form a single document.
     */
    private static Element parseBody(StringBuilder buf) throws Exception {
        String xml = "<body>" + buf + "</body>";
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Returns null when no element has that tag.
     */
    private static Element first(Element root, String tag) {
        return (Element) root.getElementsByTagName(tag).item(0);
    }

    /**
     * The writer appends straight to buf, so the buffer holds exactly what the calls emitted.
     */
    private static SXDWriter newSXDWriter(StringBuilder buf) {
        SXDWriter sxdWriter = new SXDWriter();
        sxdWriter.setAppendable(buf);
        return sxdWriter;
    }

    @Test
    void arcFollowsDrawArcAngles() throws Exception {
        StringBuilder buf = new StringBuilder();
        SXDWriter sxdWriter = newSXDWriter(buf);
        // drawArc(0, 0, 200, 100, 30, -60): from 30 degrees clockwise to -30.
        sxdWriter.addArcElement(0, 0, 200, 100, 30, -60, "layout", "arc1");
        // For arc2, 350 + 20 = 370 wraps to 10. arc3 has a 360 extent, a full circle, which is
        // written without draw:kind.
        sxdWriter.addArcElement(0, 0, 100, 100, 350, 20, "layout", "arc2");
        sxdWriter.addArcElement(0, 0, 100, 100, 0, 360, "layout", "arc3");
        Element body = parseBody(buf);
        // Unequal width and height give draw:ellipse, while equal ones give draw:circle, with
        // sizes in pt. For arc1 the end is 30 - 60 = -30, which is 330. The span then runs
        // counter-clockwise from 330 to 30.
        Element ellipse = first(body, "draw:ellipse");
        assertEquals("arc", ellipse.getAttribute("draw:kind"));
        assertEquals("330", ellipse.getAttribute("draw:start-angle"));
        assertEquals("30", ellipse.getAttribute("draw:end-angle"));
        assertEquals("200pt", ellipse.getAttribute("svg:width"));
        NodeList circles = body.getElementsByTagName("draw:circle");
        assertEquals("350", ((Element) circles.item(0)).getAttribute("draw:start-angle"));
        assertEquals("10", ((Element) circles.item(0)).getAttribute("draw:end-angle"));
        assertFalse(((Element) circles.item(1)).hasAttribute("draw:kind"));
    }

    @Test
    void connectorTypeDefaultIsLeftOut() throws Exception {
        // Both calls use the same parameters, so only the type differs between the two connectors.
        SXDWriter.ConnectorParameters cp = new SXDWriter.ConnectorParameters();
        cp.setStyleName("special:fleche/end");
        cp.setLayer("layout");
        cp.setStartShape("page_0");
        cp.setEndShape("page_3");
        cp.setStartGluePoint(1);
        cp.setEndGluePoint(3);
        StringBuilder buf = new StringBuilder();
        SXDWriter sxdWriter = newSXDWriter(buf);
        sxdWriter.addConnectorElement(cp, "default");
        sxdWriter.addConnectorElement(cp, "curve");
        NodeList connectors = parseBody(buf).getElementsByTagName("draw:connector");
        Element standard = (Element) connectors.item(0);
        // "default" is written as no draw:type at all, while curve is written as given.
        assertFalse(standard.hasAttribute("draw:type"));
        assertEquals("page_0", standard.getAttribute("draw:start-shape"));
        // Glue point indexes come out as plain numbers.
        assertEquals("1", standard.getAttribute("draw:start-glue-point"));
        assertEquals("3", standard.getAttribute("draw:end-glue-point"));
        assertEquals("curve", ((Element) connectors.item(1)).getAttribute("draw:type"));
    }

    @Test
    void textBoxHasOneParagraphPerLine() throws Exception {
        StringBuilder buf = new StringBuilder();
        SXDWriter sxdWriter = newSXDWriter(buf);
        sxdWriter.startTextBoxOpenTag();
        // The & in the style name must be escaped in the attribute, and the parsed value reads
        // back as written.
        sxdWriter.addStyleNameAttribute("boite:a&b");
        sxdWriter.addPositionAttributes(new Point(10, 20));
        sxdWriter.addDimensionAttributes(new Dimension(30, 40));
        sxdWriter.endOpenTag();
        // Each line of the text becomes its own text:p, with the & escaped.
        sxdWriter.addTextElement("Eau & feu\nterre");
        sxdWriter.closeTextBox();
        Element box = first(parseBody(buf), "draw:text-box");
        assertEquals("boite:a&b", box.getAttribute("draw:style-name"));
        // Integer coordinates are written in pt with no decimals.
        assertEquals("10pt", box.getAttribute("svg:x"));
        NodeList paragraphs = box.getElementsByTagName("text:p");
        assertEquals(2, paragraphs.getLength());
        assertEquals("Eau & feu", paragraphs.item(0).getTextContent());
        assertEquals("terre", paragraphs.item(1).getTextContent());
    }

    @Test
    void transformJoinsRotateAndTranslate() {
        SXDWriter sxdWriter = new SXDWriter();
        // rotate prints the radians unchanged, and translate prints pt values and keeps the minus
        // sign. The caller joins the two with a space.
        String transform = sxdWriter.getRotate(1.5707963267946) + " " + sxdWriter.getTranslate(10, -20);
        assertEquals("rotate (1.5707963267946) translate (10pt -20pt)", transform);
    }

    @Test
    void emptyCellsKeepColumnsAndStringCellsHoldText() throws Exception {
        StringBuilder buf = new StringBuilder();
        SXCWriter sxcWriter = new SXCWriter();
        sxcWriter.setAppendable(buf);
        sxcWriter.setIndentLength(0);
        sxcWriter.openTable("grille_geo");
        sxcWriter.openRow();
        // The < must be escaped, or the parse fails.
        sxcWriter.addStringCellElement("a<b");
        // The empty cell is still written as a table:table-cell, so c stays in the third column.
        sxcWriter.addEmptyCell();
        sxcWriter.addStringCellElement("c");
        sxcWriter.closeRow();
        sxcWriter.endTable();
        Element table = first(parseBody(buf), "table:table");
        assertEquals("grille_geo", table.getAttribute("table:name"));
        NodeList cells = table.getElementsByTagName("table:table-cell");
        assertEquals(3, cells.getLength());
        assertEquals("string", ((Element) cells.item(0)).getAttribute("table:value-type"));
        assertEquals("a<b", first((Element) cells.item(0), "text:p").getTextContent());
        assertFalse(cells.item(1).hasChildNodes());
        assertEquals("c", first((Element) cells.item(2), "text:p").getTextContent());
    }

}
