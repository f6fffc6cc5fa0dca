/*
 * Implements SessionSource by holding the AtlasEditor and SessionConf given to the constructor.
 * getAtlas is not stored: it is asked of the editor on each call, so it follows whatever atlas the
 * editor returns at that moment.
 */
package net.ixsavex.atlas.session;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;

/**
 * Implémentation par défaut sur les modules atlas et configuration de session
 * 
 * 
 */
public class DefaultSessionSource implements SessionSource {

    private SessionConf sessionConf;
    private AtlasEditor atlasEditor;


    public DefaultSessionSource(AtlasEditor atlasEditor, SessionConf sessionConf) {
        this.atlasEditor = atlasEditor;
        this.sessionConf = sessionConf;
    }

    public SessionConf getSessionConf() {
        return sessionConf;
    }

    public Atlas getAtlas() {
        return atlasEditor.getAtlas();
    }

    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

}
