/*
 * Main application window tying the menu bar, toolbar and body panel to a SessionFactory that
 * holds a single current session. The constructor registers the frame with the factory as
 * reference and URL handler, restores saved bounds, builds the components and then shows any
 * session the factory already has. setSession refreshes the title, swaps the body's view and
 * notifies listeners; for a template-based session it also opens the descriptor dialog to create
 * the root. exit closes the session, saves bounds and configuration, and ends the JVM.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.editdialogs.DescripteurEditDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionManager;
import net.ixsavex.atlas.session.SessionManagerEvent;
import net.ixsavex.atlas.session.SessionManagerListener;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.display.dialogs.DialogL10n;
import net.ixsavex.util.display.dialogs.ExternalBrowserDialog;
import net.ixsavex.util.exec.BareBonesBrowserLaunch;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.net.URLHandler;

public class MainFrame extends JFrame implements URLHandler, SessionConfKeys {

    private MainMenuBar mainMenuBar;
    MainToolBar mainToolBar;
    private DesmodoConf desmodoConf;
    private SessionFactory sessionFactory;
    private BodyPanel bodyPanel;
    /**
     * Created at field initialization so it exists before framesInit calls setSessionTitle, which
     * reads the active session through it.
     */
    private InternalSessionManager internalSessionManager = new InternalSessionManager();

    public MainFrame(DesmodoConf desmodoConf, SessionFactory sessionFactory) {
        DialogL10n.seCurrentLocale(LangInteger.getLocale(desmodoConf.getLangInteger("ui.lang")));
        this.desmodoConf = desmodoConf;
        this.sessionFactory = sessionFactory;
        sessionFactory.setReference(this);
        sessionFactory.setURLHandler(this);
        // Closing is routed through exit, so a refused session close keeps the window open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent evt) {
                        exit();
                    }
                });
        java.net.URL url = this.getClass().getResource("images/desmodo-16x16.png");
        Image image = this.getToolkit().createImage(url);
        this.setIconImage(image);
        boundsInit();
        framesInit();
        setCursor(Cursor.getDefaultCursor());
        DesmodoSession currentSession = sessionFactory.getCurrentSession();
        // setVisible comes before setSession, so any template dialog opened by setSession has a
        // showing parent.
        if (currentSession != null) {
            setVisible(true);
            setSession(currentSession);
        } else {
            setVisible(true);
        }
    }


    private void framesInit() {
        mainMenuBar = new MainMenuBar(this);
        this.setJMenuBar(mainMenuBar);
        mainToolBar = new MainToolBar(this, desmodoConf);
        JPanel dansMainFrame = new JPanel();
        dansMainFrame.setLayout(new BorderLayout());
        dansMainFrame.setBorder(new EtchedBorder());
        bodyPanel = new BodyPanel(this, desmodoConf);
        dansMainFrame.add(bodyPanel, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainToolBar, BorderLayout.NORTH);
        getContentPane().add(dansMainFrame, BorderLayout.CENTER);
        setSessionTitle();
    }


    void boundsInit() {
        // A null result means there are no usable saved bounds; the fallback places a 580 by 420
        // window at 60,60.
        Rectangle rectangle = DesmodoConf.testBounds(desmodoConf.getRectangle("user.mainframe.bounds"));
        if (rectangle == null) {
            rectangle = new Rectangle(60, 60, 580, 420);
        }
        setBounds(rectangle);
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public SessionManager getSessionManager() {
        return internalSessionManager;
    }

    DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }


    void setSession(DesmodoSession desmodoSession) {
        setSessionTitle();
        bodyPanel.setSession(desmodoSession);
        internalSessionManager.fireActiveSessionChange();
        // Only a confirmed dialog replaces the navigation root with the new descriptor and makes
        // it the home key; a cancelled dialog leaves the session as created.
        if ((desmodoSession != null) && (desmodoSession.isFromTemplate())) {
            DescripteurEditDialog descripteurEditDialog = new DescripteurEditDialog(this, desmodoConf, desmodoSession, null);
            if (descripteurEditDialog.isNotCancelled()) {
                Descripteur descripteur = SessionUtils.createDescripteur(desmodoSession, descripteurEditDialog.getDescripteurEdit());
                mainToolBar.getCurrentNavigation().changeVentilationRoot(descripteur);
                mainToolBar.getCurrentNavigation().setCurrentNavigationKeyAsHome();
            }
        }
    }


    void setSessionTitle() {
        // The title follows the source: the file path first, else the localized URL form, else the
        // localized new-document text; with no session it is the bare title.
        Session session = internalSessionManager.getActiveSession();
        String title = desmodoConf.locFenetre("main_title");
        if (session == null) {
            setTitle(title);
        } else {
            File file = session.getSessionConf().getFile("trans.file");
            if (file != null) {
                setTitle(title + " - " + file.getPath());
            } else {
                URL url = session.getSessionConf().getURL("trans.url");
                if (url != null) {
                    setTitle(title + " - " + desmodoConf.locFenetre("main_url", url.toString()));
                } else {
                    setTitle(title + " - " + desmodoConf.locFenetre("main_new"));
                }
            }
        }
    }

    /**
     * Returns true only when this attempt did not throw. On failure the user is asked for a
     * browser command pattern; if they confirm, it is saved and loadURL tries again, but the value
     * returned still reflects only the first attempt.
     */
    public boolean loadURL(URL url) {
        boolean ouvert = false;
        try {
            String browserCommand = desmodoConf.getExternalBrowserCommand(url);
            if (browserCommand == null) {
                BareBonesBrowserLaunch.openURL(url);
                ouvert = true;
            } else {
                // Runtime.exec(String) splits the command on whitespace into the program and its
                // arguments.
                Runtime.getRuntime().exec(browserCommand);
                ouvert = true;
            }
        } catch (Exception e) {
            MessageFormat messageFormat = desmodoConf.getMessageFormat("ext.browser.pattern");
            // Focus mode of the dialog: 1 when no pattern is defined yet, 3 otherwise
            short modeFocus = (short) ((messageFormat.toPattern().length() == 0) ? 1 : 3);
            ExternalBrowserDialog dialog = new ExternalBrowserDialog(this, messageFormat, modeFocus);
            if (dialog.isNotCancelled()) {
                messageFormat = dialog.getValidMessageFormat();
                desmodoConf.setMessageFormat("ext.browser.pattern", messageFormat);
                loadURL(url);
            }
        }
        return ouvert;
    }


    /**
     * Resolves rpath against the location the classes were loaded from: for a file: URL the class
     * resource path is cut off, and for a jar:file: URL the directory containing the jar is used,
     * so rpath is looked up next to the jar.
     */
    public URL getLocalURL(String rpath) {
        String classResourcePath = "fr/belradex/desmodo/main/MainFrame.class";
        ClassLoader classLoader = MainFrame.class.getClassLoader();
        java.net.URL baseURL = classLoader.getResource(classResourcePath);
        if (baseURL == null) {
            throw new IllegalStateException("missingRessource : l'url de la classe " + classResourcePath + " est " + baseURL);
        }
        String baseURLString = baseURL.toString();
        if (baseURLString.startsWith("file:")) {
            // Removes exactly the resource path's length, leaving the class path root with its
            // trailing slash.
            baseURLString = baseURLString.substring(0, baseURLString.length() - classResourcePath.length());
        } else if (baseURLString.startsWith("jar:file:")) {
            // Dropping the first four characters removes the jar: prefix, and everything from !/
            // onward is cut before keeping the text up to the last slash; for example,
            // jar:file:/x/app.jar!/fr/... becomes file:/x/.
            String s2 = baseURLString.substring(4);
            String finalURLString = s2.substring(0, s2.indexOf("!/"));
            baseURLString = finalURLString.substring(0, finalURLString.lastIndexOf('/') + 1);
        }

        String s = baseURLString + rpath;

        java.net.URL url = null;
        try {
            url = new java.net.URL(s);
        } catch (MalformedURLException mue) {
            throw new IllegalStateException("malformedURLException : l'url " + s + " est mal form\u00e9.");
        }
        return url;
    }

    void exit() {
        // If the factory refuses the close, the method returns with nothing saved and the window
        // still open.
        boolean closeOK = sessionFactory.closeCurrentSession(true);
        if (!closeOK) {
            return;
        }
        // Clearing the session first unbinds the map view and notifies listeners before the window
        // is disposed.
        setSession(null);
        Rectangle rectangle = getBounds();
        // Bounds are read before dispose, so the saved rectangle is the window's last size and
        // position.
        desmodoConf.setRectangle("user.mainframe.bounds", rectangle);
        dispose();
        desmodoConf.save();
        System.exit(0);
    }


    void setWriteMode(boolean writeMode) {
        desmodoConf.setBoolean("user.writemode.set", writeMode);
        bodyPanel.setWriteMode(writeMode);
    }


    /**
     * Single-session adapter over SessionFactory: the active session is always the factory's
     * current one, so the count is only 0 or 1.
     */
    private class InternalSessionManager implements SessionManager {

        private SessionManagerListener[] sessionManagerListeners = new SessionManagerListener[0];

        public Session getActiveSession() {
            return sessionFactory.getCurrentSession();
        }

        public int getSessionCount() {
            if (getActiveSession() == null) {
                return 0;
            } else {
                return 1;
            }
        }

        public void addSessionManagerListener(SessionManagerListener sml) {
            sessionManagerListeners = (SessionManagerListener[]) ArrayUtils.addUnique(sessionManagerListeners, sml, new SessionManagerListener[sessionManagerListeners.length + 1]);
        }

        public void removeSessionManagerListener(SessionManagerListener sml) {
            // The length guard avoids creating an array of size -1 when no listener is registered.
            if (sessionManagerListeners.length > 0) {
                sessionManagerListeners = (SessionManagerListener[]) ArrayUtils.removeUnique(sessionManagerListeners, sml, new SessionManagerListener[sessionManagerListeners.length - 1]);
            }
        }

        /**
         * Fired by setSession after the body panel has switched, so listeners see the new view.
         */
        private void fireActiveSessionChange() {
            SessionManagerEvent sme = new SessionManagerEvent(this);
            for (int i = 0; i < sessionManagerListeners.length; i++) {
                sessionManagerListeners[i].activeSessionChanged(sme);
            }
        }

    }


}
