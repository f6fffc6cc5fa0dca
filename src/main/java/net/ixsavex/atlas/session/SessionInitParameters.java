/*
 * Mutable holder of the inputs a Session is built from, filled one by one through setters. The
 * constructor sets nothing, so every field starts null. checkParameters rejects the holder while
 * the editor, the wrapper or the configuration is still null; the URL handler is never checked.
 */
package net.ixsavex.atlas.session;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.wrapper.AtlasWrapper;
import net.ixsavex.util.net.URLHandler;

/**
 * What a Session is built from. The URL handler may stay null; the other parameters are required.
 */
public class SessionInitParameters {

    private AtlasEditor atlasEditor;
    private AtlasWrapper atlasWrapper;
    private SessionConf sessionConf;
    private URLHandler urlHandler;

    public SessionInitParameters() {
    }

    public AtlasEditor getAtlasEditor() {
        return atlasEditor;
    }

    public void setAtlasEditor(AtlasEditor atlasEditor) {
        this.atlasEditor = atlasEditor;
    }

    public AtlasWrapper getAtlasWrapper() {
        return atlasWrapper;
    }

    public void setAtlasWrapper(AtlasWrapper atlasWrapper) {
        this.atlasWrapper = atlasWrapper;
    }

    public SessionConf getSessionConf() {
        return sessionConf;
    }

    public void setSessionConf(SessionConf sessionConf) {
        this.sessionConf = sessionConf;
    }

    public URLHandler getURLHandler() {
        return urlHandler;
    }

    public void setURLHandler(URLHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * @throws IllegalArgumentException if the parameters, the atlas editor, the atlas wrapper or
     * the session configuration is null
     */
    public static void checkParameters(SessionInitParameters sessionInitParameters) {
        // Each test throws at once, so the message names only the first missing value in the order
        // holder, editor, wrapper, configuration. For example, with both wrapper and configuration
        // null the message is "atlasWrapper is null". The fields are read directly, so a subclass
        // overriding a getter does not change the outcome.
        if (sessionInitParameters == null) {
            throw new IllegalArgumentException("sessionInitParameters is null");
        }
        if (sessionInitParameters.atlasEditor == null) {
            throw new IllegalArgumentException("atlasEditor is null");
        }
        if (sessionInitParameters.atlasWrapper == null) {
            throw new IllegalArgumentException("atlasWrapper is null");
        }
        if (sessionInitParameters.sessionConf == null) {
            throw new IllegalArgumentException("sessionConf is null");
        }
    }

}
