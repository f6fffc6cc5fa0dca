/*
 * Checks SVGWriter by writing small SVG documents into a StringBuilder and reading them with a
 * namespace-aware DOM parser. Elements and attributes are found by namespace URI and local name,
 * so a test depends on the namespace declarations and not on the prefixes. newWriter sets zero
 * indentation and writes the XML declaration, and every test then opens and closes the svg root
 * around the element under test.
 */
package net.ixsavex.util.xml.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Font;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The SVG map export (SVGExport with CommonDisplay, DisplayUtils, SecteurDisplay,
 * LinkLayerDisplay): a namespace-correct document, "none" for missing colours, exact inline text
 * and arc paths.
 */
class SVGWriterTest {

    /**
     * Compared with the namespace URI of parsed elements, and used by firstSVG.
     */
    private static final String SVG = "http://www.w3.org/2000/svg";
    /**
     * Bound to the atlas prefix in the first test, so that prefixed attributes can be read back by
     * URI.
     */
    private static final String ATLAS = "http://atlas.example/atlas";

    private static Element parse(StringBuilder buf) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getNamespaceURI, getLocalName and getAttributeNS would not
        // resolve, and the lookups by URI would fail.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString()))).getDocumentElement();
    }

    private static SVGWriter newWriter(StringBuilder buf) throws Exception {
        SVGWriter svgWriter = new SVGWriter();
        svgWriter.setAppendable(buf);
        // The tests compare parsed values only, never layout, so no indentation is needed.
        svgWriter.setIndentLength(0);
        svgWriter.appendXMLDeclaration();
        return svgWriter;
    }

    /**
     * Returns the first SVG element with that local name anywhere below root in document order, or
     * null when there is none.
     */
    private static Element firstSVG(Element root, String localName) {
        return (Element) root.getElementsByTagNameNS(SVG, localName).item(0);
    }

    @Test
    void documentIsInTheSVGNamespaceWithDeclaredPrefixes() throws Exception {
        StringBuilder buf = new StringBuilder();
        SVGWriter svgWriter = newWriter(buf);
        svgWriter.addSVGNameSpace();
        svgWriter.addXLinkNameSpace();
        svgWriter.addNameSpace("atlas", ATLAS);
        // The expected viewBox "0 0 785 537" shows that the width and height follow a 0 0 origin.
        svgWriter.openSVG(785, 537);
        // The ampersand in the link has to be escaped to parse, and the value is read back through
        // the xlink namespace declared just before.
        svgWriter.startAOpenTag("http://example.org/?a=1&b=2");
        svgWriter.endOpenTag();
        svgWriter.startGroupOpenTag();
        // Only the attribute name is resolved through ATLAS; the value, although it looks
        // prefixed, stays plain text.
        svgWriter.addAttribute("atlas:terme-uri", "atlas:descripteur/12");
        svgWriter.endOpenTag();
        // The arguments are x, y, width and height, so the width attribute reads "3".
        svgWriter.startRectOpenTag(1, 2, 3, 4);
        svgWriter.closeEmptyTag();
        svgWriter.closeGroup();
        svgWriter.closeA();
        svgWriter.closeSVG();
        Element root = parse(buf);
        assertEquals(SVG, root.getNamespaceURI());
        assertEquals("svg", root.getLocalName());
        assertEquals("0 0 785 537", root.getAttribute("viewBox"));
        assertEquals("http://example.org/?a=1&b=2", firstSVG(root, "a").getAttributeNS("http://www.w3.org/1999/xlink", "href"));
        assertEquals("atlas:descripteur/12", firstSVG(root, "g").getAttributeNS(ATLAS, "terme-uri"));
        assertEquals("3", firstSVG(root, "rect").getAttribute("width"));
    }

    @Test
    void svgPrefixIsDeclaredEvenWhenNotAskedFor() throws Exception {
        StringBuilder buf = new StringBuilder();
        SVGWriter svgWriter = newWriter(buf);
        // addSVGNameSpace is not called, yet the root must still resolve to the SVG namespace,
        // which means openSVG declares it itself.
        svgWriter.openSVG(10, 10);
        svgWriter.closeSVG();
        assertEquals(SVG, parse(buf).getNamespaceURI());
    }

    @Test
    void nullColourIsNone() throws Exception {
        StringBuilder buf = new StringBuilder();
        SVGWriter svgWriter = newWriter(buf);
        svgWriter.openSVG(10, 10);
        svgWriter.startEllipseOpentag(5, 5, 4, 2);
        // A null colour is written as "none"; the stroke is read back with Color.decode, so the
        // test fixes the RGB value and not the letter case of the hex digits.
        svgWriter.addFillAttribute(null);
        svgWriter.addStrokeAttribute(new Color(0x12, 0xAB, 0xEF));
        svgWriter.closeEmptyTag();
        svgWriter.closeSVG();
        Element ellipse = firstSVG(parse(buf), "ellipse");
        assertEquals("none", ellipse.getAttribute("fill"));
        assertEquals(new Color(0x12, 0xAB, 0xEF), Color.decode(ellipse.getAttribute("stroke")));
    }

    @Test
    void inlineTextIsExactAndCarriesTheFont() throws Exception {
        StringBuilder buf = new StringBuilder();
        SVGWriter svgWriter = newWriter(buf);
        svgWriter.openSVG(10, 10);
        svgWriter.startOpenTag("svg:g");
        // The expected transform is "rotate(-90,5,6)": angle, then centre x and y.
        svgWriter.addTransformAttribute(svgWriter.getRotate(-90, 5, 6));
        svgWriter.endOpenTag();
        // As DisplayUtils.addTextElement writes it.
        svgWriter.startTextOpenTag(5, 6);
        // The expected output maps the bold 12-point SANS_SERIF font to font-family sans-serif,
        // font-size 12 and font-weight bold.
        svgWriter.addFontAttributes(new Font(Font.SANS_SERIF, Font.BOLD, 12));
        // With no whitespace written around the text, getTextContent equals the unescaped string
        // exactly.
        svgWriter.endOpenTag(false);
        svgWriter.escape("Eau & <feu>");
        svgWriter.closeTag("svg:text", false, false);
        svgWriter.closeGroup();
        svgWriter.closeSVG();
        Element root = parse(buf);
        assertEquals("rotate(-90,5,6)", firstSVG(root, "g").getAttribute("transform"));
        Element text = firstSVG(root, "text");
        assertEquals("Eau & <feu>", text.getTextContent());
        assertEquals("sans-serif", text.getAttribute("font-family"));
        assertEquals("12", text.getAttribute("font-size"));
        assertEquals("bold", text.getAttribute("font-weight"));
    }

    @Test
    void arcPathHasFlagsAsDigits() throws Exception {
        StringBuilder buf = new StringBuilder();
        SVGWriter svgWriter = newWriter(buf);
        svgWriter.openSVG(10, 10);
        // The arguments are start point 10 20, radii 30 15 and rotation 0, then the large-arc flag
        // true, written as 1, the sweep flag false, written as 0, and the end point 40 50.
        svgWriter.startArcPathOpenTag(10, 20, 30, 15, 0, true, false, 40, 50);
        svgWriter.closeEmptyTag();
        svgWriter.closeSVG();
        assertEquals("M 10 20 A 30 15 0 1 0 40 50", firstSVG(parse(buf), "path").getAttribute("d"));
    }

}
