package net.ixsavex.atlas.session;

/**
 * Holds the sessions opened by a program and tells its listeners when the active one changes.
 */
public interface SessionManager {

    /**
     * Null when no session is open.
     */
    public Session getActiveSession();

    public void addSessionManagerListener(SessionManagerListener sml);

}
