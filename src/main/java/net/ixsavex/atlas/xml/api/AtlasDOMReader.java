/*
 * Reads the children of an "atlas" element into an AtlasEditor, sending each recognised child tag
 * to its own section reader (metadata, structure, descripteurs, liens) with an extended XPath, and
 * warning on any other tag. All section readers share the editor and the error handler. After
 * reading, if no metadata section reported working languages, the working language list is derived
 * from the languages actually used in the atlas.
 */
package net.ixsavex.atlas.xml.api;

import java.util.Set;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.util.primitives.IntegerListUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Classe lisant un document DOM contenant un Atlas. La méthode {@link #readAtlasElement(Element, String)} doit être appelée avec
 * l'élément racine de Atlas, c'est-à-dire l'élément "atlas".
 *
 */
public class AtlasDOMReader {

    private AtlasDOMErrorHandler errorHandler;
    private AtlasEditor atlasEditor;
    /**
     * Set by readAtlasElement before the children are read, because the inner AtlasHandler builds
     * the child XPaths from it.
     */
    private String xpath;

    public AtlasDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
    }

    public void readAtlasElement(Element atlasElement, String xpath) {
        this.xpath = xpath;
        AtlasHandler atlasHandler = new AtlasHandler();
        DOMReader.readChildren(atlasElement, atlasHandler);
        // When metadata carried no language information, the working languages fall back to those
        // used in the atlas; an empty set leaves the metadata untouched.
        if (!atlasHandler.isWithLang()) {
            Set<Integer> workingLangIntegerSet = AtlasUtils.getUsedWorkingLangIntegerSet(atlasEditor.getAtlas());
            if (!workingLangIntegerSet.isEmpty()) {
                atlasEditor.getAtlasMetaDataEditor().setWorkingLangIntegerList(IntegerListUtils.fromCollection(workingLangIntegerSet));
            }
        }
    }

    private class AtlasHandler implements ElementHandler {

        private boolean withLang = false;

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("metadata")) {
                MetadataDOMReader metadataDOMReader = new MetadataDOMReader(atlasEditor, errorHandler);
                metadataDOMReader.readMetadataElement(element, xpath + "/metadata");
                // Once one metadata element has reported languages, the flag stays true even if a
                // later metadata element reports none.
                if (!withLang) {
                    withLang = metadataDOMReader.isWithLang();
                }
            } else if (tag.equals("structure")) {
                StructureDOMReader structureDOMReader = new StructureDOMReader(atlasEditor, errorHandler);
                structureDOMReader.readStructureElement(element, xpath + "/structure");
            } else if (tag.equals("descripteurs")) {
                DescripteursDOMReader descripteursDomReader = new DescripteursDOMReader(atlasEditor, errorHandler);
                descripteursDomReader.readDescripteursElement(element, xpath + "/descripteurs");
            } else if (tag.equals("liens")) {
                LiensDOMReader liensDOMReader = new LiensDOMReader(atlasEditor.getLiensEditor(), errorHandler);
                liensDOMReader.readLiensElement(element, xpath + "/liens");
            } else {
                // The warning carries the parent's XPath, not a path to the unknown child.
                errorHandler.unknownTagWarning(tag, xpath);
            }
        }

        private boolean isWithLang() {
            return withLang;
        }

    }

}
