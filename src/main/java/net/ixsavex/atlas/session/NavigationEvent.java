/*
 * Tells listeners of a Navigation which aspects changed, as a bit mask, plus the names of the
 * configuration parameters that caused the change. Navigation builds the mask by OR-ing the
 * constants below and creates an event only when the mask is non-zero.
 */
package net.ixsavex.atlas.session;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * Evenement de modification de la navigation.
 * 
 * 
 */
public class NavigationEvent extends EventObject {

    /**
     * ventilationRoot modifiée
     */
    public final static int VENTILATIONROOT_CHANGED = 1;
    /**
     * ventilationName modifié
     */
    public final static int VENTILATIONNAME_CHANGED = 2;
    /**
     * Contenu de la ventilation courante modifiée, par exemple Ajout du filtre sur les liens Ajout du suivi sur transversalité
     */
    public final static int VENTILATIONCONTENTS_CHANGED = 4;
    /**
     * atHome changé
     */
    public final static int ATHOME_CHANGED = 8;

    /**
     * Each constant is a distinct power of two, so several combine in one mask: a key change of
     * both root and name gives 1 | 2 = 3, and a listener tests a bit with mask & CONSTANT.
     */
    public final static int VENTILATIONFILTER_CHANGED = 16;
    public final static int TRANSVERSALITE_CHANGED = 32;
    public final static int COLORINVENTILATION_CHANGED = 64;
    public final static int LIBELLEINVENTILATION_CHANGED = 128;
    public final static int SKIN_CHANGED = 256;
    public final static int DISPLAY_CHANGED = 512;
    public final static int SESSIONCONF_CHANGED = 1024;

    private int navigationEventMask;
    private Navigation navigation;
    private List<String> paramNameList = Collections.emptyList();

    public NavigationEvent(Navigation navigation, int navigationEventMask) {
        super(navigation);
        this.navigationEventMask = navigationEventMask;
        this.navigation = navigation;
    }

    public int getNavigationEventMask() {
        return navigationEventMask;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public List<String> getParamNameList() {
        return paramNameList;
    }

    /**
     * Null or empty input becomes the shared empty list; otherwise listeners get a read-only view
     * of the caller's list.
     */
    void setParamNameList(List<String> paramNameList) {
        if ((paramNameList == null) || (paramNameList.size() == 0)) {
            this.paramNameList = Collections.emptyList();
        } else {
            this.paramNameList = Collections.unmodifiableList(paramNameList);
        }
    }

}
