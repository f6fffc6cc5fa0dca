/*
 * Writes a "descripteurs" element: one "infamille" group per family contexte of the grille des
 * familles, in list order, then a "sansfamille" group for descriptors without a family. Groups
 * with no descriptors are not written. Each descriptor is written with its iddesc, as converted by
 * the TermeSpaceManager, then its libelles filtered by language and, unless oldCrtxml is set, its
 * attributes through AtlasXMLPart.addAttributes.
 */
package net.ixsavex.atlas.xml.api;

import java.io.IOException;

import net.ixsavex.atlas.TermeSpaceManager;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursFilter;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class DescripteursXMLPart extends XMLPart {

    /**
     * Defaults to false, so attributes are written unless setOldCrtxml(true) is called before
     * addDescripteurs.
     */
    private boolean oldCrtxml;
    private TermeSpaceManager termeSpaceManager;
    private DescripteursFilter descripteursFilter;

    public DescripteursXMLPart(XMLWriter xmlWriter, TermeSpaceManager termeSpaceManager, DescripteursFilter descripteursFilter) {
        super(xmlWriter);
        this.termeSpaceManager = termeSpaceManager;
        this.descripteursFilter = descripteursFilter;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    public void addDescripteurs(Descripteurs descripteurs) throws IOException {
        openTag("descripteurs");

        Structure structure = descripteurs.getAtlas().getStructure();
        // The family order of the output follows this list, and each family's descriptors are
        // taken from descripteurs in the order of its DescripteurList.
        ContexteList contexteList = StructureUtils.getContexteList(structure.getGrilleDesFamilles(), false);
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte contexte = contexteList.getContexte(i);
            DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(contexte);
            int descripteurCount = descripteurList.getDescripteurCount();
            // A family with zero descriptors produces no infamille element, so an empty atlas
            // yields an empty descripteurs element.
            if (descripteurCount > 0) {
                startOpenTag("infamille");
                addAttribute("idctxt", contexte.getIdctxt());
                endOpenTag();
                for (int j = 0; j < descripteurCount; j++) {
                    Descripteur descripteur = descripteurList.getDescripteur(j);
                    addDescripteur(descripteur);
                }
                closeTag("infamille");
            }
        }
        // Descriptors without a family are fetched through the special sansfamille contexte of the
        // structure, not by a separate list.
        DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(structure));
        int descripteurCount = descripteurList.getDescripteurCount();
        if (descripteurCount > 0) {
            openTag("sansfamille");
            for (int j = 0; j < descripteurCount; j++) {
                Descripteur descripteur = descripteurList.getDescripteur(j);
                addDescripteur(descripteur);
            }
            closeTag("sansfamille");
        }
        closeTag("descripteurs");
    }

    private void addDescripteur(Descripteur descripteur) throws IOException {
        startOpenTag("descripteur");
        // The iddesc text comes from termeSpaceManager rather than from the Iddesc itself.
        addAttribute("iddesc", termeSpaceManager.toString(descripteur.getIddesc()));
        endOpenTag();
        // Libelles are written through XMLUtils, keeping only the languages accepted by the
        // descripteurs filter.
        XMLUtils.addLibelleList(this, descripteur, descripteursFilter.getLangFilter());
        // In the old format, descriptor attributes are left out entirely.
        if (!oldCrtxml) {
            AtlasXMLPart.addAttributes(this, descripteur);
        }
        closeTag("descripteur");
    }

}
