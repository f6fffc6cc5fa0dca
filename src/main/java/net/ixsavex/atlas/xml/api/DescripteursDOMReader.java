/*
 * Reads a "descripteurs" element into the atlas through its DescripteursEditor, using three nested
 * handlers: "infamille" and "sansfamille" groups, then "descripteur" elements inside a group, then
 * "lib" and "attr" children of each descriptor. Families named by idctxt are looked up in the
 * grille des familles taken from the atlas structure when the reader is built. A group whose
 * family is missing, unknown or inactive is still read, and its descriptors are created without a
 * family. XPaths grow at each level, and the descriptor path includes its iddesc, so errors point
 * at the element concerned.
 */
package net.ixsavex.atlas.xml.api;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.descripteurs.ExistingIddescException;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Classe lisant un élément descripteurs avec ses descripteurs et ses libelles
 *
 */
public class DescripteursDOMReader {

    private AtlasEditor atlasEditor;
    private DescripteursEditor descripteursEditor;
    private AtlasDOMErrorHandler errorHandler;
    /**
     * Set in readDescripteursElement and read by the FamilleHandler constructor, so handlers must
     * be created only after it is set.
     */
    private String xpath;
    /**
     * Captured once in the constructor, so families must already exist in the structure when this
     * reader is created.
     */
    private Grille grilledesfamilles;
    private AttributeDOMReader attributeDOMReader;

    public DescripteursDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.descripteursEditor = atlasEditor.getDescripteursEditor();
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
        this.grilledesfamilles = descripteursEditor.getDescripteurs().getAtlas().getStructure().getGrilleDesFamilles();
    }

    public void readDescripteursElement(Element descripteursElement, String xpath) {
        this.xpath = xpath;
        DescripteursHandler descripteursHandler = new DescripteursHandler();
        DOMReader.readChildren(descripteursElement, descripteursHandler);
    }

    private class DescripteursHandler implements ElementHandler {

        @Override
        public void readElement(Element element
        ) {
            String tag = element.getTagName();
            if (tag.equals("infamille")) {
                // famille stays null when idctxt is missing, unknown or inactive, so those
                // descriptors are read as if under sansfamille, including their XPath.
                Contexte famille = null;
                String idctxt = element.getAttribute("idctxt");
                if (idctxt.length() == 0) {
                    errorHandler.missingAttributeError("idctxt", xpath + "/infamille");
                } else {
                    famille = grilledesfamilles.getContexteByIdctxt(idctxt);
                    if (famille == null) {
                        errorHandler.wrongAttributeError("idctxt", idctxt, "UnknownIdctxt", xpath + "/infamille");
                    } else if (!famille.isActive()) {
                        errorHandler.wrongAttributeError("idctxt", idctxt, "InactiveIdctxt", xpath + "/infamille");
                        // Inactive families are reported and then dropped, so no descriptor is
                        // attached to them.
                        famille = null;
                    }

                }
                FamilleHandler familleHandler = new FamilleHandler(famille);
                DOMReader.readChildren(element, familleHandler);
            } else if (tag.equals("sansfamille")) {
                FamilleHandler familleHandler = new FamilleHandler(null);
                DOMReader.readChildren(element, familleHandler);
            } else {
                errorHandler.unknownTagWarning(tag, xpath);
            }

        }

    }

    private class FamilleHandler implements ElementHandler {

        private Contexte famille;
        private String xp;

        FamilleHandler(Contexte famille) {
            this.famille = famille;
            if (famille == null) {
                this.xp = xpath + "/sansfamille";
            } else {
                // For example, an xpath of "/atlas/descripteurs" and idctxt "f1" give
                // "/atlas/descripteurs/infamille[@idctxt='f1']".
                this.xp = xpath + "/infamille[@idctxt='" + famille.getIdctxt() + "']";
            }
        }

        @Override
        public void readElement
                (Element element
                ) {
            String tag = element.getTagName();
            if (tag.equals("descripteur")) {
                String iddescString = element.getAttribute("iddesc");
                if (iddescString.length() == 0) {
                    errorHandler.missingAttributeError("iddesc", xp + "/descripteur");
                } else {
                    // The parsed iddesc supplies the string and integer parts expected by
                    // createDescripteur.
                    Iddesc iddesc = Iddesc.parse(iddescString);
                    Descripteur descripteur;
                    try {
                        descripteur = descripteursEditor.createDescripteur(iddesc.getStringPart(), iddesc.getIntPart());
                    } catch (ExistingIddescException eiie) {
                        errorHandler.wrongAttributeError("iddesc", iddescString, "ExistingIddesc", xp + "/descripteur");
                        return;
                    }
                    if (famille != null) {
                        try {
                            descripteursEditor.setFamille(descripteur, famille);
                        } catch (InvalidContexteException ice) {
                            // famille was checked as known and active when the group was opened,
                            // so an invalid contexte here is treated as impossible and rethrown
                            // unchecked.
                            throw new ShouldNotOccurException(ice);
                        }
                    }
                    DescripteurHandler descripteurHandler = new DescripteurHandler(descripteur, xp);
                    DOMReader.readChildren(element, descripteurHandler);
                }
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

    }


    private class DescripteurHandler implements ElementHandler {

        private Descripteur descripteur;
        private String xp;

        DescripteurHandler(Descripteur descripteur, String xPath) {
            this.descripteur = descripteur;
            this.xp = xPath + "/descripteur[@iddesc='" + descripteur.getIddesc().toString() + "']";
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("lib")) {
                try {
                    // A null libelle is ignored silently; a bad language is reported with the
                    // offending language value.
                    Libelle libelle = LibelleUtils.readLib(element);
                    if (libelle != null) {
                        atlasEditor.putLibelle(descripteur, libelle);
                    }
                } catch (LangIntegerException lie) {
                    errorHandler.libLangAttributeError(lie.getLangInteger(), xp + "/lib");
                }
            } else if (tag.equals("attr")) {
                // A non-empty "name" attribute selects the older attr form with a "value"
                // attribute; otherwise the namespaced form with val children is read.
                String name = element.getAttribute("name");
                if (name.length() > 0) {
                    Attribute attribute = getOldAttribute(name, element);
                    if (attribute != null) {
                        atlasEditor.putAttribute(descripteur, attribute);
                    }
                } else {
                    attributeDOMReader.readAttrElement(element, descripteur, xp);
                }
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

        /**
         * Maps only "_url" and "_poids" to their attribute keys; any other name, or a value that
         * CleanedString rejects, returns null and the attr is dropped without an error.
         */
        private Attribute getOldAttribute(String name, Element element) {
            AttributeKey attributeKey = null;
            if (name.equals("_url")) {
                attributeKey = AtlasAttributes.URL_KEY;
            } else if (name.equals("_poids")) {
                attributeKey = AtlasAttributes.POIDS_KEY;
            }
            if (attributeKey == null) {
                return null;
            }
            String value = element.getAttribute("value");
            CleanedString cs = CleanedString.newInstance(value);
            if (cs == null) {
                return null;
            }
            return AttributeBuilder.toAttribute(attributeKey, cs);
        }

    }

}
