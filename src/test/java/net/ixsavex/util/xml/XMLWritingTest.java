/*
 * Checks that DefaultXMLWriter output survives a round trip through the JDK DOM parser. Each
 * writing test fills a StringBuilder, parses it and compares the parsed values, or compares the
 * raw text where layout matters. TermePart and writeAndReadLibs send a LibelleHolder through
 * XMLUtils.addLibelleList inside an XMLPart and rebuild each lib element with
 * LibelleUtils.readLib. The last three tests read hand-written XML with DOMReader and XMLUtils.
 */
package net.ixsavex.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * What the .dsmd/.crtxml writers (XMLPart subclasses over a DefaultXMLWriter) and the DOM readers
 * rely on: escaped output that parses back to the same values, text content without layout
 * whitespace, lib elements LibelleUtils.readLib understands, and child-by-child reading.
 */
class XMLWritingTest {

    /**
     * Uses a default factory, which is not namespace-aware, so getElementsByTagName matches full
     * tag names; returns the root element.
     */
    private static Element parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * The writer appends to buf, so a test reads the whole document with buf.toString() after its
     * last closeTag.
     */
    private static DefaultXMLWriter newWriter(StringBuilder buf) {
        DefaultXMLWriter xmlWriter = new DefaultXMLWriter();
        xmlWriter.setAppendable(buf);
        return xmlWriter;
    }

    /**
     * Writes its holder the way StructureXMLPart and DescripteursXMLPart do: the part passes itself
     * as the XMLWriter.
     */
    private static class TermePart extends XMLPart {

        /**
         * The given writer goes to XMLPart, so the part's openTag and closeTag calls land in the
         * same buffer the caller later parses.
         */
        TermePart(XMLWriter xmlWriter) {
            super(xmlWriter);
        }

        /**
         * The terme element gives the lib elements one shared root so the output parses as a
         * document; the part passes itself as the XMLWriter, and a null langFilter is passed
         * through unchanged.
         */
        void addTerme(LibelleHolder holder, LangFilter langFilter) throws IOException {
            openTag("terme");
            XMLUtils.addLibelleList(this, holder, langFilter);
            closeTag("terme");
        }

    }

    /**
     * getElementsByTagName returns lib elements in document order, so the returned list keeps the
     * order in which addLibelleList wrote them.
     */
    private static List<Libelle> writeAndReadLibs(LibelleHolder holder, LangFilter langFilter) throws Exception {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter xmlWriter = newWriter(buf);
        xmlWriter.appendXMLDeclaration();
        new TermePart(xmlWriter).addTerme(holder, langFilter);
        NodeList libs = parse(buf.toString()).getElementsByTagName("lib");
        List<Libelle> result = new ArrayList<Libelle>();
        for (int i = 0; i < libs.getLength(); i++) {
            result.add(LibelleUtils.readLib((Element) libs.item(i)));
        }
        return result;
    }

    /**
     * Holds two entries, en then fr, whose texts contain an ampersand, angle brackets and double
     * quotes, so the escaping of lib content is exercised.
     */
    private static LibelleHolder holder() throws Exception {
        ChangeLibelleHolderBuilder builder = new ChangeLibelleHolderBuilder();
        builder.putLibelle(LangInteger.parse("en"), "Rock & roll");
        builder.putLibelle(LangInteger.parse("fr"), "Pierre <roche> \"dure\"");
        return builder.toChangeLibelleHolder();
    }

    @Test
    void attributeAndTextEscapingParsesBack() throws Exception {
        // A parser replaces a literal tab or newline in an attribute value with a space, so the
        // equality below holds only if the writer escapes those characters as well as the quote,
        // less-than sign, ampersand and apostrophe.
        String value = "a\"b<c&d'e\tf\ng";
        String text = "x < y & z > \"q\" 'r'";
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter xmlWriter = newWriter(buf);
        xmlWriter.appendXMLDeclaration();
        xmlWriter.startOpenTag("attr");
        xmlWriter.addAttribute("key", value);
        xmlWriter.endOpenTag();
        xmlWriter.addSimpleElement("val", text);
        xmlWriter.closeTag("attr");
        Element root = parse(buf.toString());
        assertEquals(value, root.getAttribute("key"));
        assertEquals(text, root.getElementsByTagName("val").item(0).getTextContent());
    }

