package net.ixsavex.atlas.session;

import java.util.EventObject;

/**
 * Sent when the active session of a SessionManager changes.
 */
public class SessionManagerEvent extends EventObject {

    public SessionManagerEvent(SessionManager source) {
        super(source);
    }

}
