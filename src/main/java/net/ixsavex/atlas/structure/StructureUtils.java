package net.ixsavex.atlas.structure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.AtlasAttributes;

/**
 * Shortcuts to the special contextes, tests of the contexte kinds (from
 * TermeInAtlas.getTermeInAtlasType) and flat lists of contextes.
 */
public final class StructureUtils {

    /**
     * Shared empty list: its count is 0 and getContexte always throws IndexOutOfBoundsException.
     */
    public final static ContexteList EMPTY_CONTEXTE_LIST = new ArrayContexteList(new Contexte[0]);
    private final static short FAMILLE_TYPE = 4;
    private final static short HORSGRILLE_TYPE = 5;
    private final static short SANSFAMILLE_TYPE = 6;
    private final static short GRILLEDESFAMILLES_TYPE = 7;
    /**
     * Characters an idctxt may not hold, besides whitespace and control characters.
     */
    private final static String FORBIDDEN_IDCTXT_CHARS = "/\\'\"<>&";

    private StructureUtils() {
    }

    public static Contexte getHorsgrilleContexte(Structure structure) {
        return structure.getSpecialContexte(HORSGRILLE_TYPE);
    }

    public static Contexte getSansfamilleContexte(Structure structure) {
        return structure.getSpecialContexte(SANSFAMILLE_TYPE);
    }

    /**
     * False for null, as are the other tests.
     */
    public static boolean isHorsgrilleContexte(Contexte contexte) {
        return (contexte != null) && (contexte.getTermeInAtlasType() == HORSGRILLE_TYPE);
    }

    public static boolean isSansfamilleContexte(Contexte contexte) {
        return (contexte != null) && (contexte.getTermeInAtlasType() == SANSFAMILLE_TYPE);
    }

    /**
     * True for the hors-grille and the sans-famille contextes.
     */
    public static boolean isSpecialContexte(Contexte contexte) {
        if (contexte == null) {
            return false;
        }
        short type = contexte.getTermeInAtlasType();
        return (type == HORSGRILLE_TYPE) || (type == SANSFAMILLE_TYPE);
    }

    /**
     * True for a contexte of the grille des familles.
     */
    public static boolean isFamille(Contexte contexte) {
        return (contexte != null) && (contexte.getTermeInAtlasType() == FAMILLE_TYPE);
    }

    /**
     * True for a famille and for the sans-famille contexte: the contextes a descripteur can
     * belong to.
     */
    public static boolean isFamilleOrSansfamille(Contexte contexte) {
        if (contexte == null) {
            return false;
        }
        short type = contexte.getTermeInAtlasType();
        return (type == FAMILLE_TYPE) || (type == SANSFAMILLE_TYPE);
    }

    public static boolean isGrilleDesFamilles(Grille grille) {
        return (grille != null) && (grille.getTermeInAtlasType() == GRILLEDESFAMILLES_TYPE);
    }

    /**
     * Returns the contextes of the grille at every depth, depth-first in pre-order: each contexte
     * comes before its children, and siblings in their order. With onlyActive false every
     * contexte is listed; with onlyActive true the inactive ones are left out (their children
     * still are listed when active). The list is a snapshot.
     */
    public static ContexteList getContexteList(Grille grille, boolean onlyActive) {
        List<Contexte> list = new ArrayList<Contexte>();
        addContextes(grille.getFirstLevelContexteList(), onlyActive, list);
        if (list.isEmpty()) {
            return EMPTY_CONTEXTE_LIST;
        }
        return new ArrayContexteList(list.toArray(new Contexte[list.size()]));
    }

    /**
     * The familles at every depth, as getContexteList gives them for the grille des familles.
     */
    public static ContexteList getFamilleList(Structure structure, boolean onlyActive) {
        return getContexteList(structure.getGrilleDesFamilles(), onlyActive);
    }

    /**
     * Colour of the parent contexte; for a first-level contexte, colour of its grille; for a
     * contexte with neither (hors-grille), its own colour. Never null (see AtlasAttributes.getColor).
     */
    public static Color getParentColor(Contexte contexte) {
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return AtlasAttributes.getColor(parent);
        }
        Grille grille = contexte.getGrille();
        if (grille != null) {
            return AtlasAttributes.getColor(grille);
        }
        return AtlasAttributes.getColor(contexte);
    }

    /**
     * Checks an idctxt before a contexte is created with it. An idctxt ends up in XML attributes,
     * in XPath expressions of error messages and in URIs, so it must be a single word of safe
     * characters.
     *
     * @return 0 when the idctxt is valid; -1 when it is null or empty; -2 when it holds a
     *         whitespace or control character; -3 when it holds one of / \ ' " &lt; &gt; &amp;
     */
    public static int checkValidity(String idctxt) {
        if ((idctxt == null) || (idctxt.length() == 0)) {
            return -1;
        }
        int length = idctxt.length();
        for (int i = 0; i < length; i++) {
            char carac = idctxt.charAt(i);
            if ((Character.isWhitespace(carac)) || (Character.isSpaceChar(carac)) || (Character.isISOControl(carac))) {
                return -2;
            }
            if (FORBIDDEN_IDCTXT_CHARS.indexOf(carac) != -1) {
                return -3;
            }
        }
        return 0;
    }

    private static void addContextes(ContexteList contexteList, boolean onlyActive, List<Contexte> list) {
        int count = contexteList.getContexteCount();
        for (int i = 0; i < count; i++) {
            Contexte contexte = contexteList.getContexte(i);
            if ((!onlyActive) || (contexte.isActive())) {
                list.add(contexte);
            }
            addContextes(contexte.getChildren(), onlyActive, list);
        }
    }


    private static class ArrayContexteList implements ContexteList {

        private final Contexte[] contextes;

        private ArrayContexteList(Contexte[] contextes) {
            this.contextes = contextes;
        }

        public int getContexteCount() {
            return contextes.length;
        }

        public Contexte getContexte(int index) {
            if ((index < 0) || (index >= contextes.length)) {
                throw new IndexOutOfBoundsException("index = " + index + ", contexteCount = " + contextes.length);
            }
            return contextes[index];
        }

    }

}
