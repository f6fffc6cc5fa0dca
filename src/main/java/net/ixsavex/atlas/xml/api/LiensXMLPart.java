/*
 * Writes a Liens object as a "liens" XML element through the XMLPart tag methods: structural
 * links, then hierarchical links, then symmetric links. The tags and attributes match what
 * LiensDOMReader reads back. The oldCrtxml flag switches to the older form, which wraps each link
 * kind in liensstructurels, lienshierarchiques or lienssymetriques and names the grid attribute
 * "grl" instead of "grille". It has to be set before addLiens. Descriptor ids are rendered to text
 * by the TermeSpaceManager.
 */
package net.ixsavex.atlas.xml.api;

import java.io.IOException;

import net.ixsavex.atlas.TermeSpaceManager;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienHierarchiqueGroupList;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienStructurelList;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LienSymetriqueList;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class LiensXMLPart extends XMLPart {

    private TermeSpaceManager termeSpaceManager;
    /**
     * False unless setOldCrtxml is called, so the newer format is written by default.
     */
    private boolean oldCrtxml;

    public LiensXMLPart(XMLWriter xMLWriter, TermeSpaceManager termeSpaceManager) {
        super(xMLWriter);
        this.termeSpaceManager = termeSpaceManager;
    }

    /**
     * Permet de créer le crt.xml en utilisant certaines balises abandonnées
     */
    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addLiens(Liens liens) throws IOException {
        openTag("liens");
        addLiensStructurels(liens);
        addLiensHierarchiques(liens);
        addLiensSymetriques(liens);
        closeTag("liens");
    }

    /**
     * Returning early when there are no structural links means no empty liensstructurels wrapper
     * is written, unlike the other two sections, which open their wrappers in old mode even when
     * empty.
     */
    private void addLiensStructurels(Liens liens) throws IOException {
        LienStructurelList lienStructurelList = liens.getLienStructurelList();
        int lsCount = lienStructurelList.getLienStructurelCount();
        if (lsCount == 0) {
            return;
        }
        if (oldCrtxml) {
            openTag("liensstructurels");
        }
        for (int i = 0; i < lsCount; i++) {
            LienStructurel ls = lienStructurelList.getLienStructurel(i);
            openTag("lst");
            addCtxt(ls.getContexte1());
            // A link from a contexte to itself is written with one ctxt; the reader pairs a lone
            // ctxt with itself, so the link reads back unchanged.
            if (!ls.isLienSurLuiMeme()) {
                addCtxt(ls.getContexte2());
            }
            DescripteurList descList = ls.getDescripteurList();
            int descCount = descList.getDescripteurCount();
            for (int j = 0; j < descCount; j++) {
                addDesc(descList.getDescripteur(j));
            }
            closeTag("lst");
        }
        if (oldCrtxml) {
            closeTag("liensstructurels");
        }
    }

    private void addLiensHierarchiques(Liens liens) throws IOException {
        if (oldCrtxml) {
            openTag("lienshierarchiques");
        }
        LienHierarchiqueGroupList lienHierarchiqueGroupList = liens.getLienHierarchiqueGroupList();
        int lhgGroupCount = lienHierarchiqueGroupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < lhgGroupCount; i++) {
            LienHierarchiqueGroup lhgGroup = lienHierarchiqueGroupList.getLienHierarchiqueGroup(i);
            openTag("lhg");
            // The parent is written as a desc-ctxt first and each child as a bare desc, the layout
            // the reader's lhg handling expects.
            addDescCtxt(lhgGroup.getDescripteurPere(), lhgGroup.getContexte());
            int lhCount = lhgGroup.getLienHierarchiqueCount();
            for (int j = 0; j < lhCount; j++) {
                LienHierarchique lh = lhgGroup.getLienHierarchique(j);
                addDesc(lh.getDescripteurFils());
            }
            closeTag("lhg");
        }
        if (oldCrtxml) {
            closeTag("lienshierarchiques");
        }
    }

    private void addLiensSymetriques(Liens liens) throws IOException {
        if (oldCrtxml) {
            openTag("lienssymetriques");
        }
        LienSymetriqueList lienSymetriqueList = liens.getLienSymetriqueList();
        int lsymCount = lienSymetriqueList.getLienSymetriqueCount();
        for (int i = 0; i < lsymCount; i++) {
            LienSymetrique lsym = lienSymetriqueList.getLienSymetrique(i);
            openTag("lsm");
            int descCount = lsym.getDescripteurCount();
            for (int j = 0; j < descCount; j++) {
                // Each member of a symmetric link is written as a desc-ctxt with its own contexte,
                // at index j.
                addDescCtxt(lsym.getDescripteur(j), lsym.getContexte(j));
            }
            closeTag("lsm");
        }
        if (oldCrtxml) {
            closeTag("lienssymetriques");
        }
    }

    private void addDescCtxt(Descripteur descripteur, Contexte contexte) throws IOException {
        openTag("desc-ctxt");
        addDesc(descripteur);
        addCtxt(contexte); //dans une lsm ou une lhg, contexte peut-être horsgrille
        closeTag("desc-ctxt");
    }

    /**
     * Written as an empty element whose only attribute is iddesc.
     */
    private void addDesc(Descripteur descripteur) throws IOException {
        startOpenTag("desc");
        addAttribute("iddesc", termeSpaceManager.toString(descripteur.getIddesc()));
        closeEmptyTag();
    }

    /**
     * A hors-grille contexte produces no element at all; when reading a desc-ctxt, a missing ctxt
     * is replaced by the hors-grille contexte again.
     */
    private void addCtxt(Contexte contexte) throws IOException {
        if (StructureUtils.isHorsgrilleContexte(contexte)) {
            return;
        }
        startOpenTag("ctxt");
        if (oldCrtxml) {
            addAttribute("grl", contexte.getGrille().getGrilleName());
        } else {
            addAttribute("grille", contexte.getGrille().getGrilleName());
        }
        addAttribute("idctxt", contexte.getIdctxt());
        closeEmptyTag();
    }

}
