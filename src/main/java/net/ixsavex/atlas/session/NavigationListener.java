package net.ixsavex.atlas.session;

import java.util.EventListener;

/**
 * Listener notifié du changement des données de navigation (ventilationName, ventilationRoot).
 *
 *
 */
public interface NavigationListener extends EventListener {

    /**
     * When called from Navigation, the mask is never zero. Test its bits to see which parts
     * changed.
     */
    public void navigationChanged(NavigationEvent event);

}
