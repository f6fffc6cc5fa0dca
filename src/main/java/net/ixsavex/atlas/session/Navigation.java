/*
 * Keeps the user's current position in the atlas as a NavigationKey of ventilation root and name,
 * with back and forward history in two stacks, and the Ventilation and optional Transversalite
 * built for that position. Every move goes through setCurrentNavigationKey. It computes a
 * difference mask and reloads the ventilation from the session's factory only when the key really
 * changed. It also rebuilds the transversalite when the "extension.transversalite" setting is on
 * and updates the at-home flag, and the resulting mask is sent to listeners. The package-private
 * confChanged and removeRoot adapt this state to configuration changes and to a root being
 * removed.
 */
package net.ixsavex.atlas.session;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.ventilation.LiaisonFilter;
import net.ixsavex.atlas.ventilation.Transversalite;
import net.ixsavex.atlas.ventilation.UnsupportedVentilationNameException;
import net.ixsavex.atlas.ventilation.UnsupportedVentilationRootException;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationFactory;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationParameters;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.conf.ConfEvent;

/**
 * Historique de la navigation de l'utilisateur. Permet en particulier de naviguer vers le précédent, le suivant ou
 * l'origine
 * 
 * 
 */
public class Navigation implements SessionConfKeys {

    /**
     * Whether the current key equals the session's home key; checkHome and confChanged keep it up
     * to date so goHome can skip a move to where it already is.
     */
    private boolean atHome = true;
    /**
     * Copy-on-write: add and remove replace this array instead of modifying it in place.
     */
    private NavigationListener[] navigationListeners = new NavigationListener[0];
    /**
     * Back history: the top of the stack is the key goPrevious returns to.
     */
    private Stack<NavigationKey> previousNavigationKey = new Stack<NavigationKey>();
    /**
     * Forward history, filled only by goPrevious and emptied by any new move made through
     * changeNavigationKey.
     */
    private Stack<NavigationKey> nextNavigationKey = new Stack<NavigationKey>();
    private NavigationKey currentNavigationKey;
    private Ventilation currentVentilation;

    private Session session;
    /**
     * Null while the "extension.transversalite" setting is off.
     */
    private Transversalite currentTransversalite;
    private NavigationCurrentState currentNavigationUnit = new NavigationCurrentState();

    /**
     * Copies the position, ventilation and transversalite but not the history or listeners, so the
     * copy starts with empty stacks and nobody listening; NavigationUtils uses this to scan
     * several roots without notifying the original's listeners.
     */
    public Navigation(Navigation copy) {
        this.atHome = copy.atHome;
        this.currentNavigationKey = copy.currentNavigationKey;
        this.currentVentilation = copy.currentVentilation;
        this.session = copy.session;
        this.currentTransversalite = copy.currentTransversalite;
    }

    /**
     * A utiliser uniquement quand l'objet ne sera plus utilisé. Supprime proprement tous les listeners de l'objet.
     */
    public void unbind() {
        // Later fire calls then reach no listener.
        this.navigationListeners = new NavigationListener[0];
    }

    public Navigation(Session session, NavigationKey navigationKey) {
        this(session, navigationKey.getVentilationRoot(), navigationKey.getVentilationName());
    }

    /**
     * Builds the ventilation immediately, so an unsupported root or name throws
     * IllegalStateException from loadVentilation. No event is fired here because no listener can
     * be registered yet.
     */
    public Navigation(Session session, TermeInAtlas ventilationRoot, VentilationName ventilationName) {
        this.session = session;
        this.currentNavigationKey = new NavigationKey(ventilationRoot, ventilationName);
        atHome = currentNavigationKey.equals(session.getHomeNavigationKey());
        loadVentilation(currentNavigationKey);
        SessionConf sessionConf = session.getSessionConf();
        if (sessionConf.getBoolean("extension.transversalite")) {
            this.currentTransversalite = new Transversalite(currentVentilation);
        }
    }

    public Session getSession() {
        return session;
    }

    public NavigationUnit getCurrentNavigationUnit() {
        return currentNavigationUnit;
    }

