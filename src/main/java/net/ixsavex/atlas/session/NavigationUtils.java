/*
 * Static helpers around Navigation: reading the current language from the session configuration,
 * formatting a NavigationUnit's root as a short string, and the balaie methods, which compute one
 * ventilation per child of a grille or contexte. Each balaie works on a copy of the caller's
 * Navigation, so the caller's history and listeners are untouched. For each child it changes the
 * copy's root and takes a snapshot with clone, because the unit from getCurrentNavigationUnit
 * reads live fields and would otherwise show only the last root.
 */
package net.ixsavex.atlas.session;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Transversalite;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationName;

/**
 * Classe de méthodes utilitaires travaillant sur Navigation
 *
 */
public class NavigationUtils implements SessionConfKeys {

    private NavigationUtils() {

    }

    /**
     * Reads the integer stored under "lang.current" in the session configuration.
     */
    public static int getWorkingLangInteger(Navigation navigation) {
        return navigation.getSession().getSessionConf().getLangInteger("lang.current");
    }

    /**
     * A Descripteur root gives "d-" plus its iddesc, and a Contexte root gives "c-", its grille
     * name, a dash and its idctxt. A null root gives "null", and a root of any other type yields
     * an empty string.
     */
    public static String toString(NavigationUnit navigationUnit) {
        StringBuffer buf = new StringBuffer();
        TermeInAtlas termeInAtlas = navigationUnit.getVentilation().getRoot();
        if (termeInAtlas != null) {
            if (termeInAtlas instanceof Descripteur) {
                buf.append("d-");
                buf.append(((Descripteur) termeInAtlas).getIddesc().toString());
            } else if (termeInAtlas instanceof Contexte) {
                Contexte contexte = (Contexte) termeInAtlas;
                buf.append("c-");
                buf.append(contexte.getGrille().getGrilleName());
                buf.append("-");
                buf.append(contexte.getIdctxt());
            }
        } else {
            buf.append("null");
        }
        return buf.toString();
    }

    /**
     * Balaie la ventilation courante du Navigation pour chaque branche de la grille (i.e. chaque contexte de premier
     * niveau)
     * 
     * @param navigation Navigation qui fournit les parametres de ventilation (contexte de sessionconf compris) sauf la
     *        ventilation root
     * @return une liste de NavigationUnit
     */
    public static List<NavigationUnit> balaie(Navigation navigation, Grille grille) {
        Navigation internalNavigation = new Navigation(navigation);
        List<NavigationUnit> list = new ArrayList<NavigationUnit>();
        ContexteList contexteList = grille.getFirstLevelContexteList();
        int length = contexteList.getContexteCount();
        for (int i = 0; i < length; i++) {
            // If a contexte equals the copy's current root, changeVentilationRoot does nothing,
            // yet the snapshot below still holds that root's ventilation.
            internalNavigation.changeVentilationRoot(contexteList.getContexte(i));
            list.add(clone(internalNavigation.getCurrentNavigationUnit()));
        }
        // The copy never receives listeners, so this only resets an already empty array.
        internalNavigation.unbind();
        return list;
    }

    /**
     * Renseigne la navigation avec le ventilationName en cours et pour chaque descripteur ou contexte du niveau inférieur
     * de la racine de familleancêtre
     * 
     * @param navigation Navigation qui fournit les parametres de ventilation (contexte de sessionconf compris) sauf la
     *        ventilation root
     * @return une liste de NavigationUnit
     */
    public static List<NavigationUnit> balaie(Navigation navigation, Contexte familleancetre) {
        Navigation internalNavigation = new Navigation(navigation);
        List<NavigationUnit> unitList;
        // A famille or sansfamille contexte is expanded into the descripteurs it contains; any
        // other contexte into its child contexts.
        if (StructureUtils.isFamilleOrSansfamille(familleancetre)) {
            unitList = balaieFamille(internalNavigation, familleancetre);
        } else {
            unitList = balaieContexte(internalNavigation, familleancetre);
        }
        internalNavigation.unbind();
        return unitList;
    }

    private static List<NavigationUnit> balaieFamille(Navigation navigation, Contexte familleancetre) {
        List<NavigationUnit> list = new ArrayList<NavigationUnit>();
        Atlas atlas = navigation.getSession().getAtlas();
        DescripteurList descripteurList = atlas.getDescripteurs().getInFamilleDescripteurList(familleancetre);
        int length = descripteurList.getDescripteurCount();
        for (int i = 0; i < length; i++) {
            navigation.changeVentilationRoot(descripteurList.getDescripteur(i));
            list.add(clone(navigation.getCurrentNavigationUnit()));
        }
        return list;
    }

    private static List<NavigationUnit> balaieContexte(Navigation navigation, Contexte contexteancetre) {
        List<NavigationUnit> list = new ArrayList<NavigationUnit>();
        ContexteList childList = contexteancetre.getChildren();
        int length = childList.getContexteCount();
        for (int i = 0; i < length; i++) {
            navigation.changeVentilationRoot(childList.getContexte(i));
            list.add(clone(navigation.getCurrentNavigationUnit()));
        }
        return list;
    }

    /**
     * Captures the ventilation, name and transversalite references at the moment of the call.
     * Later moves of the navigation do not change the snapshot, though the referenced objects
     * themselves are shared.
     */
    public static NavigationUnit clone(NavigationUnit navigationUnit) {
        return new CloneNavigationUnit(navigationUnit);
    }


    private static class CloneNavigationUnit implements NavigationUnit {

        private Ventilation ventilation;
        private Transversalite transversalite;
        private VentilationName ventilationName;

        CloneNavigationUnit(NavigationUnit navigationUnit) {
            this.ventilation = navigationUnit.getVentilation();
            this.ventilationName = navigationUnit.getVentilationName();
            this.transversalite = navigationUnit.getTransversalite();
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }

        @Override
        public Transversalite getTransversalite() {
            return transversalite;
        }

        @Override
        public Ventilation getVentilation() {
            return ventilation;
        }

    }

}
