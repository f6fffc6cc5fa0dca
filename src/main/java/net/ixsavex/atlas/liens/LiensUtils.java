/*
 * Static helpers for the link model: counting a LienLists's links by role, searching symmetric,
 * structural and hierarchical links, moving a hierarchical link to another context through a
 * LiensEditor, and building LiensFilter instances. Shared constants stand in for empty lists.
 * EmptyLienLists returns the other empty-list constants, so a caller can walk all four lists of an
 * empty result without null checks. The search helpers scan a list by index from 0 up to its
 * reported count and return the first match, or null or -1 when nothing matches.
 */
package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;

public class LiensUtils {

    /**
     * The empty constants hold no state and are shared. EmptyLienLists reads the list constants
     * only when its getters run, not when it is built, so declaring it before them is harmless.
     */
    public final static Liens.LienLists EMPTY_LIENLISTS = new EmptyLienLists();
    public final static LiensFilter ACCEPT_ALL_LIENSFILTER = new AcceptAllLiensFilter();
    public final static LienStructurelList EMPTY_LIENSTRUCTUREL_LIST = new EmptyLienStructurelList();
    public final static LienSymetriqueList EMPTY_LIENSYMETRIQUE_LIST = new EmptyLienSymetriqueList();
    public final static LienHierarchiqueList EMPTY_LIENHIERARCHIQUE_LIST = new EmptyLienHierarchiqueList();
    public final static LienHierarchiqueGroupList EMPTY_LIENHIERARCHIQUEGROUP_LIST = new EmptyLienHierarchiqueGroupList();

    /**
     * The private constructor blocks instances, since the class holds only static members.
     */
    private LiensUtils() {
    }

    /**
     * Retourne le nombre de groupes de liens hiérarchiques et de liens
     * symétriques où l'objet précis est le père (par exemple : un
     * descripteur).
     *
     */
    public static int getLienAsPereCount(Liens.LienLists lienLists) {
        // Groups are counted, not the hierarchical links inside them: 2 groups plus 3 symmetric
        // links give 5.
        return lienLists.getLienHierarchiqueGroupList().getLienHierarchiqueGroupCount() + lienLists.getLienSymetriqueList().getLienSymetriqueCount();
    }

    /**
     * Retourne le nombre de liens hiérarchiques et de liens structurels
     * où l'objet précis est le fils.
     *
     */
    public static int getLienAsFilsCount(Liens.LienLists lienLists) {
        return lienLists.getLienHierarchiqueList().getLienHierarchiqueCount() + lienLists.getLienStructurelList().getLienStructurelCount();
    }

    /**
     * Change le contexte du lien hiérarchique. Le quatrième paramètre doit
     * correspondre au contexte du lien initial et le cinquième au nouveau
     * contexte à définir.
     */
    public static LienHierarchique changeContexte(LiensEditor liensEditor, Descripteur pere, Descripteur fils, Contexte ancienContexte, Contexte nouveauContexte, int position) throws LienExistantException, InvalidContexteException {
        // Removal comes first. If nothing was removed in ancienContexte, no link is created and
        // null is returned. LienExistantException and InvalidContexteException from the editor
        // propagate to the caller.
        if (!liensEditor.removeLienHierarchique(pere, fils, ancienContexte)) {
            return null;
        }
        try {
            return liensEditor.createLienHierarchique(pere, fils, nouveauContexte, position);
        } catch (LienSurLuiMemeException lsmme) {
            return null;
        }
    }

