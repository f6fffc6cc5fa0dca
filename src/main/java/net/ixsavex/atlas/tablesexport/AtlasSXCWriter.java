/*
 * Writes an atlas as spreadsheet tables through the SXCWriter helpers: one table per grille of the
 * structure in list order, then the grille des familles, then a single descripteurs table. Every
 * table starts with a header row: an id column, a parent or family id column, then a lib_L and
 * vo_L pair for each working language. Header and data rows both follow the same langs array, so
 * their columns line up. Contextes are written depth first, each row before its children.
 */
package net.ixsavex.atlas.tablesexport;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.xml.SXCWriter;

public class AtlasSXCWriter extends SXCWriter {

    public AtlasSXCWriter() {
    }

    /**
     * Structure tables come before the descripteurs table, so the sheet order is every grille,
     * then familles, then descripteurs.
     */
    public void writeAtlas(Atlas atlas) throws IOException {
        writeStructure(atlas.getStructure());
        writeDescripteurs(atlas.getDescripteurs());
    }

    public void writeStructure(Structure structure) throws IOException {
        GrilleList grilleList = structure.getGrilleList();
        int grilleCount = grilleList.getGrilleCount();
        for (int i = 0; i < grilleCount; i++) {
            writeGrille(grilleList.getGrille(i));
        }
        // The grille des familles is written last, after the loop, and not as an entry of the
        // grille list.
        writeGrille(structure.getGrilleDesFamilles());
    }
    
    public void writeGrille(Grille grille) throws IOException {
        String grilleName = grille.getGrilleName();
        // A grille with an empty name becomes table "familles"; otherwise the name is prefixed, so
        // grille "geo" gives table "grille_geo".
        if (grilleName.length() == 0) {
            openTable("familles");
        } else {
            openTable("grille_" + grilleName);
        }
        // This array fixes the language column order; writeLib receives the same array, so each
        // row has 2 + 2 × langs.length cells, matching the header.
        int[] langs = AtlasUtils.getUserWorkingLangIntegerArray(grille);
        /**** Ligne des en-têtes ****/
        openRow();
        addStringCellElement("idctxt");
        addStringCellElement("parent_idctxt");
        for (int i = 0; i < langs.length; i++) {
            String lang = LangInteger.toString(langs[i]);
            addStringCellElement("lib_" + lang);
            addStringCellElement("vo_" + lang);
        }
        closeRow();
        // Only first-level contextes are iterated here; writeContexte reaches deeper levels
        // through recursion.
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int contexteCount = contexteList.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte contexte = contexteList.getContexte(i);
            writeContexte(contexte, langs);
        }
        endTable();
    }
    
     public void writeDescripteurs(Descripteurs descripteurs) throws IOException {
        int[] langs = AtlasUtils.getUserWorkingLangIntegerArray(descripteurs);
        // The list holds DescripteurList objects; the raw iterator below casts each element back
        // to that type.
        List descripteurListList = DescripteursUtils.getListOfDescripteurList(descripteurs);
        openTable("descripteurs");
        openRow();
        addStringCellElement("iddesc");
        addStringCellElement("famille_idctxt");
        for (int i = 0; i < langs.length; i++) {
            String lang = LangInteger.toString(langs[i]);
            addStringCellElement("lib_" + lang);
            addStringCellElement("vo_" + lang);
        }
        closeRow();
        Iterator it = descripteurListList.iterator();
        while (it.hasNext()) {
            DescripteurList descripteurList = (DescripteurList)it.next();
            int descripteurCount = descripteurList.getDescripteurCount();
            for (int i= 0 ; i < descripteurCount; i++) {
                Descripteur descripteur = descripteurList.getDescripteur(i);
                openRow();
                addStringCellElement(descripteur.getIddesc().toString());
                Contexte familleContexte = descripteur.getFamille();
                // A descripteur without a family still gets an empty cell, so its libellé cells
                // stay under the right headers.
                if (familleContexte != null) {
                    addStringCellElement(familleContexte.getIdctxt());
                } else {
                    addEmptyCell();
                }
                writeLib(descripteur, langs);
                closeRow();
            }
        }
        endTable();
    }
    
    
    /**
     * Writes one row for this contexte, then recurses into its children, giving a preorder: A with
     * children B and C, where B has child D, yields rows A, B, D, C.
     */
    private void writeContexte(Contexte contexte, int[] langs) throws IOException {
        openRow();
        addStringCellElement(contexte.getIdctxt());
        Contexte parent = contexte.getParent();
        // A first-level contexte has no parent, so an empty cell keeps the column count fixed.
        if (parent == null) {
            addEmptyCell();
        } else {
            addStringCellElement(parent.getIdctxt());
        }
        writeLib(contexte, langs);
        closeRow();
        ContexteList children = contexte.getChildren();
        int contexteCount = children.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            writeContexte(children.getContexte(i), langs);
        }
    }
    
    /**
     * Writes two cells per language in langs order, under the lib_L and vo_L headers: the libellé,
     * then an empty vo_L cell. A missing libellé gives an empty cell rather than being skipped, so
     * positions do not shift.
     */
    private void writeLib(TermeInAtlas terme, int[] langs) throws IOException {
        for (int i = 0; i < langs.length; i++) {
            Libelle libelle = terme.getLibelleByLang(langs[i]);
            if (libelle == null) {
                    addEmptyCell();
            } else {
                    addStringCellElement(libelle.getLibelleString());
            }
            addEmptyCell();
        }
    }
}
