/*
 * Callback, through activeSessionChanged, for a SessionManager's change of active session.
 */
package net.ixsavex.atlas.session;

import java.util.EventListener;

public interface SessionManagerListener extends EventListener {

    public void activeSessionChanged(SessionManagerEvent event);

}