    /**
     * A linear scan returns the index of the first descriptor equal to the argument. It returns -1
     * when none matches or the link has no descriptors.
     */
    public static int indexOf(LienSymetrique lienSymetrique, Descripteur descripteur) {
        for (int i = 0; (i < lienSymetrique.getDescripteurCount()); i++) {
            Descripteur d = lienSymetrique.getDescripteur(i);
            if (d.equals(descripteur)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Retourne le sens inverse : 0 donne 1, 1 donne 0, toute autre
     * valeur donne -1.
     */
    public static int getSensInverse(int sens) {
        if (sens == 0) {
            return 1;
        } else if (sens == 1) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Retourne l'autre context du lien structurel à partir d'un
     * contexte donné.
     * <ul>
     * <li>
     * Si getContexte1 est égal à contexte alors retourne getContexte2.
     * </li>
     * <li>
     * Si getContexte2 est égal à contexte alors retourne getContexte1.
     * </li>
     * <li>
     * Si aucunes des conditions précédentes n'a été reconnue,
     * retourne null.
     * </li>
     * </ul>
     */
    public static Contexte getOtherContexte(LienStructurel lienStructurel, Contexte contexte) {
        // The argument's equals is called, so contexte must not be null. If both contexts equal
        // contexte, the first test wins and getContexte2 is returned.
        if (contexte.equals(lienStructurel.getContexte1())) {
            return lienStructurel.getContexte2();
        }
        if (contexte.equals(lienStructurel.getContexte2())) {
            return lienStructurel.getContexte1();
        }
        return null;
    }

    /**
     * Returns true when contexte equals getContexte1, or equals getContexte2 for a link not
     * flagged isLienSurLuiMeme. A link flagged isLienSurLuiMeme is judged on getContexte1 alone.
     */
    public static boolean containsContexte(LienStructurel lienStructurel, Contexte contexte) {
        if (contexte.equals(lienStructurel.getContexte1())) {
            return true;
        } else if (lienStructurel.isLienSurLuiMeme()) {
            return false;
        } else {
            return contexte.equals(lienStructurel.getContexte2());
        }
    }

    /**
     * Only the structural links listed under contexte1 are scanned, and the first that also
     * contains contexte2 is returned, or null. The order of the two arguments therefore decides
     * which lists are searched.
     */
    public static LienStructurel getLienStructurel(Liens liens, Contexte contexte1, Contexte contexte2) {
        Liens.LienLists lienLists = liens.getLienLists(contexte1);
        LienStructurelList lienStructurelList = lienLists.getLienStructurelList();
        int n = lienStructurelList.getLienStructurelCount();
        for (int i = 0; i < n; i++) {
            LienStructurel lienstructurel = lienStructurelList.getLienStructurel(i);
            if (containsContexte(lienstructurel, contexte2)) {
                return lienstructurel;
            }
        }
        return null;
    }

    /**
     * Returns the first hierarchical group in the descriptor's lists whose context equals the
     * given one, or null when none does.
     */
    public static LienHierarchiqueGroup getLienHierarchiqueGroup(Liens liens, Descripteur descripteur, Contexte contexte) {
        Liens.LienLists lienLists = liens.getLienLists(descripteur);
        LienHierarchiqueGroupList lienHierarchiqueGroupList = lienLists.getLienHierarchiqueGroupList();
        int n = lienHierarchiqueGroupList.getLienHierarchiqueGroupCount();
        for (int i = 0; i < n; i++) {
            LienHierarchiqueGroup lienHierarchiqueGroup = lienHierarchiqueGroupList.getLienHierarchiqueGroup(i);
            if (lienHierarchiqueGroup.getContexte().equals(contexte)) {
                return lienHierarchiqueGroup;
            }
        }
        return null;
    }

    /**
     * Each recognized key enables one kind of link. Unknown keys are ignored, repeats are
     * harmless, and an empty array gives a filter that accepts nothing. A null array or a null
     * element throws NullPointerException in the constructor.
     */
    public static LiensFilter getLiensFilter(String[] acceptedkeys) {
        return new InternalLiensFilter(acceptedkeys);
    }

    /**
     * Any index is out of range here because the count is always 0.
     */
    private static class EmptyLienSymetriqueList implements LienSymetriqueList {

        public int getLienSymetriqueCount() {
            return 0;
        }

        public LienSymetrique getLienSymetrique(int index) {
            throw new IndexOutOfBoundsException();
        }

    }

    private static class EmptyLienHierarchiqueGroupList implements LienHierarchiqueGroupList {

        public int getLienHierarchiqueGroupCount() {
            return 0;
        }

        public LienHierarchiqueGroup getLienHierarchiqueGroup(int index) {
            throw new IndexOutOfBoundsException();
        }

    }

    private static class EmptyLienHierarchiqueList implements LienHierarchiqueList {

        public int getLienHierarchiqueCount() {
            return 0;
        }

        public LienHierarchique getLienHierarchique(int index) {
            throw new IndexOutOfBoundsException();
        }

    }

    private static class EmptyLienStructurelList implements LienStructurelList {

        public int getLienStructurelCount() {
            return 0;
        }

        public LienStructurel getLienStructurel(int index) {
            throw new IndexOutOfBoundsException();
        }

    }

    private static class InternalLiensFilter implements LiensFilter {

        /**
         * Flags start false and only the constructor sets them. For example, {"lsm", "lst"}
         * accepts symmetric and structural links but neither direction of hierarchical link.
         */
        private boolean lsm;
        private boolean lh_av;
        private boolean lh_am;
        private boolean lst;

        InternalLiensFilter(String[] acceptedkeys) {
            for (int i = 0; i < acceptedkeys.length; i++) {
                String key = acceptedkeys[i];
                if (key.equals("lsm")) {
                    lsm = true;
                } else if (key.equals("lh_av")) {
                    lh_av = true;
                } else if (key.equals("lh_am")) {
                    lh_am = true;
                } else if (key.equals("lst")) {
                    lst = true;
                }
            }
        }

        public boolean acceptLienSymetrique() {
            return lsm;
        }

        public boolean acceptLienHierarchiqueAval() {
            return lh_av;
        }

        public boolean acceptLienHierarchiqueAmont() {
            return lh_am;
        }

        public boolean acceptLienStructurel() {
            return lst;
        }

    }

    /**
     * Answers true to every question and is shared through ACCEPT_ALL_LIENSFILTER.
     */
    private static class AcceptAllLiensFilter implements LiensFilter {

        public boolean acceptLienSymetrique() {
            return true;
        }

        public boolean acceptLienHierarchiqueAval() {
            return true;
        }

        public boolean acceptLienHierarchiqueAmont() {
            return true;
        }

        public boolean acceptLienStructurel() {
            return true;
        }

    }

    /**
     * Unlike the other empty classes, this one is visible to the whole package. Every list it
     * returns is a shared empty constant, and its total count is 0.
     */
    static class EmptyLienLists implements Liens.LienLists {

        public int getLienCount() {
            return 0;
        }

        public LienHierarchiqueList getLienHierarchiqueList() {
            return EMPTY_LIENHIERARCHIQUE_LIST;
        }

        public LienStructurelList getLienStructurelList() {
            return EMPTY_LIENSTRUCTUREL_LIST;
        }

        public LienSymetriqueList getLienSymetriqueList() {
            return EMPTY_LIENSYMETRIQUE_LIST;
        }

        public LienHierarchiqueGroupList getLienHierarchiqueGroupList() {
            return EMPTY_LIENHIERARCHIQUEGROUP_LIST;
        }

    }

}
