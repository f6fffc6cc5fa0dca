/*
 * Writes a Structure as nested XML through the XMLWriter held by the XMLPart base. addStructure
 * writes each grille and then the families grille. addGrille writes a grille's first-level
 * contextes, and addContexte recurses through each contexte's children, so the output nests in the
 * same shape as the tree. The oldCrtxml flag changes how grilles are named and replaces attributes
 * with a single hex color element. The StructureFilter supplies the language filter for labels.
 */
package net.ixsavex.atlas.xml.api;

import java.io.IOException;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureFilter;
import net.ixsavex.util.text.ColorUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class StructureXMLPart extends XMLPart {

    private StructureFilter structureFilter;
    /**
     * False by default. Set it before calling addStructure, since addGrille and addContexte read
     * it while writing.
     */
    private boolean oldCrtxml;

    public StructureXMLPart(XMLWriter xmlWriter, StructureFilter structureFilter) {
        super(xmlWriter);
        this.structureFilter = structureFilter;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addStructure(Structure structure) throws IOException {
        openTag("structure");
        GrilleList grilleList = structure.getGrilleList();
        int length = grilleList.getGrilleCount();
        for (int i = 0; i < length; i++) {
            addGrille(grilleList.getGrille(i));
        }
        // The families grille is written after the named grilles, and only when it holds at least
        // one first-level contexte, so an empty one leaves no element at all.
        Grille grilleFamilles = structure.getGrilleDesFamilles();
        ContexteList firstLevelContexteList = grilleFamilles.getFirstLevelContexteList();
        if (firstLevelContexteList.getContexteCount() > 0) {
            addGrille(grilleFamilles);
        }
        closeTag("structure");
    }

    private void addGrille(Grille grille) throws IOException {
        String tagName;
        String gn = grille.getGrilleName();
        // An empty name marks the families grille: it gets a bare familles element with no name,
        // labels or attributes, only its contextes.
        if (gn.length() == 0) {
            tagName = "familles";
            openTag(tagName);
        } else {
            tagName = "grille";
            startOpenTag(tagName);
            if (oldCrtxml) {
                // In old crtxml mode the same name is written twice, under grl and under
                // nomgrille.
                addAttribute("grl", gn);
                addAttribute("nomgrille", gn);
            } else {
                addAttribute("name", gn);
            }
            endOpenTag();
            XMLUtils.addLibelleList(this, grille, structureFilter.getLangFilter());
            if (!oldCrtxml) {
                AtlasXMLPart.addAttributes(this, grille);
            } else {
                addSimpleElement("color", ColorUtils.toHexFormat(AtlasAttributes.getColor(grille)));
            }
        }
        ContexteList list = grille.getFirstLevelContexteList();
        int length = list.getContexteCount();
        for (int i = 0; i < length; i++) {
            addContexte(list.getContexte(i));
        }
        closeTag(tagName);
    }

    private void addContexte(Contexte contexte) throws IOException {
        startOpenTag("contexte");
        addAttribute("idctxt", contexte.getIdctxt());
        // The active attribute appears only for inactive contextes, with value 0; an active
        // contexte has no such attribute.
        if (!contexte.isActive()) {
            addAttribute("active", "0");
        }
        endOpenTag();
        XMLUtils.addLibelleList(this, contexte, structureFilter.getLangFilter());
        if (!oldCrtxml) {
            AtlasXMLPart.addAttributes(this, contexte);
        } else {
            addSimpleElement("color", ColorUtils.toHexFormat(AtlasAttributes.getColor(contexte)));
        }
        // Children are written inside the parent's element before it is closed, depth first, so
        // the recursion depth equals the depth of the contexte tree.
        ContexteList list = contexte.getChildren();
        int length = list.getContexteCount();
        for (int i = 0; i < length; i++) {
            addContexte(list.getContexte(i));
        }
        closeTag("contexte");
    }

}
