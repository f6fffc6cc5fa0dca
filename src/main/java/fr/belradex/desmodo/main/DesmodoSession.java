/*
 * Builds the application's session from a SessionSource and records where its data came from.
 * newInstance assembles the init parameters, fills in missing border and link fonts from the UI
 * font, constructs the session and then calls initConf, which edits the configuration the
 * superclass now holds. A template source becomes an unsaved, editable session, while a File, URL
 * or translatable URI becomes the session's file or URL. A null source clears both.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Font;
import java.io.File;
import java.net.URI;
import java.net.URL;

import net.ixsavex.atlas.io.AtlasIO;
import net.ixsavex.atlas.io.AtlasIOException;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionInitParameters;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.AtlasWrapper;
import net.ixsavex.atlas.wrapper.DisplayParameters;
import net.ixsavex.util.net.URLHandler;

public class DesmodoSession extends Session implements SessionConfKeys {

    private DesmodoConf desmodoConf;
    /**
     * Kept here because initConf resets the template flag in the configuration itself.
     */
    private boolean fromTemplate = false;

    private DesmodoSession(SessionInitParameters sessionInitParameters, DesmodoConf desmodoConf) {
        super(sessionInitParameters);
        this.desmodoConf = desmodoConf;
    }

    private void initConf(Object source) {
        SessionConf sessionConf = getSessionConf();
        this.fromTemplate = sessionConf.getBoolean("file.template");
        if (fromTemplate) {
            sessionConf.setBoolean("file.template", false);
            sessionConf.setFile("trans.file", null);
            sessionConf.setURL("trans.url", null);
            sessionConf.setBoolean("ignore.empty.secteur", false);
            // Write mode is switched on in the application-wide configuration, so a document
            // started from a template opens editable.
            desmodoConf.setBoolean("user.writemode.set", true);
        } else {
            if (source == null) {
                sessionConf.setFile("trans.file", null);
                sessionConf.setURL("trans.url", null);
                return;
            }
            if (source instanceof URI) {
                try {
                    // A URI that AtlasIO cannot translate stays a URI and then reaches the
                    // IllegalStateException below.
                    source = AtlasIO.translate(((URI) source));
                } catch (AtlasIOException aioe) {
                }
            }
            if (source instanceof File) {
                sessionConf.setFile("trans.file", (File) source);
                sessionConf.setURL("trans.url", null);
            } else if (source instanceof URL) {
                sessionConf.setFile("trans.file", null);
                sessionConf.setURL("trans.url", (URL) source);
            } else {
                throw new IllegalStateException("type de source inconnu");
            }
        }
    }

    public boolean isFromTemplate() {
        return fromTemplate;
    }

    public static DesmodoSession newInstance(SessionSource sessionSource, URLHandler urlHandler, DesmodoConf desmodoConf, Object source) {
        SessionInitParameters sessionInitParameters = new SessionInitParameters();
        sessionInitParameters.setAtlasEditor(sessionSource.getAtlasEditor());
        sessionInitParameters.setURLHandler(urlHandler);
        SessionConf sessionConf = sessionSource.getSessionConf();
        DisplayParameters displayParameters = SessionUtils.getDisplayParameters(sessionConf);
        sessionInitParameters.setAtlasWrapper(new AtlasWrapper(sessionSource.getAtlas(), displayParameters));
        Font font = desmodoConf.getFont("ui.font");
        if (sessionConf.getFont("skin.font.bordure") == null) {
            sessionConf.setFont("skin.font.bordure", font);
        }
        if (sessionConf.getFont("skin.font.liaison") == null) {
            // The link font is the UI font one point smaller; for example, a 12-point UI font
            // gives 11-point links.
            sessionConf.setFont("skin.font.liaison", font.deriveFont(((float) (font.getSize()) - 1f)));
        }
        sessionInitParameters.setSessionConf(sessionConf);
        DesmodoSession desmodoSession = new DesmodoSession(sessionInitParameters, desmodoConf);
        // Must follow construction, since initConf works on the SessionConf given to the
        // superclass.
        desmodoSession.initConf(source);
        return desmodoSession;
    }


}
