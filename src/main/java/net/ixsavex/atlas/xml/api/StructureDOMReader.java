package net.ixsavex.atlas.xml.api;

import java.awt.Color;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ExistingGrilleNameException;
import net.ixsavex.atlas.structure.ExistingIdctxtException;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.InvalidGrilleNameException;
import net.ixsavex.atlas.structure.InvalidIdctxtException;
import net.ixsavex.atlas.structure.RecursiveException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureEditor;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the structure element written by StructureXMLPart, in the current form (grille with a
 * name attribute, attr children) as well as in the old crtxml form (grille with grl and nomgrille
 * attributes, color children). Both forms may be mixed, so no flag is needed.
 */
public class StructureDOMReader {

    private AtlasEditor atlasEditor;
    private StructureEditor structureEditor;
    private Structure structure;
    private AtlasDOMErrorHandler errorHandler;
    private AttributeDOMReader attributeDOMReader;
    private String xpath;

    public StructureDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.structureEditor = atlasEditor.getStructureEditor();
        this.structure = structureEditor.getStructure();
        this.errorHandler = errorHandler;
        this.attributeDOMReader = new AttributeDOMReader(atlasEditor, errorHandler);
    }

    public void readStructureElement(Element structureElement, String xpath) {
        this.xpath = xpath;
        DOMReader.readChildren(structureElement, new StructureHandler());
    }

    /**
     * The name is taken from name, then grl, then nomgrille: the first that is not empty.
     */
    private static String getGrilleName(Element grilleElement) {
        String name = grilleElement.getAttribute("name");
        if (name.length() == 0) {
            name = grilleElement.getAttribute("grl");
        }
        if (name.length() == 0) {
            name = grilleElement.getAttribute("nomgrille");
        }
        return name;
    }


    private class StructureHandler implements ElementHandler {

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("grille")) {
                readGrille(element);
            } else if (tag.equals("familles")) {
                // The grille des familles already exists and must stay the same instance, since
                // DescripteursDOMReader looks up the familles in it.
                GrilleEditor grilleEditor = structureEditor.getGrilleEditor(structure.getGrilleDesFamilles());
                DOMReader.readChildren(element, new ChildHandler(grilleEditor, null, grilleEditor.getGrille(), xpath + "/familles"));
            } else {
                errorHandler.unknownTagWarning(tag, xpath);
            }
        }

        private void readGrille(Element element) {
            String grilleName = getGrilleName(element);
            if (grilleName.length() == 0) {
                errorHandler.missingAttributeError("name", xpath + "/grille");
                return;
            }
            GrilleEditor grilleEditor;
            try {
                grilleEditor = structureEditor.createGrille(grilleName);
            } catch (ExistingGrilleNameException egne) {
                errorHandler.wrongAttributeError("name", grilleName, "ExistingGrilleName", xpath + "/grille");
                return;
            } catch (InvalidGrilleNameException igne) {
                errorHandler.wrongAttributeError("name", grilleName, "InvalidGrilleName", xpath + "/grille");
                return;
            }
            String xp = xpath + "/grille[@name='" + grilleName + "']";
            DOMReader.readChildren(element, new ChildHandler(grilleEditor, null, grilleEditor.getGrille(), xp));
        }

    }


    /**
     * Reads the children of a grille or of a contexte. parentContexte is null at the first level
     * of a grille; term is the grille or the contexte that receives libellés and attributes.
     */
    private class ChildHandler implements ElementHandler {

        private GrilleEditor grilleEditor;
        private Contexte parentContexte;
        private TermeInAtlas term;
        private String xp;

        private ChildHandler(GrilleEditor grilleEditor, Contexte parentContexte, TermeInAtlas term, String xp) {
            this.grilleEditor = grilleEditor;
            this.parentContexte = parentContexte;
            this.term = term;
            this.xp = xp;
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("contexte")) {
                readContexte(element);
            } else if (tag.equals("lib")) {
                MetadataDOMReader.readLibElement(atlasEditor, errorHandler, element, term, xp);
            } else if (tag.equals("attr")) {
                attributeDOMReader.readAttrElement(element, term, xp);
            } else if (tag.equals("color")) {
                readColor(element);
            } else {
                errorHandler.unknownTagWarning(tag, xp);
            }
        }

        /**
         * Old crtxml form: a "#RRGGBB" colour stored as the colour attribute. The old writer gives
         * every term a colour, so a colour equal to the default of a term without colour
         * attribute is not stored.
         */
        private void readColor(Element element) {
            String text = element.getTextContent().trim();
            Color color;
            try {
                color = Color.decode(text);
            } catch (NumberFormatException nfe) {
                errorHandler.wrongElementContentError("color", text, xp);
                return;
            }
            String hex = ColorUtils.toHexFormat(color);
            if (term.getAttributeByKey(AtlasAttributes.COLOR_KEY) == null) {
                if (hex.equals(ColorUtils.toHexFormat(AtlasAttributes.getColor(term)))) {
                    return;
                }
            }
            atlasEditor.putAttribute(term, AttributeBuilder.toAttribute(AtlasAttributes.COLOR_KEY, CleanedString.newInstance(hex)));
        }

        /**
         * A contexte rejected by the grille is reported and skipped with its whole subtree.
         */
        private void readContexte(Element element) {
            String idctxt = element.getAttribute("idctxt");
            if (idctxt.length() == 0) {
                errorHandler.missingAttributeError("idctxt", xp + "/contexte");
                return;
            }
            Contexte contexte;
            try {
                contexte = grilleEditor.createContexte(idctxt);
            } catch (ExistingIdctxtException eie) {
                errorHandler.wrongAttributeError("idctxt", idctxt, "ExistingIdctxt", xp + "/contexte");
                return;
            } catch (InvalidIdctxtException iie) {
                errorHandler.wrongAttributeError("idctxt", idctxt, "InvalidIdctxt", xp + "/contexte");
                return;
            }
            if (parentContexte != null) {
                // createContexte appends at the first level, and setParent appends to the
                // parent's children, so document order gives the sibling order.
                try {
                    grilleEditor.setParent(contexte, parentContexte);
                } catch (RecursiveException re) {
                    throw new ShouldNotOccurException(re);
                }
            }
            String active = element.getAttribute("active").trim();
            if ((active.equals("0")) || (active.equalsIgnoreCase("false"))) {
                grilleEditor.setActive(contexte, false);
            }
            DOMReader.readChildren(element, new ChildHandler(grilleEditor, contexte, contexte, xp + "/contexte[@idctxt='" + idctxt + "']"));
        }

    }

}
