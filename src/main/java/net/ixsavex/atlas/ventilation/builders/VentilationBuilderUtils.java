package net.ixsavex.atlas.ventilation.builders;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienHierarchiqueGroupList;
import net.ixsavex.atlas.liens.LienHierarchiqueList;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienStructurelList;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LienSymetriqueList;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.structure.Contexte;

/**
 * Adds the natural liaisons of a root term to a ventilation whose secteurs are contextes (a grille
 * ventilation or the complete one). Each liaison goes to the secteur of the contexte in which the
 * link lives, so SessionUtils.changeSecteur can move the link by moving the liaison. A liaison
 * whose contexte has no secteur in the ventilation is dropped by DefaultVentilation.
 */
public class VentilationBuilderUtils {

    private VentilationBuilderUtils() {
    }

    /**
     * Adds, in this order: the contextes sharing a structural link with the descripteur, its
     * fathers, the other side of its symmetric links, then its sons.
     * <ul>
     * <li>Structural link: the term is the other contexte and the secteur the contexte on the
     * descripteur's side. Both directions are added unless the link is on a single contexte.</li>
     * <li>Hierarchical link where the descripteur is the son: the father, in the link's
     * contexte.</li>
     * <li>Symmetric link: the other descripteur, in the contexte of the other side (the one that
     * LiensEditor.setContexteOfLienSymetrique moves).</li>
     * <li>Hierarchical group where the descripteur is the father: every son of the group, in the
     * group's contexte.</li>
     * </ul>
     */
    public static void addLiaisonsNaturelles(Descripteur descripteur, DefaultVentilation defaultVentilation) {
        Liens.LienLists lienLists = defaultVentilation.getSource().getLiens().getLienLists(descripteur);
        LienStructurelList lienStructurelList = lienLists.getLienStructurelList();
        int lstSize = lienStructurelList.getLienStructurelCount();
        for (int i = 0; i < lstSize; i++) {
            LienStructurel lienStructurel = lienStructurelList.getLienStructurel(i);
            Contexte contexte1 = lienStructurel.getContexte1();
            Contexte contexte2 = lienStructurel.getContexte2();
            defaultVentilation.createLiaison(lienStructurel, contexte2, contexte1);
            if (!lienStructurel.isLienSurLuiMeme()) {
                defaultVentilation.createLiaison(lienStructurel, contexte1, contexte2);
            }
        }
        LienHierarchiqueList lienHierarchiqueList = lienLists.getLienHierarchiqueList();
        int lhSize = lienHierarchiqueList.getLienHierarchiqueCount();
        for (int i = 0; i < lhSize; i++) {
            LienHierarchique lienHierarchique = lienHierarchiqueList.getLienHierarchique(i);
            defaultVentilation.createLiaison(lienHierarchique, lienHierarchique.getDescripteurPere(), lienHierarchique.getContexte());
        }
        LienSymetriqueList lienSymetriqueList = lienLists.getLienSymetriqueList();
        int lsmSize = lienSymetriqueList.getLienSymetriqueCount();
        for (int i = 0; i < lsmSize; i++) {
            LienSymetrique lienSymetrique = lienSymetriqueList.getLienSymetrique(i);
            int other = LiensUtils.getSensInverse(LiensUtils.indexOf(lienSymetrique, descripteur));
            if (other == -1) {
                continue;
            }
            defaultVentilation.createLiaison(lienSymetrique, lienSymetrique.getDescripteur(other), lienSymetrique.getContexte(other));
        }
        LienHierarchiqueGroupList groupList = lienLists.getLienHierarchiqueGroupList();
        int groupSize = groupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < groupSize; i++) {
            LienHierarchiqueGroup lienHierarchiqueGroup = groupList.getLienHierarchiqueGroup(i);
            defaultVentilation.createLiaisonsFromLienHierarchiqueGroup(lienHierarchiqueGroup, lienHierarchiqueGroup.getContexte());
        }
    }

    /**
     * For each structural link of the contexte, its descripteurs go to the secteur of the other
     * contexte of the link (the contexte itself for a link on a single contexte).
     */
    public static void addLiaisonsNaturelles(Contexte contexte, DefaultVentilation defaultVentilation) {
        LienStructurelList lienStructurelList = defaultVentilation.getSource().getLiens().getLienLists(contexte).getLienStructurelList();
        int lstSize = lienStructurelList.getLienStructurelCount();
        for (int i = 0; i < lstSize; i++) {
            LienStructurel lienStructurel = lienStructurelList.getLienStructurel(i);
            Contexte otherContexte = LiensUtils.getOtherContexte(lienStructurel, contexte);
            if (otherContexte != null) {
                defaultVentilation.createLiaisonsFromLienStructurel(lienStructurel, otherContexte);
            }
        }
    }

}
