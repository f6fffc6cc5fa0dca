/*
 * Finds, for one central descripteur, the other descripteurs of a contexte's famille that reach
 * the same intermediary it does: a shared contexte through structural links, a shared father, a
 * shared symmetric partner, or a shared son. A factory instance is built per request, each
 * accepted link kind is scanned from the central descripteur's links, and each intermediary is met
 * once and cached by code in an IntHashMap. When an intermediary is first met, its own links are
 * scanned for descripteurs of the list, and that intermediary object is attached to each such
 * descripteur's bundle. The bundles are then read in list order to emit one LienCroise per
 * descripteur and intermediary pair.
 */
package net.ixsavex.atlas.lienscroises;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.util.collections.IntHashMap;

/**
 * Holds the working state of one computation; it is only reachable through the static
 * getLienCroiseList, and the instance is discarded afterwards.
 */
public class LienCroiseFactory {

    private Liens liens;
    private Descripteur descripteurCentral;
    private DescripteurList descripteurList;
    /**
     * One bundle per descripteur of the list except the central one; the LinkedHashMap keeps the
     * list order, and that order becomes the order of the result. A descripteur missing from this
     * map is never reported, which is how lookups below filter out both outsiders and the central
     * descripteur.
     */
    private Map<Descripteur, LienCroiseBundle> lienCroiseMap = new LinkedHashMap<Descripteur, LienCroiseBundle>();
    private Liens.LienLists lienLists;

    /**
     * These four caches map an intermediary's code to the object that gathers its links, so the
     * costly scan of an intermediary's own links runs once however many central links lead to it.
     */
    private IntHashMap filsCommunMap = new IntHashMap();
    private IntHashMap symetriqueCommunMap = new IntHashMap();
    private IntHashMap pereCommunMap = new IntHashMap();
    private IntHashMap contexteCommunMap = new IntHashMap();

    
    /**
     * Builds the bundle map from the descripteur list and loads the central descripteur's links
     * once, since every add method reads them from lienLists.
     */
    private LienCroiseFactory(Descripteur descripteurCentral, DescripteurList descripteurList, LiensFilter liensFilter) {
        this.liens = descripteurCentral.getAtlas().getLiens();
        this.descripteurCentral = descripteurCentral;
        this.descripteurList = descripteurList;
        int size = descripteurList.getDescripteurCount();
        for (int i = 0; i < size; i++) {
            Descripteur descripteur = descripteurList.getDescripteur(i);
            // Excluding the central descripteur here means later lookups for it return null.
            if (!descripteur.equals(descripteurCentral)) {
                lienCroiseMap.put(descripteur, new LienCroiseBundle(descripteur));
            }
        }
        lienLists = liens.getLienLists(descripteurCentral);
    }

    /**
     * Entry point: the candidate descripteurs are those of the contexte's famille, and each link
     * kind runs only if the filter accepts it. The kinds fill separate caches and separate bundle
     * sets, so the order of these calls does not change the result.
     */
    public static List<LienCroise> getLienCroiseList(Descripteur centralDescripteur, Contexte contexte, LiensFilter liensFilter) {
        DescripteurList in = contexte.getAtlas().getDescripteurs().getInFamilleDescripteurList(contexte);
        LienCroiseFactory factory = new LienCroiseFactory(centralDescripteur, in, liensFilter);
        if (liensFilter.acceptLienStructurel()) {
            factory.addLienStructurel();
        }
        if (liensFilter.acceptLienHierarchiqueAmont()) {
            factory.addLienHierarchiqueAmont();
        }
        if (liensFilter.acceptLienSymetrique()) {
            factory.addLienSymetrique();
        }
        if (liensFilter.acceptLienHierarchiqueAval()) {
            factory.addLienHierarchiqueAval();
        }
        return factory.getResultList();
    }

    /**
     * Each bundle appends contexte matches first, then fathers, then symmetric partners, then
     * sons. A bundle that gathered no intermediary adds nothing.
     */
    private List<LienCroise> getResultList() {
        List<LienCroise> result = new ArrayList<LienCroise>();
        for (LienCroiseBundle lienCroiseBundle : lienCroiseMap.values()) {
            lienCroiseBundle.appendResult(result);
        }
        return result;
    }