    /**
     * Looks the item up by name in the session's manager on each call; nothing is cached.
     */
    public VentilationNameItem getCurrentVentilationNameItem() {
        return session.getVentilationNameItemManager().getVentilationNameItem(currentNavigationKey.getVentilationName());
    }

    public TermeInAtlas getCurrentVentilationRoot() {
        return currentNavigationKey.getVentilationRoot();
    }

    public Ventilation getCurrentVentilation() {
        return currentVentilation;
    }

    public Transversalite getCurrentTransversalite() {
        return currentTransversalite;
    }

    /**
     * The current key moves onto the back stack before switching, the mirror of goPrevious; the
     * forward stack is only popped, not cleared.
     */
    public void goNext() {
        if (!nextNavigationKey.isEmpty()) {
            NavigationKey navigationKey = nextNavigationKey.pop();
            previousNavigationKey.push(currentNavigationKey);
            int mask = setCurrentNavigationKey(navigationKey);
            fireNavigationChanged(mask);
        }
    }

    /**
     * Only changes the session's home key; atHome is not recomputed here.
     */
    public void setCurrentNavigationKeyAsHome() {
        session.setHomeNavigationKey(currentNavigationKey);
    }

    /**
     * Peeks at the key goPrevious would restore, or returns null when there is no back history;
     * the stack is left unchanged.
     */
    public NavigationKey getPrevious() {
        if (!previousNavigationKey.isEmpty()) {
            return previousNavigationKey.lastElement();
        } else {
            return null;
        }
    }

    public void goPrevious() {
        if (!previousNavigationKey.isEmpty()) {
            NavigationKey navigationKey = previousNavigationKey.pop();
            nextNavigationKey.push(currentNavigationKey);
            int mask = setCurrentNavigationKey(navigationKey);
            fireNavigationChanged(mask);
        }
    }

    /**
     * When already at home nothing happens and no history entry is added; otherwise the move is
     * recorded like any other change.
     */
    public void goHome() {
        if (!atHome) {
            NavigationKey homeNavKey = session.getHomeNavigationKey();
            changeNavigationKey(homeNavKey);
        }
    }

    /**
     * A key equal to the current one is ignored, so repeating the same choice adds no history
     * entry and fires nothing.
     */
    public void changeVentilationRootAndName(TermeInAtlas newRoot, VentilationName newVentName) {
        NavigationKey newNavigationKey = new NavigationKey(newRoot, newVentName);
        if (currentNavigationKey.getDifferenceMask(newNavigationKey) != 0) {
            changeNavigationKey(newNavigationKey);
        }
    }

    /**
     * Compares only the names; the current root is kept.
     */
    public void changeVentilationName(VentilationName newVentName) {
        if (!newVentName.equals(currentNavigationKey.getVentilationName())) {
            changeNavigationKey(new NavigationKey(currentNavigationKey.getVentilationRoot(), newVentName));
        }
    }

    public void changeVentilationRoot(TermeInAtlas newRoot) {
        NavigationKey newNavigationKey = new NavigationKey(newRoot, currentNavigationKey.getVentilationName());
        if (currentNavigationKey.getDifferenceMask(newNavigationKey) != 0) {
            changeNavigationKey(newNavigationKey);
        }
    }

    /**
     * A new move discards the forward history: after going back twice and then choosing a new
     * root, goNext has nothing left to restore.
     */
    private void changeNavigationKey(NavigationKey newNavigationKey) {
        previousNavigationKey.push(currentNavigationKey);
        nextNavigationKey.clear();
        int mask = setCurrentNavigationKey(newNavigationKey);
        fireNavigationChanged(mask);
    }

    /**
     * Returns the combined mask of what changed. Example: same root but a different name gives 2.
     * With transversalite enabled, 32 is added for 34, and if the new key also enters or leaves
     * home, 8 more is added for 42.
     */
    private int setCurrentNavigationKey(NavigationKey navigationKey) {
        int mask = this.currentNavigationKey.getDifferenceMask(navigationKey);
        if (mask != 0) {
            this.currentNavigationKey = navigationKey;
            loadVentilation(navigationKey);
            SessionConf sessionConf = session.getSessionConf();
            if (sessionConf.getBoolean("extension.transversalite")) {
                this.currentTransversalite = new Transversalite(currentVentilation);
                mask |= NavigationEvent.TRANSVERSALITE_CHANGED;
            }
        }
        // checkHome runs even when the key is unchanged, so a move to an equal key can still
        // report ATHOME_CHANGED if the home key changed in the meantime.
        mask |= checkHome(navigationKey);
        return mask;
    }

