/*
 * Gathers static helpers for ventilations: walking a tree of Secteur objects, choosing which
 * ventilation a term should use, and turning ventilation names into built Ventilation objects. The
 * tree walks use only each sector's parent, children, index among its siblings, depth and active
 * flag, and they read top-level sectors from the ventilation's first-level list. The active-sector
 * searches all use depth-first pre-order, testing a sector before its descendants and those before
 * later siblings. Name resolution reads ventilation attributes from a term, then from its famille
 * or enclosing contexts, and finally from the grille. The default factory parses attribute strings
 * into the shared name constants declared here, and its dispatch then compares against those
 * constants.
 */
package net.ixsavex.atlas.ventilation;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienDeduit;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.builders.ByFamilleVentilationBuilder;
import net.ixsavex.atlas.ventilation.builders.CompleteVentilationBuilder;
import net.ixsavex.atlas.ventilation.builders.DescripteurListVentilationBuilder;
import net.ixsavex.atlas.ventilation.builders.GrilleVentilationBuilder;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Holds only static members, and the private constructor blocks instances.
 */
public class VentilationUtils {

    /**
     * StaticVentilationName does not override equals, so each of these names matches only this
     * same instance, which parseString hands back for the three exact strings.
     */
    public static VentilationName VENTILATION_NATURELLE = new StaticVentilationName("ventilation:naturelle");
    public static VentilationName VENTILATION_COMPLETE = new StaticVentilationName("ventilation:complete");
    public static VentilationName VENTILATION_BYFAMILLE = new StaticVentilationName("ventilation:byfamille");
    /**
     * These empty lists are shared: their counts are zero, and any getSecteur or getLiaison call
     * on them throws IndexOutOfBoundsException.
     */
    public static SecteurList EMPTY_SECTEUR_LIST = new EmptySecteurList();
    public static LiaisonList EMPTY_LIAISON_LIST = new EmptyLiaisonList();
    private static VentilationFactory DEFAULT_VENTILATION_FACTORY = new DefaultVentilationFactory();

    private VentilationUtils() {
    }

    /**
     * Doit être utilisé seulement pour les VentilationName génériques (sans valeur) sinon cache la chaine localisée au TermeInAtlas
     */
    public static String getStaticVentilationLocalizedString(LocalisationInfo localisationInfo, VentilationName ventilationName) {
        // The bundle key is the name's URI string, such as "ventilation:complete"; a name with no
        // key in the bundle makes getString throw MissingResourceException.
        ResourceBundle labels = ResourceBundle.getBundle("net.ixsavex.atlas.ventilation.l10n.defaultventilation", localisationInfo.getFormatLocale());
        return labels.getString(ventilationName.toUriString());
    }

    public static VentilationFactory getDefaultVentilationFactory() {
        return DEFAULT_VENTILATION_FACTORY;
    }

