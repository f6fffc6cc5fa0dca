/*
 * Writes a ventilation as nested XML through the inherited XMLPart tag helpers. The output is one
 * ventilation element holding its name, its root term and its first-level sectors. addVentilation
 * is the entry point, and addSecteur recurses down the sector tree. Both addSecteur and
 * writeLiaison delegate to addTermeInAtlas, which writes one termeinatlas element whose attributes
 * depend on the term's type code. Elements follow list index order, and each method closes the
 * tags it opened.
 */
package net.ixsavex.atlas.ventilation.xml;

import java.io.IOException;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.atlas.ventilation.LiaisonList;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.SecteurList;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class VentilationXMLPart extends XMLPart {

    public VentilationXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    /**
     * Writes ventilationname first, then root, then the first-level sectors in index order. Deeper
     * sectors are reached only through addSecteur's recursion.
     */
    public void addVentilation(Ventilation ventilation) throws IOException {
        openTag("ventilation");
        addSimpleElement("ventilationname", ventilation.getVentilationName().toUriString());
        TermeInAtlas root = ventilation.getRoot();
        // A missing root still yields an empty root element, so the element is present in both
        // cases.
        if (root == null) {
            addEmptyElement("root");
        } else {
            openTag("root");
            addTermeInAtlas(root);
            closeTag("root");
        }
        SecteurList firstLevelSecteurList = ventilation.getFirstLevelSecteurList();
        int secteurCount = firstLevelSecteurList.getSecteurCount();
        for (int i = 0; i < secteurCount; i++) {
            Secteur secteur = firstLevelSecteurList.getSecteur(i);
            addSecteur(secteur);
        }
        closeTag("ventilation");
    }

    /**
     * The numeric type code picks both the cast and the attributes: 1 descripteur, 2 grille, 3
     * contexte, 4 famille (also read as a Contexte), and 5 to 7 special kinds that carry only a
     * type attribute. Any other code throws IllegalArgumentException.
     */
    private void addTermeInAtlas(TermeInAtlas termeInAtlas) throws IOException {
        startOpenTag("termeinatlas");
        switch (termeInAtlas.getTermeInAtlasType()) {
            case 1:
                addAttribute("type", "descripteur");
                addAttribute("iddesc", ((Descripteur) termeInAtlas).getIddesc().toString());
                break;
            case 2:
                // The grille name is written twice, under both grl and name.
                String grilleName = ((Grille) termeInAtlas).getGrilleName();
                addAttribute("type", "grille");
                addAttribute("grl", grilleName);
                addAttribute("name", grilleName);
                break;
            case 3:
                addAttribute("type", "contexte");
                Contexte contexte = (Contexte) termeInAtlas;
                // A contexte carries its grille's name under both grl and grille, plus its own
                // idctxt.
                String gname = contexte.getGrille().getGrilleName();
                addAttribute("grl", gname);
                addAttribute("grille", gname);
                addAttribute("idctxt", contexte.getIdctxt());
                break;
            case 4:
                addAttribute("type", "famille");
                addAttribute("idctxt", ((Contexte) termeInAtlas).getIdctxt());
                break;
            case 5:
                addAttribute("type", "special:horsgrille");
                break;
            case 6:
                addAttribute("type", "special:sansfamille");
                break;
            case 7:
                addAttribute("type", "special:familles");
                break;
            default:
                throw new IllegalArgumentException("Illegal TermeInAtlasType");
        }
        // Every attribute must be added before endOpenTag; the libellé list is written afterwards
        // as child content.
        endOpenTag();
        XMLUtils.addLibelleList(this, termeInAtlas);
        closeTag("termeinatlas");
    }

    /**
     * The active attribute appears only when it is false, so its absence means active. Children
     * come in a fixed order: the sector's term, then its liaisons, then its child sectors, each
     * written recursively.
     */
    private void addSecteur(Secteur secteur) throws IOException {
        startOpenTag("secteur");
        if (!secteur.isActive()) {
            addAttribute("active", "false");
        }
        endOpenTag();
        TermeInAtlas termeInAtlas = secteur.getSecteurTermeInAtlas();
        addTermeInAtlas(termeInAtlas);
        LiaisonList liaisonList = secteur.getLiaisonList();
        int liaisonCount = liaisonList.getLiaisonCount();
        for (int i = 0; i < liaisonCount; i++) {
            Liaison liaison = liaisonList.getLiaison(i);
            writeLiaison(liaison);
        }
        SecteurList children = secteur.getChildren();
        int childrenCount = children.getSecteurCount();
        for (int i = 0; i < childrenCount; i++) {
            Secteur child = children.getSecteur(i);
            addSecteur(child);
        }
        closeTag("secteur");
    }

    /**
     * Wraps the linked term in a liaison element, using the same term writer as sectors.
     */
    private void writeLiaison(Liaison liaison) throws IOException {
        openTag("liaison");
        addTermeInAtlas(liaison.getTermeInAtlas());
        closeTag("liaison");
    }

}