    /**
     * Updates atHome and returns ATHOME_CHANGED only when the flag actually flips; a move between
     * two non-home keys adds nothing.
     */
    private int checkHome(NavigationKey navigationKey) {
        if (atHome) {
            if (!navigationKey.equals(session.getHomeNavigationKey())) {
                atHome = false;
                return NavigationEvent.ATHOME_CHANGED;
            } else {
                return 0;
            }
        } else {
            if (navigationKey.equals(session.getHomeNavigationKey())) {
                atHome = true;
                return NavigationEvent.ATHOME_CHANGED;
            } else {
                return 0;
            }
        }
    }

    public boolean hasNext() {
        return (!nextNavigationKey.isEmpty());
    }

    public boolean hasPrevious() {
        return (!previousNavigationKey.isEmpty());
    }

    public boolean isAtHome() {
        return atHome;
    }

    /**
     * Prévient tous les listeners de ce Navigation d'un changement
     * 
     */
    protected void fireNavigationChanged(int navigationEventMask) {
        fireNavigationChanged(navigationEventMask, null);
    }

    protected void fireNavigationChanged(int navigationEventMask, List<String> paramNameList) {
        // A zero mask means nothing changed, so no event is created and listeners are not called.
        if (navigationEventMask == 0) {
            return;
        }
        NavigationEvent event = new NavigationEvent(this, navigationEventMask);
        if (paramNameList != null) {
            event.setParamNameList(paramNameList);
        }
        for (int i = 0; i < navigationListeners.length; i++) {
            navigationListeners[i].navigationChanged(event);
        }
    }

    /**
     * Duplicates, judged with equals, are ignored; otherwise an array one element longer is made
     * with the new listener last, so listeners are called in registration order.
     */
    public void addNavigationListener(NavigationListener listener) {
        int length = navigationListeners.length;
        for (int i = 0; i < length; i++) {
            if (navigationListeners[i].equals(listener)) {
                return;
            }
        }
        NavigationListener[] newArray = new NavigationListener[length + 1];
        System.arraycopy(navigationListeners, 0, newArray, 0, length);
        newArray[length] = listener;
        this.navigationListeners = newArray;
    }

    public void removeNavigationListener(NavigationListener listener) {
        int length = navigationListeners.length;
        int removedIndex = -1;
        for (int i = 0; i < length; i++) {
            if (navigationListeners[i].equals(listener)) {
                removedIndex = i;
                break;
            }
        }
        // Removing a listener that is not registered leaves the array untouched.
        if (removedIndex != -1) {
            NavigationListener[] newArray = new NavigationListener[length - 1];
            if (removedIndex == 0) {
                System.arraycopy(navigationListeners, 1, newArray, 0, length - 1);
            } else if (removedIndex == length - 1) {
                System.arraycopy(navigationListeners, 0, newArray, 0, length - 1);
            } else {
                // Middle removal in two copies. Example: with four listeners and index 1 removed,
                // element 0 is copied, then elements 2 and 3 move to positions 1 and 2, since
                // length - removedIndex - 1 = 2.
                System.arraycopy(navigationListeners, 0, newArray, 0, removedIndex);
                System.arraycopy(navigationListeners, removedIndex + 1, newArray, removedIndex, length - removedIndex - 1);
            }
            navigationListeners = newArray;
        }
    }


    /**
     * Asks the session's ventilation factory for the ventilation of the given key and stores it in
     * currentVentilation. Both unsupported-root and unsupported-name failures become
     * IllegalStateException, the root being shown as its atlas URI string.
     */
    void loadVentilation(NavigationKey navigationKey) {
        VentilationName ventilationName = navigationKey.getVentilationName();
        TermeInAtlas root = navigationKey.getVentilationRoot();
        VentilationFactory ventilationFactory = session.getVentilationFactory();
        InternalVentilationParameters parameters = new InternalVentilationParameters(root, ventilationName);

        try {
            this.currentVentilation = ventilationFactory.getVentilation(parameters);
        } catch (UnsupportedVentilationRootException uvre) {
            uvre.printStackTrace();
            throw new IllegalStateException("unsupportedVentilationRoot : VentilationRoot non supporté = " + AtlasURI.toURIString(root));

        } catch (UnsupportedVentilationNameException uvne) {
            throw new IllegalStateException("unsupportedVentilationName : le nom de ventilation suivant n'est pas supporté : " + ventilationName.toUriString());
        }

    }

