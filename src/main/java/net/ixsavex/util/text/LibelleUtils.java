package net.ixsavex.util.text;

import org.w3c.dom.Element;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Fonctions utilitaires de création et de lecture des libellés.
 */
public final class LibelleUtils {

    /**
     * Bits 31-15 of a LangInteger code: the tag and the language letters, without the region.
     */
    private final static int LANGUAGE_MASK = 0xFFFF8000;

    private LibelleUtils() {
    }

    /**
     * Returns the libelle of this language with the cleaned text, or null when cleanedString is
     * null (a text that cleaned to nothing, read by callers as "no libelle").
     */
    public static Libelle toLibelle(int langInteger, CleanedString cleanedString) {
        if (cleanedString == null) {
            return null;
        }
        return new InternalLibelle(langInteger, cleanedString.toString());
    }

    /**
     * Reads a &lt;lib&gt; element: the language comes from the xml:lang attribute (or lang when
     * xml:lang is absent), the text from the element's text content, cleaned. Returns null when
     * the text is blank.
     *
     * @throws LangIntegerException if the language attribute is missing or is not a language
     *             tag; getLangInteger() on the exception returns the attribute's raw value
     */
    public static Libelle readLib(Element element) throws LangIntegerException {
        String langString = element.getAttribute("xml:lang");
        if (langString.length() == 0) {
            langString = element.getAttribute("lang");
        }
        int langInteger = LangInteger.parse(langString, false);
        return toLibelle(langInteger, CleanedString.newInstance(element.getTextContent()));
    }

    /**
     * Implements LibelleHolder.getLibelleString(int, boolean) over the other methods of the
     * holder: the libelle of langInteger; when there is none and withDefault is true, the first
     * libelle of the same language whatever its region ("fr-CA" for "fr" and the reverse), then the
     * first libelle of the holder. Returns null when nothing is found.
     */
    public static String getLibelleString(LibelleHolder libelleHolder, int langInteger, boolean withDefault) {
        Libelle libelle = libelleHolder.getLibelleByLang(langInteger);
        if (libelle != null) {
            return libelle.getLibelleString();
        }
        if (!withDefault) {
            return null;
        }
        int count = libelleHolder.getLibelleCount();
        if (count == 0) {
            return null;
        }
        int language = langInteger & LANGUAGE_MASK;
        for (int i = 0; i < count; i++) {
            Libelle other = libelleHolder.getLibelleByIndex(i);
            if ((other.getLangInteger() & LANGUAGE_MASK) == language) {
                return other.getLibelleString();
            }
        }
        return libelleHolder.getLibelleByIndex(0).getLibelleString();
    }

    /**
     * Two libelles are equal when they have the same language and the same text, whatever their
     * implementation.
     */
    public static boolean isEqual(Libelle libelle1, Libelle libelle2) {
        return (libelle1.getLangInteger() == libelle2.getLangInteger()) && (libelle1.getLibelleString().equals(libelle2.getLibelleString()));
    }


    private static final class InternalLibelle implements Libelle {

        private final int langInteger;
        private final String libelleString;

        private InternalLibelle(int langInteger, String libelleString) {
            this.langInteger = langInteger;
            this.libelleString = libelleString;
        }

        @Override
        public int getLangInteger() {
            return langInteger;
        }

        @Override
        public String getLibelleString() {
            return libelleString;
        }

        @Override
        public int hashCode() {
            return langInteger ^ libelleString.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Libelle) {
                return isEqual(this, (Libelle) obj);
            }
            return false;
        }

    }

}