    /**
     * A structural link ties the central descripteur to contexts, and each context at either end
     * is tested as a possible shared context.
     */
    private void addLienStructurel() {
        LienStructurelList liensStructurels = lienLists.getLienStructurelList();
        int size = liensStructurels.getLienStructurelCount();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            LienStructurel lienStructurel = liensStructurels.getLienStructurel(i);
            testLienStructurel(lienStructurel, lienStructurel.getContexte1());
            // For a link on itself, the second context is the first one, so testing it again would
            // only record the same link twice in that context's central list.
            if (!lienStructurel.isLienSurLuiMeme()) {
                testLienStructurel(lienStructurel, lienStructurel.getContexte2());
            }
        }
    }

    /**
     * Walks every child of the central descripteur, group by group, and tests each son as a
     * possible shared son.
     */
    private void addLienHierarchiqueAval() {
        LienHierarchiqueGroupList liensHierarchiques = lienLists.getLienHierarchiqueGroupList();
        int size = liensHierarchiques.getLienHierarchiqueGroupCount();
        if (size == 0) {
            return;
        }
        for (int j = 0; j < size; j++) {
            LienHierarchiqueGroup lienHierarchiqueGroup = liensHierarchiques.getLienHierarchiqueGroup(j);
            int size2 = lienHierarchiqueGroup.getLienHierarchiqueCount();
            for (int k = 0; k < size2; k++) {
                testLienHierarchiqueAval(lienHierarchiqueGroup.getLienHierarchique(k));
            }
        }
    }

    /**
     * Walks the central descripteur's links to its fathers and tests each father as a possible
     * shared father.
     */
    private void addLienHierarchiqueAmont() {
        LienHierarchiqueList liensPereHierarchiques = lienLists.getLienHierarchiqueList();
        int size = liensPereHierarchiques.getLienHierarchiqueCount();
        if (size == 0) {
            return;
        }
        for (int j = 0; j < size; j++) {
            testLienHierarchiqueAmont(liensPereHierarchiques.getLienHierarchique(j));
        }
    }

    /**
     * A symmetric link may hold several descripteurs. Each member other than the central one is a
     * partner that other descripteurs may share.
     */
    private void addLienSymetrique() {
        LienSymetriqueList liensSymetriques = lienLists.getLienSymetriqueList();
        int size = liensSymetriques.getLienSymetriqueCount();
        if (size == 0) {
            return;
        }
        for (int j = 0; j < size; j++) {
            LienSymetrique lienSymetrique = liensSymetriques.getLienSymetrique(j);
            for (int i = 0; i < lienSymetrique.getDescripteurCount(); i++) {
                Descripteur descripteur = lienSymetrique.getDescripteur(i);
                if (!descripteur.equals(descripteurCentral)) {
                    testLienSymetrique(descripteur, lienSymetrique);
                }

            }
        }
    }

    /**
     * Records that the central descripteur reaches contexteBordure, then finds list descripteurs
     * that reach it too. Example: central A and list member B both have structural links in
     * context X. The first call for X scans X's links, finds B, and puts X into B's bundle. A
     * later result for B then names X with position 3.
     */
    private void testLienStructurel(LienStructurel lienStructurel, Contexte contexteBordure) {
        // A non-null entry means this context was already scanned, so only the new central link is
        // kept and the scan is skipped.
        ContexteCommun contexteCommun = (ContexteCommun) contexteCommunMap.get(contexteBordure.getCode());
        if (contexteCommun != null) {
            contexteCommun.addLstCentral(lienStructurel);
            return;
        }
        // The entry is cached before the scan, and any later link to the same context takes the
        // early return above.
        contexteCommun = new ContexteCommun(contexteBordure);
        contexteCommun.addLstCentral(lienStructurel);
        contexteCommunMap.put(contexteBordure.getCode(), contexteCommun);
        // Reads the links of the context itself, not those of the central descripteur, to reach
        // every descripteur that context touches.
        LienStructurelList lstBordureList = liens.getLienLists(contexteBordure).getLienStructurelList();
        int size = lstBordureList.getLienStructurelCount();
        for (int i = 0; i < size; i++) {
            LienStructurel l = lstBordureList.getLienStructurel(i);
            DescripteurList descripteurList = l.getDescripteurList();
            int count = descripteurList.getDescripteurCount();
            for (int j = 0; j < count; j++) {
                Descripteur descripteur = descripteurList.getDescripteur(j);
                if (descripteur.equals(descripteurCentral)) {
                    continue;
                }
                // A null bundle means the descripteur is outside the famille list. A link whose
                // descripteurs match several bundles is added once per match to lstBordure, while
                // the Set in each bundle keeps the context only once.
                LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(descripteur);
                if (lienCroiseBundle != null) {
                    contexteCommun.addLstBordure(l);
                    lienCroiseBundle.addContexteCommun(contexteCommun);

                }
            }
        }

    }

    /**
     * Same pattern as the structural test, keyed on the partner's code: the first time a partner
     * is met, its own symmetric links are scanned for list descripteurs.
     */
    private void testLienSymetrique(Descripteur descripteur, LienSymetrique lienSymetrique) {
        SymetriqueCommun symetriqueCommun = (SymetriqueCommun) symetriqueCommunMap.get(descripteur.getCode());
        if (symetriqueCommun != null) {
            symetriqueCommun.addLhCentral(lienSymetrique);
            return;
        }
        symetriqueCommun = new SymetriqueCommun(descripteur);
        symetriqueCommun.addLhCentral(lienSymetrique);
        symetriqueCommunMap.put(descripteur.getCode(), symetriqueCommun);
        LienSymetriqueList lhBordureList = liens.getLienLists(descripteur).getLienSymetriqueList();
        int size = lhBordureList.getLienSymetriqueCount();
        for (int i = 0; i < size; i++) {
            LienSymetrique l = lhBordureList.getLienSymetrique(i);
            for (int j = 0; j < l.getDescripteurCount(); j++) {
                Descripteur d = l.getDescripteur(j);
                // Only the partner itself is skipped here. The central descripteur, if found in
                // the partner's links, has no bundle and is dropped by the null check.
                if (d.equals(descripteur)) {
                    continue;
                }
                LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(d);
                if (lienCroiseBundle != null) {
                    symetriqueCommun.addLhBordure(l);
                    lienCroiseBundle.addSymetriqueCommun(symetriqueCommun);

                }
            }
        }

    }

    /**
     * Shared father: the first time a father is met, its children are scanned. Example: A's father
     * P has sons A, B and C. If only B is in the list, P is added to B's bundle, and the result
     * holds (P, A, B) with position 3.
     */
    private void testLienHierarchiqueAmont(LienHierarchique lienHierarchique) {
        Descripteur pere = lienHierarchique.getDescripteurPere();
        PereCommun pereCommun = (PereCommun) pereCommunMap.get(pere.getCode());
        if (pereCommun != null) {
            pereCommun.addLhCentral(lienHierarchique);
            return;
        }
        pereCommun = new PereCommun(pere);
        pereCommun.addLhCentral(lienHierarchique);
        pereCommunMap.put(pere.getCode(), pereCommun);
        // Reads the father's child groups, the same structure addLienHierarchiqueAval walks for
        // the central descripteur.
        LienHierarchiqueGroupList lienHierarchiqueGroupList = liens.getLienLists(pere).getLienHierarchiqueGroupList();
        int size = lienHierarchiqueGroupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < size; i++) {
            LienHierarchiqueGroup lienHierarchiqueGroup = lienHierarchiqueGroupList.getLienHierarchiqueGroup(i);
            int size2 = lienHierarchiqueGroup.getLienHierarchiqueCount();
            for (int k = 0; k < size2; k++) {
                LienHierarchique l = lienHierarchiqueGroup.getLienHierarchique(k);
                Descripteur descripteur = l.getDescripteurFils();
                // The central descripteur is always among its father's sons, so it is skipped
                // before the lookup.
                if (descripteur.equals(descripteurCentral)) {
                    continue;
                }
                LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(descripteur);
                if (lienCroiseBundle != null) {
                    pereCommun.addLhBordure(l);
                    lienCroiseBundle.addPereCommun(pereCommun);

                }
            }
        }

    }

    /**
     * Shared son: the first time a son is met, every father of that son is looked up in the bundle
     * map. The central descripteur is one of those fathers, but it has no bundle, so no explicit
     * skip is needed.
     */
    private void testLienHierarchiqueAval(LienHierarchique lienHierarchique) {
        Descripteur fils = lienHierarchique.getDescripteurFils();
        FilsCommun filsCommun = (FilsCommun) filsCommunMap.get(fils.getCode());
        if (filsCommun != null) {
            filsCommun.addLhCentral(lienHierarchique);
            return;
        }
        filsCommun = new FilsCommun(fils);
        filsCommun.addLhCentral(lienHierarchique);
        filsCommunMap.put(fils.getCode(), filsCommun);
        LienHierarchiqueList lhBordureList = liens.getLienLists(fils).getLienHierarchiqueList();
        int size = lhBordureList.getLienHierarchiqueCount();
        for (int i = 0; i < size; i++) {
            LienHierarchique l = lhBordureList.getLienHierarchique(i);
            Descripteur pere = l.getDescripteurPere();
            LienCroiseBundle lienCroiseBundle = lienCroiseMap.get(pere);
            if (lienCroiseBundle != null) {
                filsCommun.addLhBordure(l);
                lienCroiseBundle.addFilsCommun(filsCommun);
            }
        }

    }

    /**
     * Gathers, for one list descripteur, every intermediary it shares with the central one.
     * LinkedHashSet drops repeats of the same intermediary object and keeps the order of first
     * insertion.
     */
    private class LienCroiseBundle {

        private Descripteur descripteurBordure;
        private Set<FilsCommun> filsCommunSet = new LinkedHashSet<FilsCommun>();
        private Set<SymetriqueCommun> symetriqueCommunSet = new LinkedHashSet<SymetriqueCommun>();
        private Set<PereCommun> pereCommunSet = new LinkedHashSet<PereCommun>();
        private Set<ContexteCommun> contexteCommunSet = new LinkedHashSet<ContexteCommun>();

        private LienCroiseBundle(Descripteur descripteurBordure) {
            this.descripteurBordure = descripteurBordure;
        }

        private void addPereCommun(PereCommun pereCommun) {
            pereCommunSet.add(pereCommun);
        }

        private void addFilsCommun(FilsCommun filsCommun) {
            filsCommunSet.add(filsCommun);
        }

        private void addSymetriqueCommun(SymetriqueCommun symetriqueCommun) {
            symetriqueCommunSet.add(symetriqueCommun);
        }

        private void addContexteCommun(ContexteCommun contexteCommun) {
            contexteCommunSet.add(contexteCommun);
        }

        /**
         * Turns each shared intermediary into an ImplLienCroise built from the intermediary, the
         * central descripteur and this descripteur. Contexts and fathers get position 3, symmetric
         * partners 2, and sons 1.
         */
        private void appendResult(List<LienCroise> result) {
            for (ContexteCommun contexteCommun : contexteCommunSet) {
                ImplLienCroise lienCroise = new ImplLienCroise(contexteCommun.contexte, descripteurCentral, descripteurBordure);
                lienCroise.setPosition((short) 3);
                result.add(lienCroise);
            }
            for (PereCommun pereCommun : pereCommunSet) {
                ImplLienCroise lienCroise = new ImplLienCroise(pereCommun.descripteurPere, descripteurCentral, descripteurBordure);
                lienCroise.setPosition((short) 3);
                result.add(lienCroise);
            }
            for (SymetriqueCommun symetriqueCommun : symetriqueCommunSet) {
                ImplLienCroise lienCroise = new ImplLienCroise(symetriqueCommun.descripteur, descripteurCentral, descripteurBordure);
                lienCroise.setPosition((short) 2);
                result.add(lienCroise);
            }
            for (FilsCommun filsCommun : filsCommunSet) {
                ImplLienCroise lienCroise = new ImplLienCroise(filsCommun.descripteurFils, descripteurCentral, descripteurBordure);
                lienCroise.setPosition((short) 1);
                result.add(lienCroise);
            }
        }
    }

    /**
     * A context shared by the central descripteur and at least one list descripteur. lstCentral
     * holds the central structural links that reach it, and lstBordure holds that context's links
     * that reach list descripteurs.
     */
    private class ContexteCommun {

        private Contexte contexte;
        private List<LienStructurel> lstCentral = new ArrayList<LienStructurel>();
        private List<LienStructurel> lstBordure = new ArrayList<LienStructurel>();

        private ContexteCommun(Contexte contexte) {
            this.contexte = contexte;
        }

        private void addLstCentral(LienStructurel l) {
            lstCentral.add(l);
        }

        private void addLstBordure(LienStructurel l) {
            lstBordure.add(l);
        }
    }

    /**
     * A father shared by the central descripteur and list descripteurs, with the central
     * descripteur's link to it and the father's links to the matching sons.
     */
    private class PereCommun {

        private Descripteur descripteurPere;
        private List<LienHierarchique> lhCentral = new ArrayList<LienHierarchique>();
        private List<LienHierarchique> lhBordure = new ArrayList<LienHierarchique>();

        private PereCommun(Descripteur descripteurPere) {
            this.descripteurPere = descripteurPere;
        }

        private void addLhCentral(LienHierarchique l) {
            lhCentral.add(l);
        }

        private void addLhBordure(LienHierarchique l) {
            lhBordure.add(l);
        }
    }

    /**
     * A symmetric partner of the central descripteur, with the central symmetric links naming it
     * and the partner's links that name list descripteurs.
     */
    private class SymetriqueCommun {

        private Descripteur descripteur;
        private List<LienSymetrique> lsCentral = new ArrayList<LienSymetrique>();
        private List<LienSymetrique> lsBordure = new ArrayList<LienSymetrique>();

        private SymetriqueCommun(Descripteur descripteur) {
            this.descripteur = descripteur;
        }

        private void addLhCentral(LienSymetrique l) {
            lsCentral.add(l);
        }

        private void addLhBordure(LienSymetrique l) {
            lsBordure.add(l);
        }
    }

    /**
     * A son shared by the central descripteur and list descripteurs, with the central link to it
     * and the son's links to matching fathers.
     */
    private class FilsCommun {

        private Descripteur descripteurFils;
        private List<LienHierarchique> lhCentral = new ArrayList<LienHierarchique>();
        private List<LienHierarchique> lhBordure = new ArrayList<LienHierarchique>();

        private FilsCommun(Descripteur descripteurFils) {
            this.descripteurFils = descripteurFils;
        }

        private void addLhCentral(LienHierarchique l) {
            lhCentral.add(l);
        }

        private void addLhBordure(LienHierarchique l) {
            lhBordure.add(l);
        }
    }
}
