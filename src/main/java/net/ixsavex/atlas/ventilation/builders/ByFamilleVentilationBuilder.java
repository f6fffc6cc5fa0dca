/*
 * Builds a ventilation that sorts the terms linked to a root term by their famille. toVentilation
 * reads the session option for contexts without a famille, has DefaultVentilation create an empty
 * ventilation, then fills it through one of two addLiaisons overloads, picked by whether the root
 * is a Contexte or a Descripteur. Each overload walks the root's link lists from the source's
 * Liens and calls createLiaison once per linked descriptor. endInit is always called last, once
 * every liaison exists.
 */
package net.ixsavex.atlas.ventilation.builders;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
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
import net.ixsavex.atlas.ventilation.UnsupportedVentilationRootException;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationParameters;

/**
 * Classe pour construire une Ventilation par familles et sousfamilles
 */
public class ByFamilleVentilationBuilder {

    private ByFamilleVentilationBuilder() {
    }

    /**
     * Entry point: the order factory, then addLiaisons, then endInit must hold, since liaisons are
     * added to the ventilation before it is finalised.
     */
    public static Ventilation toVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationRootException {
        // The "ignore.contexte.sansfamille" flag is only handed to the factory; this builder
        // itself never filters on it.
        boolean ignoreSansFamille = ventilationParameters.getSessionConf().getBoolean("ignore.contexte.sansfamille");
        TermeInAtlas ventilationRoot = ventilationParameters.getVentilationRoot();
        DefaultVentilation defaultVentilation = DefaultVentilation.createVentilationByFamille(ventilationParameters, ignoreSansFamille);
        // With a null root no liaisons are added, yet endInit still runs, so the caller gets a
        // finalised but empty ventilation.
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                addLiaisons(defaultVentilation, (Descripteur) ventilationRoot);
            } else if (ventilationRoot instanceof Contexte) {
                addLiaisons(defaultVentilation, (Contexte) ventilationRoot);
            } else {
                // Thrown before endInit, so for any other TermeInAtlas subtype no ventilation is
                // returned at all.
                throw new UnsupportedVentilationRootException("ventilation:famille:* supports only Contexte or Descripteur as VentilationRoot", ByFamilleVentilationBuilder.class.getName());
            }
        }
        defaultVentilation.endInit();
        return defaultVentilation;
    }

    /**
     * For a Contexte root, every descriptor in every structural link of the context becomes a
     * liaison under its own famille. For example, links holding 3 and then 1 descriptors give 4
     * liaisons, the first three with index 0 and the last with index 1.
     */
    private static void addLiaisons(DefaultVentilation defaultVentilation, Contexte contexte) {
        LienStructurelList lienStructurelList = defaultVentilation.getSource().getLiens().getLienLists(contexte).getLienStructurelList();
        int lstructsize = lienStructurelList.getLienStructurelCount();
        if (lstructsize > 0) {
            for (int i = 0; i < lstructsize; i++) {
                LienStructurel lienStructurel = lienStructurelList.getLienStructurel(i);
                DescripteurList descripteurList = lienStructurel.getDescripteurList();
                int descsize = descripteurList.getDescripteurCount();
                for (int j = 0; j < descsize; j++) {
                    Descripteur desc = descripteurList.getDescripteur(j);
                    // The outer loop index i is passed along, so each liaison carries the position
                    // of its structural link in the list.
                    defaultVentilation.createLiaison(lienStructurel, desc, desc.getFamille(), i);
                }
            }
        }
    }

    /**
     * For a Descripteur root, runs three passes in a fixed order: hierarchical links, then
     * symmetric links, then hierarchical groups. Liaisons are created in that same order.
     */
    private static void addLiaisons(DefaultVentilation defaultVentilation, Descripteur descripteur) {
        Liens.LienLists lienLists = defaultVentilation.getSource().getLiens().getLienLists(descripteur);
        LienHierarchiqueList lienHierarchiqueList = lienLists.getLienHierarchiqueList();
        int lhsize = lienHierarchiqueList.getLienHierarchiqueCount();
        if (lhsize > 0) {
            for (int i = 0; i < lhsize; i++) {
                LienHierarchique lienHierarchique = lienHierarchiqueList.getLienHierarchique(i);
                // In this pass the liaison target is the father descriptor of each hierarchical
                // link.
                Descripteur desc = lienHierarchique.getDescripteurPere();
                defaultVentilation.createLiaison(lienHierarchique, desc, desc.getFamille());
            }
        }
        LienSymetriqueList lienSymetriqueList = lienLists.getLienSymetriqueList();
        int symsize = lienSymetriqueList.getLienSymetriqueCount();
        if (symsize > 0) {
            for (int i = 0; i < symsize; i++) {
                LienSymetrique symetrique = lienSymetriqueList.getLienSymetrique(i);
                // The target is the descriptor at the position LiensUtils.getSensInverse derives
                // from the root's own index in the symmetric link.
                Descripteur desc = symetrique.getDescripteur(LiensUtils.getSensInverse(LiensUtils.indexOf(symetrique, descripteur)));
                defaultVentilation.createLiaison(symetrique, desc, desc.getFamille());
            }
        }
        LienHierarchiqueGroupList groupList = lienLists.getLienHierarchiqueGroupList();
        int groupsize = groupList.getLienHierarchiqueGroupCount();
        if (groupsize > 0) {
            for (int i = 0; i < groupsize; i++) {
                LienHierarchiqueGroup lienHierarchiqueGroup = groupList.getLienHierarchiqueGroup(i);
                int groupsize2 = lienHierarchiqueGroup.getLienHierarchiqueCount();
                for (int j = 0; j < groupsize2; j++) {
                    LienHierarchique lienHierarchique = lienHierarchiqueGroup.getLienHierarchique(j);
                    // In group links the target is the son descriptor, the reverse of the first
                    // pass, which uses the father.
                    Descripteur desc = lienHierarchique.getDescripteurFils();
                    defaultVentilation.createLiaison(lienHierarchique, desc, desc.getFamille());
                }
            }
        }
    }

}
