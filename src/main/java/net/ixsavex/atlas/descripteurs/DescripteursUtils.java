/*
 * Static helpers that walk the descriptors of an atlas by famille context: counting a descriptor's
 * famille, finding the first descriptor, locating one in a list, and collecting the non-empty
 * famille lists in context-tree order. Each helper reaches Descripteurs and Structure through its
 * arguments, so no state is kept here apart from two shared constants: a filter that accepts every
 * index and a list that is always empty.
 */
package net.ixsavex.atlas.descripteurs;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.text.LangFilter;

public class DescripteursUtils {

    /**
     * Shared instance that serves as its own LangFilter, so one object fills both roles.
     */
    public final static DescripteursFilter ACCEPTALL_DESCRIPTEURSFILTER = new AcceptAllDescripteursFilter();
    public final static DescripteurList EMPTY_DESCRIPTEUR_LIST = new EmptyDescripteurList();

    private DescripteursUtils() {
    }
    
    /**
     * Looks up the list of the descriptor's own famille, and a null list is counted as 0 rather
     * than dereferenced.
     */
    public static int getFamilleSize(Descripteur descripteur) {
        DescripteurList descripteurList = descripteur.getDescripteurs().getInFamilleDescripteurList(descripteur.getFamille());
        if (descripteurList == null) {
            return 0;
        } else {
            return descripteurList.getDescripteurCount();
        }
    }

    public static DescripteurList getInFamilleDescripteurList(Contexte familleContexte){
        return familleContexte.getAtlas().getDescripteurs().getInFamilleDescripteurList(familleContexte);
    }
    
    /**
     * Descriptors with no famille come first: if any exist, the first of them is returned.
     * Otherwise the famille contexts are scanned in the order StructureUtils.getFamilleList
     * returns, and entry 0 of the first non-empty list is returned. Null means no descriptor
     * exists anywhere.
     */
    public static Descripteur getFirstDescripteur(Descripteurs grilleContext) {
        Structure structure = grilleContext.getAtlas().getStructure();
        DescripteurList sansfamilleList = grilleContext.getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(structure));
        if (sansfamilleList.getDescripteurCount() > 0) {
            return sansfamilleList.getDescripteur(0);
        } else {
            ContexteList familleList = StructureUtils.getFamilleList(structure, false);
            int contexteCount = familleList.getContexteCount();
            for (int i = 0; i < contexteCount; i++) {
                DescripteurList descripteurList = grilleContext.getInFamilleDescripteurList(familleList.getContexte(i));
                if (descripteurList.getDescripteurCount() > 0) {
                    return descripteurList.getDescripteur(0);
                }
            }
        }
        return null;
    }

    /**
     * Linear scan using equals that returns the position of the first match, or -1 when absent. If
     * the match sits at position 2, it returns 2 after three comparisons.
     */
    public static int indexOf(DescripteurList descripteurList, Descripteur descripteur) {
        int descripteurCount = descripteurList.getDescripteurCount();
        for (int i = 0; i < descripteurCount; i++) {
            Descripteur actualDescripteur = descripteurList.getDescripteur(i);
            if (actualDescripteur.equals(descripteur)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Retourne les listes non vides des familles, dans l'ordre de l'arborescence
     * des contextes de premier niveau, suivies de celle des descripteurs sans famille.
     */
    public static List<DescripteurList> getListOfDescripteurList(Descripteurs descripteurs) {
        List<DescripteurList> descripteurListList = new ArrayList<DescripteurList>();
        // The first-level contexts of the grille named by the empty string are the roots of the
        // walk.
        ContexteList level0 = descripteurs.getAtlas().getStructure().getGrille("").getFirstLevelContexteList();
        int contexteCount = level0.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte contexte = level0.getContexte(i);
            addFamilleList(descripteurs, contexte, descripteurListList);
        }
        // Added after the walk, so the sans-famille list, when non-empty, comes after every
        // famille list. It goes through the same recursive helper, so its children are visited
        // too.
        addFamilleList(descripteurs, StructureUtils.getSansfamilleContexte(descripteurs.getAtlas().getStructure()), descripteurListList);
        return descripteurListList;
    }

    /**
     * Pre-order depth-first walk: a context's own list is added before those of its children.
     * Empty lists are skipped, so the result never holds a zero-count entry.
     */
    private static void addFamilleList(Descripteurs descripteurs, Contexte contexte, List<DescripteurList> descripteurListList) {
        DescripteurList descripteurList = descripteurs.getInFamilleDescripteurList(contexte);
        if (descripteurList.getDescripteurCount() > 0) {
            descripteurListList.add(descripteurList);
        }
        ContexteList children = contexte.getChildren();
        int contexteCount = children.getContexteCount();
        for (int i = 0; i < contexteCount; i++) {
            Contexte childcontexte = children.getContexte(i);
            addFamilleList(descripteurs, childcontexte, descripteurListList);
        }
    }


    /**
     * The count is 0, so every position is out of range and getDescripteur throws
     * IndexOutOfBoundsException for any argument.
     */
    private static class EmptyDescripteurList implements DescripteurList {

        private EmptyDescripteurList() {

        }

        public int getDescripteurCount() {
            return 0;
        }

        public Descripteur getDescripteur(int pos) {
            throw new IndexOutOfBoundsException();
        }

    }


    private static class AcceptAllDescripteursFilter implements DescripteursFilter, LangFilter {

        private AcceptAllDescripteursFilter() {

        }

        public LangFilter getLangFilter() {
            return this;
        }

        /**
         * Returns true for every index, so this filter rejects nothing.
         */
        public boolean accept(int index) {
            return true;
        }

    }

}
