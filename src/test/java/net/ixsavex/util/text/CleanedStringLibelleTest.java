package net.ixsavex.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Text cleaning before a libellé or an attribute value is stored, reading &lt;lib&gt; elements,
 * and the default libellé of a holder.
 */
class CleanedStringLibelleTest {

    private static final int FR = -1927282688;

    private static Element lib(String langAttribute, String langValue, String text) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element element = document.createElement("lib");
        if (langAttribute != null) {
            element.setAttribute(langAttribute, langValue);
        }
        element.setTextContent(text);
        return element;
    }

    @Test
    void whitespaceRunsAndControlCharactersBecomeOneSpace() {
        assertEquals("a b c", CleanedString.newInstance("  a\tb \r\n\n c\u0007 ").toString());
    }

    @Test
    void blankTextGivesNull() {
        assertNull(CleanedString.newInstance(" \n\t "));
        assertNull(LibelleUtils.toLibelle(FR, CleanedString.newInstance("")));
    }

    @Test
    void readLibTakesXmlLangAndCleanedText() throws Exception {
        Libelle libelle = LibelleUtils.readLib(lib("xml:lang", "fr", "\n   Grand   chat\n"));
        assertEquals(FR, libelle.getLangInteger());
        assertEquals("Grand chat", libelle.getLibelleString());
    }

    @Test
    void readLibWithBlankTextGivesNull() throws Exception {
        assertNull(LibelleUtils.readLib(lib("xml:lang", "fr", "   ")));
    }

    @Test
    void readLibBadLanguageCarriesRawValue() throws Exception {
        LangIntegerException lie = assertThrows(LangIntegerException.class, () -> LibelleUtils.readLib(lib("xml:lang", "f1", "chat")));
        assertEquals("f1", lie.getLangInteger());
        assertThrows(LangIntegerException.class, () -> LibelleUtils.readLib(lib(null, null, "chat")));
    }

    @Test
    void defaultLibelleIsSameLanguageThenFirst() throws Exception {
        ChangeLibelleHolderBuilder builder = new ChangeLibelleHolderBuilder();
        builder.putLibelle(LangInteger.parse("en"), "cat");
        builder.putLibelle(LangInteger.parse("fr-CA"), "minou");
        LibelleHolder holder = builder.toChangeLibelleHolder();
        assertNull(holder.getLibelleString(FR, false));
        assertEquals("minou", holder.getLibelleString(FR, true));
        assertEquals("cat", holder.getLibelleString(LangInteger.parse("de"), true));
    }

}