    @Test
    void blocksAreIndentedAndTextStaysOnTheTagLine() throws Exception {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter xmlWriter = newWriter(buf);
        // The expected string shows that indent length 1 gives one tab per nesting level.
        xmlWriter.setIndentLength(1);
        xmlWriter.openTag("a");
        xmlWriter.startOpenTag("b");
        xmlWriter.addAttribute("x", "1");
        // closeEmptyTag produces the self-closing form on its own indented line.
        xmlWriter.closeEmptyTag();
        xmlWriter.addSimpleElement("c", "t");
        xmlWriter.startOpenTag("d");
        // With endOpenTag(false), and closeTag called with both flags false, the text and the end
        // tag stay on the start tag's line, as in the expected string.
        xmlWriter.endOpenTag(false);
        xmlWriter.escape("inline");
        xmlWriter.closeTag("d", false, false);
        // An openTag followed directly by closeTag gives a start and end tag pair on one line, not
        // a self-closing element.
        xmlWriter.openTag("e");
        xmlWriter.closeTag("e");
        xmlWriter.closeTag("a");
        assertEquals("<a>\n\t<b x=\"1\"/>\n\t<c>t</c>\n\t<d>inline</d>\n\t<e></e>\n</a>\n", buf.toString());
    }

    @Test
    void nullOrEmptySimpleElementIsEmpty() throws Exception {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter xmlWriter = newWriter(buf);
        xmlWriter.openTag("attr");
        // The test expects both null and "" to produce an element with no child nodes.
        xmlWriter.addSimpleElement("val", null);
        xmlWriter.addSimpleElement("val", "");
        xmlWriter.closeTag("attr");
        NodeList vals = parse(buf.toString()).getElementsByTagName("val");
        assertEquals(2, vals.getLength());
        assertFalse(vals.item(0).hasChildNodes() || vals.item(1).hasChildNodes());
    }

    @Test
    void libelleListIsReadBackInHolderOrder() throws Exception {
        // A null filter keeps every language, and the order is the one in which the builder
        // received them, en then fr.
        List<Libelle> libelles = writeAndReadLibs(holder(), null);
        assertEquals(2, libelles.size());
        assertEquals(LangInteger.parse("en"), libelles.get(0).getLangInteger());
        assertEquals("Rock & roll", libelles.get(0).getLibelleString());
        assertEquals(LangInteger.parse("fr"), libelles.get(1).getLangInteger());
        assertEquals("Pierre <roche> \"dure\"", libelles.get(1).getLibelleString());
    }

    @Test
    void langFilterLeavesOutRefusedLanguages() throws Exception {
        int fr = LangInteger.parse("fr");
        // The filter receives each int language code and keeps only fr, so no lib is written for
        // en.
        List<Libelle> libelles = writeAndReadLibs(holder(), lang -> lang == fr);
        assertEquals(1, libelles.size());
        assertEquals(fr, libelles.get(0).getLangInteger());
    }

    @Test
    void readChildrenVisitsDirectChildElementsInOrder() throws Exception {
        // The root mixes text nodes, a comment and a grandchild x inside a; the expected list
        // shows that only direct child elements reach the callback.
        Element root = parse("<r>text<a><x/></a><!-- c --><b/>tail<c/></r>");
        List<String> tags = new ArrayList<String>();
        DOMReader.readChildren(root, element -> tags.add(element.getTagName()));
        assertEquals(List.of("a", "b", "c"), tags);
    }

    @Test
    void toCleanedStringIsNullWhenBlankAndCleansOtherwise() throws Exception {
        // v holds only spaces, a newline and a tab; w adds leading and trailing spaces, an inner
        // newline and a nested element.
        Element root = parse("<r><v> \n\t </v><w>  deux \n mots <i>ici</i> </w></r>");
        assertNull(XMLUtils.toCleanedString((Element) root.getElementsByTagName("v").item(0)));
        // Whitespace runs collapse to one space, the ends are trimmed, and the nested element's
        // text is kept.
        assertEquals("deux mots ici", XMLUtils.toCleanedString((Element) root.getElementsByTagName("w").item(0)).toString());
    }

    @Test
    void writeEscapeSuitsSingleQuotedAttributes() throws Exception {
        StringWriter writer = new StringWriter();
        // The attribute is delimited by apostrophes, so parsing succeeds and returns the value
        // only if writeEscape also escapes the apostrophe.
        writer.write("<s n='");
        XMLUtils.writeEscape("O'Brien & <Sons> \"Ltd\"", writer);
        writer.write("'/>");
        assertEquals("O'Brien & <Sons> \"Ltd\"", parse(writer.toString()).getAttribute("n"));
    }

}
