package net.ixsavex.util.xml;

import java.io.IOException;
import java.io.Writer;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LangFilter;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

import org.w3c.dom.Element;

/**
 * XML helpers shared by the writers and the DOM readers: escaping, element text and libellé
 * lists.
 */
public class XMLUtils {

    private XMLUtils() {
    }

    /**
     * Returns the text content of the element (descendants included), cleaned by CleanedString:
     * null when nothing but blanks is left.
     */
    public static CleanedString toCleanedString(Element element) {
        String text = element.getTextContent();
        if (text == null) {
            return null;
        }
        return CleanedString.newInstance(text);
    }

    /**
     * Writes the string with the five XML special characters escaped (&amp; &lt; &gt; &quot;
     * &apos;), so the result can go into text or into an attribute value delimited by either quote.
     * Tabulations and line breaks become character references; other control characters, not
     * allowed in XML, are dropped. A null string writes nothing.
     */
    public static void writeEscape(String s, Writer writer) throws IOException {
        if (s == null) {
            return;
        }
        appendEscaped(writer, s, true);
    }

    /**
     * Same as addLibelleList(xmlWriter, libelleHolder, null): every libellé is written.
     */
    public static void addLibelleList(XMLWriter xmlWriter, LibelleHolder libelleHolder) throws IOException {
        addLibelleList(xmlWriter, libelleHolder, null);
    }

    /**
     * Writes one element &lt;lib xml:lang="tag"&gt;text&lt;/lib&gt; per libellé of the holder, in
     * holder index order, the tag being LangInteger.toString of the libellé language. With a
     * non-null filter, only the libellés whose language the filter accepts are written. The
     * elements are read back by LibelleUtils.readLib.
     */
    public static void addLibelleList(XMLWriter xmlWriter, LibelleHolder libelleHolder, LangFilter langFilter) throws IOException {
        int libelleCount = libelleHolder.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            Libelle libelle = libelleHolder.getLibelleByIndex(i);
            int lang = libelle.getLangInteger();
            if ((langFilter != null) && (!langFilter.accept(lang))) {
                continue;
            }
            xmlWriter.startOpenTag("lib");
            xmlWriter.addAttribute("xml:lang", LangInteger.toString(lang));
            xmlWriter.endOpenTag();
            xmlWriter.escape(libelle.getLibelleString());
            xmlWriter.closeTag("lib");
        }
    }

    /**
     * Appends the characters escaped for XML. &amp; &lt; &gt; are always escaped; in attribute
     * mode the quotes and the tabulation and line break characters too (a parser would otherwise
     * turn the latter into spaces). Control characters that XML 1.0 forbids, and the noncharacters
     * U+FFFE and U+FFFF, are dropped.
     */
    static void appendEscaped(Appendable appendable, CharSequence text, boolean attributeMode) throws IOException {
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    appendable.append("&amp;");
                    break;
                case '<':
                    appendable.append("&lt;");
                    break;
                case '>':
                    appendable.append("&gt;");
                    break;
                case '"':
                    appendable.append((attributeMode) ? "&quot;" : "\"");
                    break;
                case '\'':
                    appendable.append((attributeMode) ? "&apos;" : "'");
                    break;
                case '\t':
                    appendable.append((attributeMode) ? "&#9;" : "\t");
                    break;
                case '\n':
                    appendable.append((attributeMode) ? "&#10;" : "\n");
                    break;
                case '\r':
                    appendable.append("&#13;");
                    break;
                default:
                    if ((c >= 0x20) && (c != '\uFFFE') && (c != '\uFFFF')) {
                        appendable.append(c);
                    }
            }
        }
    }

}
