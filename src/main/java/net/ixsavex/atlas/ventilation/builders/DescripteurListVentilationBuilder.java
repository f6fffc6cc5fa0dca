package net.ixsavex.atlas.ventilation.builders;

import java.util.List;

import net.ixsavex.atlas.TermeInAtlas;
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
import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.lienscroises.LienCroise;
import net.ixsavex.atlas.lienscroises.LienCroiseFactory;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.ventilation.UnsupportedVentilationRootException;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationParameters;

/**
 * Builds a ventilation whose secteurs are the descripteurs of one famille: one secteur per
 * descripteur (the root excepted), followed by the sub-contextes of the famille when the session
 * key ventparam.famille.recursive is set or the contexte is inactive.
 */
public class DescripteurListVentilationBuilder {

    private DescripteurListVentilationBuilder() {
    }

    /**
     * With a descripteur root, each secteur receives the crossed links (LienCroiseFactory) between
     * the root and the secteur's descripteur, limited to the link kinds listed in
     * ventparam.famille.liens.typearray. With a contexte root, each secteur receives the natural
     * links of that contexte that involve its descripteur. A null root yields no liaison; any
     * other root is refused before endInit.
     */
    public static Ventilation toVentilation(VentilationParameters ventilationParameters, Contexte famille) throws UnsupportedVentilationRootException {
        SessionConf sessionConf = ventilationParameters.getSessionConf();
        boolean recursive = sessionConf.getBoolean("ventparam.famille.recursive");
        DefaultVentilation defaultVentilation = DefaultVentilation.createVentilationByDescripteurInFamille(ventilationParameters, famille, recursive);
        TermeInAtlas ventilationRoot = ventilationParameters.getVentilationRoot();
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                LiensFilter liensFilter = LiensUtils.getLiensFilter(sessionConf.getStringArray("ventparam.famille.liens.typearray"));
                addLiensCroises(defaultVentilation, (Descripteur) ventilationRoot, famille, liensFilter, recursive);
            } else if (ventilationRoot instanceof Contexte) {
                addLiaisons(defaultVentilation, (Contexte) ventilationRoot);
            } else {
                throw new UnsupportedVentilationRootException("ventilation:famille supports only Contexte or Descripteur as VentilationRoot", DescripteurListVentilationBuilder.class.getName());
            }
        }
        defaultVentilation.endInit();
        return defaultVentilation;
    }

    /**
     * Walks the contextes that DefaultVentilation turned into secteurs: the famille, then its
     * children when recursive is set or the contexte is inactive, and so on down. Each crossed
     * link goes to the secteur of its bordure descripteur.
     */
    private static void addLiensCroises(DefaultVentilation defaultVentilation, Descripteur root, Contexte contexte, LiensFilter liensFilter, boolean recursive) {
        List<LienCroise> lienCroiseList = LienCroiseFactory.getLienCroiseList(root, contexte, liensFilter);
        for (LienCroise lienCroise : lienCroiseList) {
            defaultVentilation.createLiaison(lienCroise, lienCroise.getTermeInAtlas(), lienCroise.getDescripteurBordure());
        }
        if ((recursive) || (!contexte.isActive())) {
            ContexteList children = contexte.getChildren();
            int size = children.getContexteCount();
            for (int i = 0; i < size; i++) {
                addLiensCroises(defaultVentilation, root, children.getContexte(i), liensFilter, recursive);
            }
        }
    }

    /**
     * Adds the links recorded under the root contexte, each in the secteur of a descripteur it
     * involves (liaisons whose descripteur has no secteur are dropped by DefaultVentilation):
     * <ul>
     * <li>structural link: each descripteur receives the other contexte of the link;</li>
     * <li>hierarchical link in the contexte: the son receives its father and the father its son;</li>
     * <li>symmetric link with a side in the contexte: each descripteur receives the other one.</li>
     * </ul>
     */
    private static void addLiaisons(DefaultVentilation defaultVentilation, Contexte root) {
        Liens.LienLists lienLists = defaultVentilation.getSource().getLiens().getLienLists(root);
        LienStructurelList lienStructurelList = lienLists.getLienStructurelList();
        int lstSize = lienStructurelList.getLienStructurelCount();
        for (int i = 0; i < lstSize; i++) {
            LienStructurel lienStructurel = lienStructurelList.getLienStructurel(i);
            Contexte otherContexte = LiensUtils.getOtherContexte(lienStructurel, root);
            if (otherContexte == null) {
                continue;
            }
            DescripteurList descripteurList = lienStructurel.getDescripteurList();
            int descSize = descripteurList.getDescripteurCount();
            for (int j = 0; j < descSize; j++) {
                defaultVentilation.createLiaison(lienStructurel, otherContexte, descripteurList.getDescripteur(j), j);
            }
        }
        LienHierarchiqueGroupList groupList = lienLists.getLienHierarchiqueGroupList();
        int groupSize = groupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < groupSize; i++) {
            LienHierarchiqueGroup lienHierarchiqueGroup = groupList.getLienHierarchiqueGroup(i);
            Descripteur pere = lienHierarchiqueGroup.getDescripteurPere();
            int lhSize = lienHierarchiqueGroup.getLienHierarchiqueCount();
            for (int j = 0; j < lhSize; j++) {
                LienHierarchique lienHierarchique = lienHierarchiqueGroup.getLienHierarchique(j);
                Descripteur fils = lienHierarchique.getDescripteurFils();
                defaultVentilation.createLiaison(lienHierarchique, pere, fils);
                defaultVentilation.createLiaison(lienHierarchique, fils, pere, j);
            }
        }
        LienSymetriqueList lienSymetriqueList = lienLists.getLienSymetriqueList();
        int lsmSize = lienSymetriqueList.getLienSymetriqueCount();
        for (int i = 0; i < lsmSize; i++) {
            LienSymetrique lienSymetrique = lienSymetriqueList.getLienSymetrique(i);
            Descripteur descripteur0 = lienSymetrique.getDescripteur(0);
            Descripteur descripteur1 = lienSymetrique.getDescripteur(1);
            defaultVentilation.createLiaison(lienSymetrique, descripteur1, descripteur0);
            defaultVentilation.createLiaison(lienSymetrique, descripteur0, descripteur1);
        }
    }

}