    /**
     * Turns the names of changed configuration parameters into an event mask and decides how much
     * must be rebuilt. Each parameter matched by at least one rule is kept in paramNameList, and
     * any kept parameter adds SESSIONCONF_CHANGED. Example: "display.poids" alone gives 512 | 1024
     * and just fires, while "ventparam.famille.recursive" reloads the ventilation and adds
     * VENTILATIONCONTENTS_CHANGED.
     */
    void confChanged(ConfEvent confEvent) {
        int mask = 0;
        boolean updateVentilation = false;
        boolean transversaliteChanged = false;
        List<String> paramNameList = new ArrayList<String>();
        for (int i = 0; i < confEvent.getParamNameCount(); i++) {
            String paramName = confEvent.getParamName(i);
            boolean ok = false;
            // The filter test runs only until one filter parameter has matched; a later filter
            // parameter in the same event is not tested again and, unless another rule matches it,
            // is left out of paramNameList.
            if ((mask & NavigationEvent.VENTILATIONFILTER_CHANGED) == 0) {
                if (SessionConf.concernVentilationFilter(paramName)) {
                    mask |= NavigationEvent.VENTILATIONFILTER_CHANGED;
                    updateVentilation = true;
                    ok = true;
                }
            }
            // Turning the setting off drops the transversalite at once; turning it on only sets a
            // flag, so it is built after the loop from the ventilation current at that point.
            if (((mask & NavigationEvent.TRANSVERSALITE_CHANGED) == 0) && (paramName.equals("extension.transversalite"))) {
                mask |= NavigationEvent.TRANSVERSALITE_CHANGED;
                SessionConf sessionConf = session.getSessionConf();
                if (!sessionConf.getBoolean(paramName)) {
                    this.currentTransversalite = null;
                } else {
                    transversaliteChanged = true;
                }
                ok = true;
            }

            // Either home parameter makes atHome be recomputed against the session's home key.
            if ((mask & NavigationEvent.ATHOME_CHANGED) == 0) {
                if (paramName.equals("home.ventilationname") || (paramName.equals("home.ventilationroot"))) {
                    mask |= NavigationEvent.ATHOME_CHANGED;
                    atHome = currentNavigationKey.equals(session.getHomeNavigationKey());
                    ok = true;
                }
            }
            // Skin, the two famille parameters and the display parameters are tested as
            // alternatives; only the famille parameters require a ventilation reload.
            if (SessionConf.concernSkin(paramName)) {
                mask |= NavigationEvent.SKIN_CHANGED;
                ok = true;
            } else if ((paramName.equals("ventparam.famille.recursive")) || (paramName.equals("ventparam.famille.liens.typearray"))) {
                updateVentilation = true;
                ok = true;
            } else if (paramName.equals("display.link")) {
                mask |= NavigationEvent.DISPLAY_CHANGED;
                ok = true;
            } else if (paramName.equals("display.poids")) {
                mask |= NavigationEvent.DISPLAY_CHANGED;
                ok = true;
            } else if (paramName.equals("display.lientype")) {
                mask |= NavigationEvent.DISPLAY_CHANGED;
                ok = true;
            } else if (paramName.equals("display.lienindex")) {
                mask |= NavigationEvent.DISPLAY_CHANGED;
                ok = true;
            }
            if (ok) {
                paramNameList.add(paramName);
            }
        }

        if (paramNameList.size() > 0) {
            mask |= NavigationEvent.SESSIONCONF_CHANGED;
        }

        // A reload takes priority because updateVentilation rebuilds the transversalite itself
        // whenever the setting is on, which also covers a pending transversaliteChanged.
        if (updateVentilation) {
            updateVentilation(mask, paramNameList);
        } else if (transversaliteChanged) {
            this.currentTransversalite = new Transversalite(currentVentilation);
            fireNavigationChanged(mask, paramNameList);
        } else {
            // When no rule matched, the mask is 0 and fireNavigationChanged returns without an
            // event.
            fireNavigationChanged(mask, paramNameList);
        }
    }

