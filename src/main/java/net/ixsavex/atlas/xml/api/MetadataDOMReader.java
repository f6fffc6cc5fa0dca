package net.ixsavex.atlas.xml.api;

import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.IntegerListUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the metadata element written by MetadataXMLPart: the working languages, the titre of the
 * atlas and the attributes of the metadata.
 */
public class MetadataDOMReader {

    private AtlasEditor atlasEditor;
    private AtlasMetadata atlasMetadata;
    private AtlasDOMErrorHandler errorHandler;
    private AttributeDOMReader attributeDOMReader;
    private boolean withLang = false;

    public MetadataDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.atlasMetadata = atlasEditor.getAtlas().getAtlasMetadata();
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
    }

    /**
     * Languages are kept in document order without duplicates; an unreadable lang is reported
     * and skipped. The working language list is replaced only when at least one lang was read.
     */
    public void readMetadataElement(Element metadataElement, String xpath) {
        MetadataHandler metadataHandler = new MetadataHandler(xpath);
        DOMReader.readChildren(metadataElement, metadataHandler);
        Set<Integer> langSet = metadataHandler.langSet;
        if (!langSet.isEmpty()) {
            atlasEditor.getAtlasMetaDataEditor().setWorkingLangIntegerList(IntegerListUtils.fromCollection(langSet));
            withLang = true;
        }
    }

    /**
     * True when the metadata element read last supplied a language list. Otherwise AtlasDOMReader
     * deduces the languages from the libellés of the atlas.
     */
    public boolean isWithLang() {
        return withLang;
    }

    /**
     * Puts the libellé of a lib element on libelleHolder; a lib with an invalid lang is reported
     * and skipped. StructureDOMReader reads the libs of grilles and contextes with it too.
     */
    static void readLibElement(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler, Element element, LibelleHolder libelleHolder, String xp) {
        try {
            Libelle libelle = LibelleUtils.readLib(element);
            if (libelle != null) {
                atlasEditor.putLibelle(libelleHolder, libelle);
            }
        } catch (LangIntegerException lie) {
            errorHandler.libLangAttributeError(lie.getLangInteger(), xp + "/lib");
        }
    }


    private class MetadataHandler implements ElementHandler {

        private String xp;
        private Set<Integer> langSet = new LinkedHashSet<Integer>();

        private MetadataHandler(String xp) {
            this.xp = xp;
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("langs")) {
                DOMReader.readChildren(element, new LangsHandler(xp + "/langs", langSet));
            } else if (tag.equals("titre")) {
                TermeInAtlas titre = atlasMetadata.getTitre();
                DOMReader.readChildren(element, new TitreHandler(titre, xp + "/titre"));
            } else if (tag.equals("attr")) {
                attributeDOMReader.readAttrElement(element, atlasMetadata, xp);
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

    }


    private class LangsHandler implements ElementHandler {

        private String xp;
        private Set<Integer> langSet;

        private LangsHandler(String xp, Set<Integer> langSet) {
            this.xp = xp;
            this.langSet = langSet;
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("lang")) {
                String text = element.getTextContent();
                try {
                    langSet.add(LangInteger.parse(text, false));
                } catch (LangIntegerException lie) {
                    errorHandler.wrongElementContentError("lang", text, xp);
                }
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

    }


    private class TitreHandler implements ElementHandler {

        private TermeInAtlas titre;
        private String xp;

        private TitreHandler(TermeInAtlas titre, String xp) {
            this.titre = titre;
            this.xp = xp;
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("lib")) {
                readLibElement(atlasEditor, errorHandler, element, titre, xp);
            } else if (tag.equals("attr")) {
                attributeDOMReader.readAttrElement(element, titre, xp);
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

    }

}
