package net.ixsavex.atlas.session;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;

/**
 * An atlas with its editor and the session configuration read with it: what a file gives before
 * a session is built on it.
 */
public interface SessionSource {

    public SessionConf getSessionConf();

    public Atlas getAtlas();

    public AtlasEditor getAtlasEditor();

}