    /**
     * Reloads the ventilation for the unchanged current key and always adds
     * VENTILATIONCONTENTS_CHANGED, so an event is fired even if the mask passed in was 0.
     */
    void updateVentilation(int mask, List<String> paramNameList) {
        mask |= NavigationEvent.VENTILATIONCONTENTS_CHANGED;
        loadVentilation(currentNavigationKey);
        SessionConf sessionConf = session.getSessionConf();
        if (sessionConf.getBoolean("extension.transversalite")) {
            this.currentTransversalite = new Transversalite(currentVentilation);
            mask |= NavigationEvent.TRANSVERSALITE_CHANGED;
        }
        fireNavigationChanged(mask, paramNameList);
    }

    /**
     * Removes from both stacks every entry whose root equals the removed one, so goPrevious and
     * goNext cannot return to it; entries with a null root are kept.
     */
    void removeRoot(TermeInAtlas ventilationRoot) {
        if (previousNavigationKey.size() > 0) {
            Iterator<NavigationKey> it = previousNavigationKey.iterator();
            while (it.hasNext()) {
                NavigationKey navigationKey = it.next();
                TermeInAtlas root = navigationKey.getVentilationRoot();
                if (root != null) {
                    if (root.equals(ventilationRoot)) {
                        it.remove();
                    }
                }
            }
        }

        if (nextNavigationKey.size() > 0) {
            Iterator<NavigationKey> it = nextNavigationKey.iterator();
            while (it.hasNext()) {
                NavigationKey navigationKey = it.next();
                TermeInAtlas root = navigationKey.getVentilationRoot();
                if (root != null) {
                    if (root.equals(ventilationRoot)) {
                        it.remove();
                    }
                }
            }
        }
        // If the current position uses the removed root, the navigation jumps to home without
        // pushing the current key, so the removed root leaves no trace in the history.
        TermeInAtlas root = currentNavigationKey.getVentilationRoot();
        if (root != null) {
            if (root.equals(ventilationRoot)) {
                NavigationKey homeNavKey = session.getHomeNavigationKey();
                // A home key on top of the back stack is popped so that no back step leads to the
                // position just reached.
                if (previousNavigationKey.size() > 0) {
                    if (previousNavigationKey.get(previousNavigationKey.size() - 1).equals(homeNavKey)) {
                        previousNavigationKey.pop();
                    }
                }
                int mask = setCurrentNavigationKey(homeNavKey);
                fireNavigationChanged(mask);
            }
        }

    }


    /**
     * Carries the key's root and name to the factory, while atlas, liaison filter and
     * configuration are read from the session each time the factory asks for them.
     */
    private class InternalVentilationParameters implements VentilationParameters {

        private TermeInAtlas ventilationRoot;
        private VentilationName ventilationName;

        private InternalVentilationParameters(TermeInAtlas ventilationRoot, VentilationName ventilationName) {
            this.ventilationRoot = ventilationRoot;
            this.ventilationName = ventilationName;
        }

        public Atlas getAtlas() {
            return session.getAtlas();
        }

        public TermeInAtlas getVentilationRoot() {
            return ventilationRoot;
        }

        public LiaisonFilter getLiaisonFilter() {
            return session.getLiaisonFilter();
        }

        public SessionConf getSessionConf() {
            return session.getSessionConf();
        }

        @Override
        public VentilationName getVentilationName() {
            return ventilationName;
        }

    }


    /**
     * Holds no state of its own: each getter reads the enclosing Navigation's current fields, so
     * it changes whenever the navigation moves.
     */
    private class NavigationCurrentState implements NavigationUnit {

        NavigationCurrentState() {

        }

        public VentilationName getVentilationName() {
            return currentNavigationKey.getVentilationName();
        }

        public Ventilation getVentilation() {
            return currentVentilation;
        }

        public Transversalite getTransversalite() {
            return currentTransversalite;
        }


    }


}