    /*
     * Premier secteur, dans la hiérarchie, contenant au moins une liaison.
     */
    public static Secteur getFirstActiveSecteur(Ventilation ventilation) {
        // Each sector is tested before its own descendants, and its whole subtree is searched
        // before the next first-level sector; an empty first-level list, or a tree with no active
        // sector, gives null.
        SecteurList secteurList = ventilation.getFirstLevelSecteurList();
        int count = secteurList.getSecteurCount();
        for (int i = 0; i < count; i++) {
            Secteur secteur = secteurList.getSecteur(i);
            if (secteur.isActive()) {
                return secteur;
            }
            Secteur descendant = getFirstActiveDescendant(secteur);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    /**
     * Premier descendant, dans la hiérarchie, qui contient des liaisons. La hiérarchie determine la priorité mais il doit y avoir des
     * liaisons.
     */
    public static Secteur getFirstActiveDescendant(Secteur parent) {
        // The parent itself is never tested, only its subtree, and the recursion goes as deep as
        // the tree.
        SecteurList secteurList = parent.getChildren();
        int count = secteurList.getSecteurCount();
        for (int i = 0; i < count; i++) {
            Secteur secteur = secteurList.getSecteur(i);
            if (secteur.isActive()) {
                return secteur;
            }
            Secteur descendant = getFirstActiveDescendant(secteur);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    /**
     * The returned list includes the sector itself; a top-level sector, which has no parent, gets
     * the ventilation's first-level list.
     */
    public static SecteurList getBrothers(Secteur secteur) {
        Secteur parent = secteur.getParent();
        if (parent != null) {
            return parent.getChildren();
        } else {
            return secteur.getVentilation().getFirstLevelSecteurList();
        }
    }

    /**
     * Returns the first child whether or not it is active, or null when there are no children.
     */
    public static Secteur getFirstChild(Secteur parent) {
        SecteurList secteurList = parent.getChildren();
        if (secteurList.getSecteurCount() > 0) {
            return secteurList.getSecteur(0);
        } else {
            return null;
        }
    }

    /**
     * Climbs from the parent upward and returns the sibling right after the nearest ancestor that
     * has one, together with that ancestor. Example: a parent at index 1 among three children of
     * its grandparent gives the child at index 2 and the parent; if the parent were last, the
     * search repeats one level up. A top-level sector, or one whose ancestors are all last among
     * their siblings, gives null.
     */
    public static FirstUncle getFirstUncle(Secteur secteur) {
        Secteur parent = secteur.getParent();
        if (parent == null) {
            return null;
        }
        Secteur grandParent = parent.getParent();
        int indexOfParent = parent.getIndex();
        SecteurList secteurList;
        if (grandParent == null) {
            // With no grandparent the parent is top-level, so its following sibling comes from the
            // first-level list and there is nothing higher to climb to.
            secteurList = parent.getVentilation().getFirstLevelSecteurList();
            if (indexOfParent < (secteurList.getSecteurCount() - 1)) {
                return new FirstUncle(secteurList.getSecteur(indexOfParent + 1), parent);
            } else {
                return null;
            }
        }
        secteurList = grandParent.getChildren();
        if (indexOfParent < (secteurList.getSecteurCount() - 1)) {
            return new FirstUncle(secteurList.getSecteur(indexOfParent + 1), parent);
        }
        return getFirstUncle(parent);
    }

    /**
     * Walks up getParent until the wanted depth is reached. The depth is counted down locally
     * rather than reread, so each parent is taken to be exactly one level shallower. Example: a
     * sector at depth 3 asked for depth 1 takes two steps, and asking for its own depth returns
     * the sector itself; a negative or deeper value throws IllegalArgumentException.
     */
    public static Secteur getParentAt(int profondeur, Secteur secteur) {
        int currentProfondeur = secteur.getProfondeur();
        if ((profondeur < 0) || (profondeur > currentProfondeur)) {
            throw new IllegalArgumentException("bad profondeur value");
        }
        Secteur current = secteur;
        while (currentProfondeur > profondeur) {
            current = current.getParent();
            currentProfondeur--;
        }
        return current;
    }

    /**
     * Finds the next active sector after secteur in pre-order without leaving the part of the tree
     * at or below limitProfondeur. Descendants come first. Otherwise the search covers the later
     * siblings and their subtrees, first for secteur and then for each ancestor in turn, and it
     * stops with null once the climb reaches a sector shallower than the limit. Example: with the
     * limit equal to the parent's depth, the siblings of secteur and then the siblings of the
     * parent are searched, but never the grandparent's.
     */
    public static FollowingSecteur getFollowingActiveSecteur(Secteur secteur, int limitProfondeur) {
        Secteur firstChild = getFirstActiveDescendant(secteur);
        if (firstChild != null) {
            return createDescendantFollowingSecteur(secteur, firstChild);
        }
        Secteur current = secteur;
        while (current != null) {
            if (current.getProfondeur() < limitProfondeur) {
                return null;
            }
            FollowingSecteur brOrNe = getBroherOrNephew(current);
            if (brOrNe != null) {
                // The result was built for the ancestor being scanned, so its current sector is
                // reset to the sector asked about, while currentSecteurAncestor keeps the ancestor
                // whose sibling led to the result.
                brOrNe.currentSecteur = secteur;
                return brOrNe;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * The wrapper keeps the given list itself, so later changes to that list show through it; the
     * same holds for wrapLiaisonList.
     */
    public static SecteurList wrap(List<Secteur> secteurList) {
        return new ListSecteurList(secteurList);
    }

    public static LiaisonList wrapLiaisonList(List<Liaison> liaisonList) {
        return new ListLiaisonList(liaisonList);
    }

    /**
     * Scans only the siblings after this sector's index. A sibling that is active itself is chosen
     * over anything in its subtree, and only when it is not active is its subtree searched.
     */
    private static FollowingSecteur getBroherOrNephew(Secteur secteur) {
        SecteurList brothers = getBrothers(secteur);
        int count = brothers.getSecteurCount();
        int start = secteur.getIndex() + 1;
        for (int i = start; i < count; i++) {
            Secteur brother = brothers.getSecteur(i);
            if (brother.isActive()) {
                return createBrotherFollowingSecteur(secteur, brother);
            }
            Secteur descendant = getFirstActiveDescendant(brother);
            if (descendant != null) {
                return createNephewFollowingSecteur(secteur, brother, descendant);
            }
        }
        return null;
    }

    /**
     * In a descendant result both ancestors are the sector itself, and this is the only case that
     * sets isDescendant to true.
     */
    private static FollowingSecteur createDescendantFollowingSecteur(Secteur secteur, Secteur descendant) {
        return new FollowingSecteur(secteur, descendant, secteur, secteur, true);
    }

    /**
     * For a brother, the following sector serves as its own ancestor within the sibling list.
     */
    private static FollowingSecteur createBrotherFollowingSecteur(Secteur secteur, Secteur brother) {
        return new FollowingSecteur(secteur, brother, secteur, brother, false);
    }

    /**
     * For a nephew, the following ancestor is the sibling whose subtree holds the found sector.
     */
    private static FollowingSecteur createNephewFollowingSecteur(Secteur secteur, Secteur brother, Secteur descendant) {
        return new FollowingSecteur(secteur, descendant, secteur, brother, false);
    }

    /**
     * Builds a multi-line text: "NULL" for a null argument, otherwise a size line and then one
     * line per item giving both liaison ventilation codes and the type, separated by " / ".
     */
    public static String toString(Transversalite transversalite) {
        if (transversalite == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        List<Transversalite.TransversaliteItem> list = transversalite.getTransversaliteItemList();
        sb.append("size = ");
        sb.append(list.size());
        sb.append('\n');
        for (Transversalite.TransversaliteItem item : list) {
            sb.append(item.getLiaison1VentilationCode());
            sb.append(" / ");
            sb.append(item.getLiaison2VentilationCode());
            sb.append(" / ");
            sb.append(item.getTransversaliteType());
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Maps a link to position 1, 2 or 3 for the given term. Symmetric links give 2. Hierarchical
     * links give 3 when the term is the father and 1 otherwise. Structural links give 1 when the
     * term's type code is 1 and 3 otherwise. Deduced links keep their own position when it is 2 or
     * 3 and give 1 for any other value, and every other link kind gives 1.
     */
    public static short getLiaisonPosition(Lien lien, TermeInAtlas termeInAtlas) {
        short curTermePosition = termeInAtlas.getTermeInAtlasType();
        if (lien instanceof LienSymetrique) {
            return 2;
        } else if (lien instanceof LienHierarchique) {
            if (((LienHierarchique) lien).getDescripteurPere().equals(termeInAtlas)) {
                return 3;
            } else {
                return 1;
            }
        } else if (lien instanceof LienStructurel) {
            if (curTermePosition == 1) {
                return 1;
            } else {
                return 3;
            }
        } else if (lien instanceof LienDeduit) {
            switch (((LienDeduit) lien).getPosition()) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 1;
            }
        } else {
            return 1;
        }
    }

    /**
     * Resolves the name in this order: a null term gives the complete ventilation, and a Contexte
     * goes straight to the context chain. Otherwise the term's own attribute is tried, a
     * Descripteur then falls back to its famille's chain, and anything else gets the complete
     * ventilation. Only the first attribute value is parsed, and a value the factory cannot parse
     * is ignored, so the next level is tried instead of failing.
     */
    public static VentilationName getVentilationNaturelle(TermeInAtlas termeInAtlas, VentilationFactory ventilationFactory) {
        if (termeInAtlas == null) {
            return VENTILATION_COMPLETE;
        }
        if (termeInAtlas instanceof Contexte) {
            return getContexteVentilationNaturelle((Contexte) termeInAtlas, ventilationFactory);
        }
        Atlas atlas = termeInAtlas.getAtlas();
        Attribute attribute = termeInAtlas.getAttributeByKey(AtlasAttributes.VENTILATIONNATURELLE_KEY);
        if (attribute != null) {
            VentilationName ventilationName = ventilationFactory.parseString(attribute.getValue(0), atlas);
            if (ventilationName != null) {
                return ventilationName;
            }
        }
        if (termeInAtlas instanceof Descripteur) {
            Contexte famille = ((Descripteur) termeInAtlas).getFamille();
            return getContexteVentilationNaturelle(famille, ventilationFactory);
        }
        return VENTILATION_COMPLETE;
    }

    /**
     * Tries the context's attribute, then each parent context, and at the top passes the grille
     * back to getVentilationNaturelle as an ordinary term.
     */
    private static VentilationName getContexteVentilationNaturelle(Contexte contexte, VentilationFactory ventilationFactory) {
        Atlas atlas = contexte.getAtlas();
        Attribute attribute = contexte.getAttributeByKey(AtlasAttributes.VENTILATIONNATURELLE_KEY);
        if (attribute != null) {
            VentilationName ventilationName = ventilationFactory.parseString(attribute.getValue(0), atlas);
            if (ventilationName != null) {
                return ventilationName;
            }
        }
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return getContexteVentilationNaturelle(parent, ventilationFactory);
        }
        return getVentilationNaturelle(contexte.getGrille(), ventilationFactory);
    }


    /**
     * Retourne la liste des ventilations qui peuvent être calculer en fonction des paramètres de la grille index et de ceux présent au
     * niveau du contexte (de la famille si c'est un descripteur)
     */
    public static Set<VentilationName> getAuthorizedVentilationNameSet(TermeInAtlas termeInAtlas, VentilationFactory ventilationFactory) {
        // A null term allows only the complete ventilation. A null result is what "_all" produces,
        // and it is also returned for a term that is neither a Contexte nor a Descripteur and has
        // no ventilations attribute.
        if (termeInAtlas == null) {
            return Collections.singleton(VENTILATION_COMPLETE);
        }
        if (termeInAtlas instanceof Contexte) {
            return getContexteAuthorizedVentilationNameSet((Contexte) termeInAtlas, ventilationFactory);
        }
        Atlas atlas = termeInAtlas.getAtlas();
        Attribute attribute = termeInAtlas.getAttributeByKey(AtlasAttributes.VENTILATIONS_KEY);
        if (attribute != null) {
            return getAuthorizedVentilationNameSet(attribute, atlas, ventilationFactory);
        }
        if (termeInAtlas instanceof Descripteur) {
            Contexte famille = ((Descripteur) termeInAtlas).getFamille();
            return getContexteAuthorizedVentilationNameSet(famille, ventilationFactory);
        } else {
            return null;
        }
    }

    /**
     * Follows the same climb as the natural-ventilation lookup: the context's attribute, then
     * parent contexts, then the grille. The first attribute found decides, even if none of its
     * values parse.
     */
    private static Set<VentilationName> getContexteAuthorizedVentilationNameSet(Contexte contexte, VentilationFactory ventilationFactory) {
        Attribute attribute = contexte.getAttributeByKey(AtlasAttributes.VENTILATIONS_KEY);
        if (attribute != null) {
            return getAuthorizedVentilationNameSet(attribute, contexte.getAtlas(), ventilationFactory);
        }
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return getContexteAuthorizedVentilationNameSet(parent, ventilationFactory);
        }
        return getAuthorizedVentilationNameSet(contexte.getGrille(), ventilationFactory);
    }

    /**
     * Reads the attribute's values in order, and as soon as it meets "_all" it returns null, or
     * for "_none" an empty set, discarding names gathered before. So ["ventilation:complete",
     * "_none"] gives an empty set. Values that do not parse are skipped, so an attribute holding
     * only unparseable values also gives an empty set.
     */
    private static Set<VentilationName> getAuthorizedVentilationNameSet(Attribute attribute, Atlas atlas, VentilationFactory ventilationFactory) {
        int length = attribute.getValueCount();
        Set<VentilationName> authorizedSet = new HashSet<VentilationName>();
        for (int i = 0; i < length; i++) {
            String value = attribute.getValue(i);
            if (value.equals("_all")) {
                return null;
            } else if (value.equals("_none")) {
                return Collections.emptySet();
            }
            VentilationName ventilationName = ventilationFactory.parseString(value, atlas);
            if (ventilationName != null) {
                authorizedSet.add(ventilationName);
            }
        }
        return authorizedSet;
    }


    /**
     * Holds the result of getFirstUncle: the found sector and the ancestor whose next sibling it
     * is.
     */
    public static class FirstUncle {

        private Secteur firstUncle;
        private Secteur ancestor;

        FirstUncle(Secteur firstUncle, Secteur ancestor) {
            this.firstUncle = firstUncle;
            this.ancestor = ancestor;
        }

        public Secteur getFirstUncle() {
            return firstUncle;
        }

        public Secteur getAncestor() {
            return ancestor;
        }

    }


    /**
     * Holds the result of getFollowingActiveSecteur: the sector searched from, the sector found,
     * the ancestor on each side at which the search crossed over, and whether the found sector
     * lies inside the starting sector.
     */
    public static class FollowingSecteur {

        private Secteur currentSecteur;
        private Secteur followingSecteur;
        private boolean isDescendant;
        private Secteur currentSecteurAncestor;
        private Secteur followingSecteurAncestor;

        private FollowingSecteur(Secteur currentSecteur, Secteur followingSecteur, Secteur currentSecteurAncestor, Secteur followingSecteurAncestor, boolean isDescendant) {
            this.currentSecteur = currentSecteur;
            this.followingSecteur = followingSecteur;
            this.currentSecteurAncestor = currentSecteurAncestor;
            this.followingSecteurAncestor = followingSecteurAncestor;
            this.isDescendant = isDescendant;
        }

        public Secteur getCurrentSecteur() {
            return currentSecteur;
        }

        public Secteur getFollowingSecteur() {
            return followingSecteur;
        }

        public Secteur getCurrentSecteurAncestor() {
            return currentSecteurAncestor;
        }

        public Secteur getFollowingSecteurAncestor() {
            return followingSecteurAncestor;
        }

        public boolean isDescendant() {
            return isDescendant;
        }

    }

    /**
     * Names no term, and getTermeInAtlas gives null, so in getVentilation any static name other
     * than the matched constants ends in the exception.
     */
    private static class StaticVentilationName implements VentilationName {

        private String name;

        StaticVentilationName(String name) {
            this.name = name;
        }

        public String toUriString() {
            return name;
        }

        public TermeInAtlas getTermeInAtlas() {
            return null;
        }

    }


    /**
     * Adapts a java.util.List to LiaisonList, and an index out of range throws from List.get.
     */
    private static class ListLiaisonList implements LiaisonList {

        private List<Liaison> list;

        private ListLiaisonList(List<Liaison> list) {
            this.list = list;
        }

        public int getLiaisonCount() {
            return list.size();
        }

        public Liaison getLiaison(int index) {
            return list.get(index);
        }

    }


    /**
     * Adapts a java.util.List to SecteurList for wrap, in the same way as the liaison adapter.
     */
    private static class ListSecteurList implements SecteurList {

        private List<Secteur> list;

        private ListSecteurList(List<Secteur> list) {
            this.list = list;
        }

        public int getSecteurCount() {
            return list.size();
        }

        public Secteur getSecteur(int index) {
            return list.get(index);
        }

    }


    private static class EmptySecteurList implements SecteurList {

        public int getSecteurCount() {
            return 0;
        }

        public Secteur getSecteur(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    private static class EmptyLiaisonList implements LiaisonList {

        public int getLiaisonCount() {
            return 0;
        }

        public Liaison getLiaison(int index) {
            throw new IndexOutOfBoundsException();
        }

    }


    /**
     * Shared through getDefaultVentilationFactory and also passed as this into the
     * natural-ventilation lookup, so attribute strings are parsed by the same rules used for
     * names.
     */
    private static class DefaultVentilationFactory implements VentilationFactory {

        /**
         * Replaces the natural name with the resolved one before dispatch. Complete and byfamille
         * go to their builders. A name tied to a term with type code 2 or 3 goes to
         * GrilleVentilationBuilder, and code 4, cast to Contexte, goes to
         * DescripteurListVentilationBuilder.
         */
        public Ventilation getVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationNameException, UnsupportedVentilationRootException {
            VentilationName ventilationName = ventilationParameters.getVentilationName();
            if (ventilationName.equals(VENTILATION_NATURELLE)) {
                ventilationName = VentilationUtils.getVentilationNaturelle(ventilationParameters.getVentilationRoot(), this);
            }
            if (ventilationName.equals(VENTILATION_COMPLETE)) {
                return CompleteVentilationBuilder.toVentilation(ventilationParameters);
            } else if (ventilationName.equals(VENTILATION_BYFAMILLE)) {
                return ByFamilleVentilationBuilder.toVentilation(ventilationParameters);
            } else {
                TermeInAtlas termeInAtlas = ventilationName.getTermeInAtlas();
                if (termeInAtlas != null) {
                    short type = termeInAtlas.getTermeInAtlasType();
                    if ((type == 2) || (type == 3)) {
                        return GrilleVentilationBuilder.toVentilation(ventilationParameters, termeInAtlas);
                    } else if (type == 4) {
                        return DescripteurListVentilationBuilder.toVentilation(ventilationParameters, (Contexte) termeInAtlas);
                    }
                }
            }
            // Reached by any other static name, by a term-based name whose term is null, or by a
            // term with another type code.
            throw new UnsupportedVentilationNameException(VentilationUtils.class.getName(), ventilationName.toUriString());
        }

        /**
         * Returns null rather than throwing for anything it cannot read.
         */
        public VentilationName parseString(String s, Atlas atlas) {
            if (s.length() == 0) {
                return null;
            }
            char firstChar = s.charAt(0);
            // A leading digit means a numeric term id, and the whole string must parse as an int.
            // So "12a", or a value beyond int range, hits NumberFormatException and gives null, as
            // does an id with no term in the atlas. A leading minus sign does not take this branch
            // and is then rejected for lacking the prefix.
            if ((firstChar >= '0') && (firstChar <= '9')) {
                System.out.println("test carac");
                try {
                    int id = Integer.parseInt(s);
                    TermeInAtlas termeInAtlas = AtlasUtils.getTermeInAtlas(atlas, id);
                    if (termeInAtlas == null) {
                        return null;
                    } else {
                        return new TermeInAtlasVentilationName(termeInAtlas, "ventilation");
                    }
                } catch (NumberFormatException nfe) {
                    return null;
                }
            } else {
                if (!s.startsWith("ventilation:")) {
                    return null;
                }
                // The three static names are matched exactly and their shared instances returned,
                // which keeps the identity comparisons in getVentilation working.
                if (s.equals(VENTILATION_NATURELLE.toUriString())) {
                    return VENTILATION_NATURELLE;
                } else if (s.equals(VENTILATION_BYFAMILLE.toUriString())) {
                    return VENTILATION_BYFAMILLE;
                } else if (s.equals(VENTILATION_COMPLETE.toUriString())) {
                    return VENTILATION_COMPLETE;
                }
                // substring(12) drops the twelve characters of "ventilation:", so
                // "ventilation:abc" hands "abc" to the atlas URI parser, and a null lookup gives
                // null.
                TermeInAtlas termeInAtlas = AtlasURI.parseURI(atlas, s.substring(12));
                if (termeInAtlas != null) {
                    return new TermeInAtlasVentilationName(termeInAtlas, "ventilation");
                } else {
                    return null;
                }
            }
        }

    }

}
