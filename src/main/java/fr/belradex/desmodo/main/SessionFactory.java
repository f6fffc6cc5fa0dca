package fr.belradex.desmodo.main;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.conf.DesmodoConfUtils;
import fr.belradex.desmodo.swing.DesmodoFileChooser;
import fr.belradex.desmodo.swing.otherdialogs.OpenURLDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;

import net.ixsavex.atlas.io.AtlasIO;
import net.ixsavex.atlas.io.AtlasIOException;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.xml.dsmd.DefaultDsmdDOMErrorHandler;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.FileFilters;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;
import net.ixsavex.util.net.URLHandler;

/**
 * Holds the one current session of the program and does every session input and output the menus
 * ask for: open (file, chooser, URL, recent URI), new, close, save, save as and save as template.
 * <p>
 * Every open and close method changes the current session before it returns, and returns null (or
 * false) when nothing changed; the caller then hands the result to MainFrame.setSession, whose
 * listeners read getCurrentSession. The current session is never dropped before a new one is
 * loaded: a failed open leaves it in place. Unsaved changes (trans.unsaved.atlas or
 * trans.unsaved.conf) are offered for saving before the session is replaced or closed.
 * </p>
 * <p>
 * The factory is built before the main frame, so openSession(File) may run with no reference
 * frame and no URL handler: messages then have no owner, and the sessions get a handler that
 * forwards to the one given later to setURLHandler.
 * </p>
 */
public class SessionFactory implements SessionConfKeys, DesmodoConfKeys {

    private final static short WARNING_TYPE = 2;
    private final static short ERROR_TYPE = 4;
    /**
     * Answers of the unsaved-changes question.
     */
    private final static int CANCEL_ANSWER = -1;
    private final static int SAVE_ANSWER = 0;
    private final static int DISCARD_ANSWER = 1;
    /**
     * Width, in columns, at which the text of a question wraps.
     */
    private final static int QUESTION_COLUMNS = 40;
    private DesmodoConf desmodoConf;
    private DesmodoSession currentSession;
    private Frame referenceFrame;
    private URLHandler urlHandler;
    /**
     * Given to every session; it reads urlHandler at each call, so sessions opened before
     * setURLHandler use the handler set afterwards.
     */
    private final URLHandler sessionURLHandler = new ForwardingURLHandler();

    public SessionFactory(DesmodoConf desmodoConf) {
        this.desmodoConf = desmodoConf;
    }

    public DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

    /**
     * Frame that owns the dialogs and file choosers of the factory. Null until the main frame
     * exists.
     */
    public void setReference(Frame referenceFrame) {
        this.referenceFrame = referenceFrame;
    }

    public void setURLHandler(URLHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * Null when no session is open.
     */
    public DesmodoSession getCurrentSession() {
        return currentSession;
    }

    /**
     * Opens the file (.dsmd or .crtxml) and makes it the current session. Returns null when the
     * user kept the current session or when the file could not be read; the reason has then been
     * shown.
     */
    public DesmodoSession openSession(File file) {
        return open(file, referenceFrame);
    }

    /**
     * Opens a recent entry: a file: URI is read from disk, any other from the network.
     */
    public DesmodoSession openSession(URI uri) {
        return open(uri, referenceFrame);
    }

    /**
     * Asks for a .dsmd or .crtxml file, starting in user.workingdir, and opens it. Null when the
     * chooser is cancelled or the opening fails.
     */
    public DesmodoSession openSessionFromLocalFile() {
        String title = DesmodoConfUtils.cleanCommandString(desmodoConf.getActionString("cmd_openfile"));
        DesmodoFileChooser fileChooser = new DesmodoFileChooser(title, DesmodoFileChooser.SELECT_DSMD_FILTERS, getWorkingDirectory().getPath());
        if (fileChooser.showOpenDialog(referenceFrame) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return open(fileChooser.getSelectedFile(), referenceFrame);
    }

    /**
     * Replaces the current session by an empty atlas with the default session configuration. It
     * has no file yet, so its first save asks for one.
     */
    public DesmodoSession openNewSession() {
        if (!askUnsavedChanges(referenceFrame, false)) {
            return null;
        }
        SessionSource sessionSource = SessionIO.newSessionSource();
        currentSession = DesmodoSession.newInstance(sessionSource, sessionURLHandler, desmodoConf, null);
        return currentSession;
    }

    /**
     * Shows the open-URL dialog, which calls openURLSession until a session opens or the user
     * cancels. Null on cancel.
     */
    public DesmodoSession openSessionFromURL() {
        // The dialog is modal and shown by its constructor, so it is closed here.
        OpenURLDialog openURLDialog = new OpenURLDialog(referenceFrame, this);
        return openURLDialog.getSession();
    }

    /**
     * Opens the document at url; the messages are shown over owner. On success the URL is also
     * added to the bookmarks of the open-URL dialog.
     */
    public DesmodoSession openURLSession(URL url, Window owner) {
        return open(url, owner);
    }

    /**
     * Closes the current session, first offering to save its unsaved changes. Returns false, and
     * keeps the session, when the user cancels or the save fails. exiting only changes the wording
     * of the question.
     */
    public boolean closeCurrentSession(boolean exiting) {
        if (currentSession == null) {
            return true;
        }
        if (!askUnsavedChanges(referenceFrame, exiting)) {
            return false;
        }
        currentSession = null;
        return true;
    }

    /**
     * Saves the current session into its file (.crtxml names get the old format). With saveAs, or
     * when the session has no file yet (new, template-based or URL session), the file is asked
     * for first. Returns true once the file is written; the session is then marked saved with that
     * file.
     */
    public boolean saveCurrentSession(boolean saveAs) {
        if (currentSession == null) {
            return false;
        }
        File file = currentSession.getSessionConf().getFile(SC_TRANS_FILE);
        if ((saveAs) || (file == null)) {
            String title = DesmodoConfUtils.cleanCommandString(desmodoConf.locCommand("cmd_saveas"));
            file = chooseSaveFile(title, DesmodoFileChooser.SELECT_DSMD_FILTERS, file);
            if (file == null) {
                return false;
            }
        }
        try {
            DsmdIO.saveSession(currentSession, file);
        } catch (IOException ioe) {
            showSaveError(ioe);
            return false;
        }
        currentSession.setSaved(file);
        rememberFile(file);
        return true;
    }

    /**
     * Saves the structure of the current session (grilles and familles, no descripteur nor link)
     * as a template opening on the current ventilation. The session itself is left unchanged.
     */
    public void saveCurrentSessionAsTemplate() {
        if (currentSession == null) {
            return;
        }
        String title = DesmodoConfUtils.cleanCommandString(desmodoConf.locCommand("cmd_template"));
        File file = chooseSaveFile(title, DesmodoFileChooser.DSMD_FILTER, null);
        if (file == null) {
            return;
        }
        try {
            DsmdIO.saveTemplate(currentSession, file, getCurrentVentilationName());
        } catch (IOException ioe) {
            showSaveError(ioe);
            return;
        }
        setWorkingDirectory(file);
    }

    /**
     * Common path of every opening. source is a File, a URL or a URI. The unsaved-changes question
     * comes first, then the reading; only a successful reading replaces the current session.
     */
    private DesmodoSession open(Object source, Window owner) {
        if (!askUnsavedChanges(owner, false)) {
            return null;
        }
        DefaultDsmdDOMErrorHandler errorHandler = new DefaultDsmdDOMErrorHandler();
        Object target = source;
        SessionSource sessionSource;
        try {
            if (source instanceof URI) {
                target = AtlasIO.translate((URI) source);
            }
            if (target instanceof File) {
                sessionSource = SessionIO.loadSession((File) target, errorHandler);
            } else {
                sessionSource = SessionIO.loadSession((URL) target, errorHandler);
            }
        } catch (AtlasIOException aioe) {
            showLoadError(owner, source, aioe);
            return null;
        }
        if (errorHandler.hasRootError()) {
            String message = toSourceString(source) + "\n\n" + desmodoConf.locFenetre("openerror_rootelement", errorHandler.getRootError());
            showMessage(owner, desmodoConf.locFenetre("openerror_title"), message, ERROR_TYPE);
            return null;
        }
        currentSession = DesmodoSession.newInstance(sessionSource, sessionURLHandler, desmodoConf, target);
        rememberSource(source, target);
        if (errorHandler.hasUpperVersionWarning()) {
            String message = toSourceString(source) + "\n\n" + locLogging("warning.carto.greaterversion", errorHandler.getUpperVersion());
            showMessage(owner, desmodoConf.locFenetre("openwarning_title"), message, WARNING_TYPE);
        }
        return currentSession;
    }

    /**
     * Puts an opened source at the top of the recent list. A local file also becomes the working
     * directory, and a URL a bookmark of the open-URL dialog.
     */
    private void rememberSource(Object source, Object target) {
        if (source instanceof URI) {
            // A recent entry keeps its own form, so that it moves to the top instead of being
            // duplicated.
            desmodoConf.addURI((URI) source);
        } else if (target instanceof File) {
            desmodoConf.addURI(((File) target).getAbsoluteFile().toURI());
        } else {
            try {
                desmodoConf.addURI(((URL) target).toURI());
            } catch (URISyntaxException use) {
                // A URL that is not a valid URI cannot be stored in the recent list.
            }
        }
        if (target instanceof File) {
            setWorkingDirectory((File) target);
        } else {
            DesmodoConfUtils.addURL(desmodoConf, (URL) target);
        }
    }

    /**
     * Puts a saved file at the top of the recent list and makes its folder the working one.
     */
    private void rememberFile(File file) {
        desmodoConf.addURI(file.getAbsoluteFile().toURI());
        setWorkingDirectory(file);
    }

    private void setWorkingDirectory(File file) {
        File parentFile = file.getAbsoluteFile().getParentFile();
        if (parentFile != null) {
            desmodoConf.setDirectory(DC_USER_WORKINGDIR, parentFile);
        }
    }

    /**
     * Returns true when the current session may be replaced or closed: there is none, it has no
     * unsaved change, the user chose not to save, or the save succeeded.
     */
    private boolean askUnsavedChanges(Window owner, boolean exiting) {
        if (currentSession == null) {
            return true;
        }
        SessionConf sessionConf = currentSession.getSessionConf();
        boolean unsaved = sessionConf.getBoolean(SC_TRANS_UNSAVED_ATLAS) || sessionConf.getBoolean(SC_TRANS_UNSAVED_CONF);
        if (!unsaved) {
            return true;
        }
        String messageKey = (exiting) ? "unsaved_msg_exit" : "unsaved_msg_close";
        String message = desmodoConf.locFenetre(messageKey, getSessionName());
        String[] buttonTexts = {desmodoConf.locFenetre("unsaved_bt_save"), desmodoConf.locFenetre("unsaved_bt_discard")};
        int answer = ask(owner, desmodoConf.locFenetre("unsaved_title"), message, buttonTexts);
        switch (answer) {
            case SAVE_ANSWER:
                return saveCurrentSession(false);
            case DISCARD_ANSWER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Name of the current session as the frame title shows it: its file, its URL or "new".
     */
    private String getSessionName() {
        SessionConf sessionConf = currentSession.getSessionConf();
        File file = sessionConf.getFile(SC_TRANS_FILE);
        if (file != null) {
            return file.getPath();
        }
        URL url = sessionConf.getURL(SC_TRANS_URL);
        if (url != null) {
            return url.toString();
        }
        return desmodoConf.locFenetre("main_new");
    }

    /**
     * Asks for a file to write, starting beside currentFile (which is then proposed) or in
     * user.workingdir. A name without the .dsmd or .crtxml extension gets the one of the chosen
     * filter. Replacing an existing file must be confirmed. Null when cancelled.
     */
    private File chooseSaveFile(String title, short filterType, File currentFile) {
        File directory = null;
        if (currentFile != null) {
            directory = currentFile.getAbsoluteFile().getParentFile();
        }
        if ((directory == null) || (!directory.isDirectory())) {
            directory = getWorkingDirectory();
        }
        DesmodoFileChooser fileChooser = new DesmodoFileChooser(title, filterType, directory.getPath());
        if (currentFile != null) {
            // The filter is set first: a filter change drops a selected file it does not accept.
            if ((filterType == DesmodoFileChooser.SELECT_DSMD_FILTERS) && (currentFile.getName().endsWith(".crtxml"))) {
                fileChooser.setFileFilter(FileFilters.CRTXML_FILE);
            }
            fileChooser.setSelectedFile(currentFile.getAbsoluteFile());
        }
        while (true) {
            if (fileChooser.showSaveDialog(referenceFrame) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            File file = fileChooser.getSelectedFile();
            String name = file.getName();
            if ((!name.endsWith(".dsmd")) && (!name.endsWith(".crtxml"))) {
                file = fileChooser.getCorrectedFile();
            }
            if (!file.exists()) {
                return file;
            }
            String message = desmodoConf.locFenetre("saveas_overwrite_msg", file.getPath());
            String[] buttonTexts = {GridBagLayoutDialog.localize("button_yes"), GridBagLayoutDialog.localize("button_no")};
            if (ask(referenceFrame, desmodoConf.locFenetre("saveas_overwrite_title"), message, buttonTexts) == 0) {
                return file;
            }
        }
    }

    /**
     * Falls back to the home directory when user.workingdir is unset or no longer a directory.
     */
    private File getWorkingDirectory() {
        File directory = desmodoConf.getDirectory(DC_USER_WORKINGDIR);
        if ((directory == null) || (!directory.isDirectory())) {
            directory = new File(System.getProperty("user.home"));
        }
        return directory;
    }

    /**
     * Ventilation shown when the template is opened: the current one, else the home one.
     */
    private VentilationName getCurrentVentilationName() {
        NavigationUnit navigationUnit = currentSession.getNavigation().getCurrentNavigationUnit();
        if (navigationUnit != null) {
            return navigationUnit.getVentilationName();
        }
        return currentSession.getHomeNavigationKey().getVentilationName();
    }

    /**
     * The message of an AtlasIOException is a key of the logging bundle, formatted with the
     * source; the message of its cause, when there is one, follows as details.
     */
    private void showLoadError(Window owner, Object source, AtlasIOException aioe) {
        StringBuilder buf = new StringBuilder();
        buf.append(locLogging(aioe.getMessage(), toSourceString(source)));
        Throwable cause = aioe.getCause();
        if ((cause != null) && (cause.getLocalizedMessage() != null)) {
            buf.append("\n\n");
            buf.append(cause.getLocalizedMessage());
        }
        showMessage(owner, desmodoConf.locFenetre("openerror_title"), buf.toString(), ERROR_TYPE);
    }

    private void showSaveError(IOException ioe) {
        String message = desmodoConf.locFenetre("saveerror_msg") + "\n\n" + ioe.getMessage();
        showMessage(referenceFrame, desmodoConf.locFenetre("saveerror_title"), message, WARNING_TYPE);
    }

    /**
     * A key missing from the logging bundle is shown as it is, with its argument.
     */
    private String locLogging(String key, String arg) {
        if (key == null) {
            return arg;
        }
        try {
            return desmodoConf.locLogging(key, arg);
        } catch (MissingResourceException mre) {
            return key + " : " + arg;
        }
    }

    private static String toSourceString(Object source) {
        if (source instanceof File) {
            return ((File) source).getPath();
        }
        return String.valueOf(source);
    }

    private static void showMessage(Window owner, String title, String message, short type) {
        if (owner instanceof Dialog) {
            new MessageDialog((Dialog) owner, title, message, type);
        } else {
            new MessageDialog(toFrame(owner), title, message, type);
        }
    }

    /**
     * Asks the question with one button per text and a cancel button. Returns the index of the
     * chosen text, or CANCEL_ANSWER.
     */
    private static int ask(Window owner, String title, String message, String[] buttonTexts) {
        QuestionDialog questionDialog;
        if (owner instanceof Dialog) {
            questionDialog = new QuestionDialog((Dialog) owner, title);
        } else {
            questionDialog = new QuestionDialog(toFrame(owner), title);
        }
        return questionDialog.getAnswer(message, buttonTexts);
    }

    private static Frame toFrame(Window owner) {
        if (owner instanceof Frame) {
            return (Frame) owner;
        }
        return null;
    }


    /**
     * Modal question whose answer buttons carry free texts (for example save, do not save), plus a
     * cancel button; Escape and the close box also cancel.
     */
    private static class QuestionDialog extends GridBagLayoutDialog {

        private int answer = CANCEL_ANSWER;

        private QuestionDialog(Frame owner, String title) {
            super(owner, title);
        }

        private QuestionDialog(Dialog owner, String title) {
            super(owner, title);
        }

        private int getAnswer(String message, String[] buttonTexts) {
            JTextArea textArea = gridBagLayoutBuilder.addMultiLineLabel(message);
            // Giving the text its width first makes its preferred height the wrapped height.
            textArea.setColumns(QUESTION_COLUMNS);
            textArea.setSize(textArea.getPreferredSize().width, Short.MAX_VALUE);
            gridBagLayoutBuilder.addGlue(1.0);
            JButton[] buttons = new JButton[buttonTexts.length + 1];
            for (int i = 0; i < buttonTexts.length; i++) {
                final int index = i;
                buttons[i] = DisplaySwingUtils.createButton(buttonTexts[i], true);
                buttons[i].addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent actionEvent) {
                        answer = index;
                        dispose(true);
                    }
                });
            }
            buttons[buttonTexts.length] = createLocalizedCancelButton("button_cancel", true);
            gridBagLayoutBuilder.addButtonPanel(buttons);
            getRootPane().setDefaultButton(buttons[0]);
            setInitialFocusOn(buttons[0]);
            // The size follows the message, so the bounds of an earlier question are not reused.
            pack();
            setLocationRelativeTo(getOwner());
            setVisible(true);
            return answer;
        }

    }


    /**
     * Forwards to the handler set by setURLHandler; false while there is none.
     */
    private class ForwardingURLHandler implements URLHandler {

        public boolean loadURL(URL url) {
            URLHandler handler = urlHandler;
            if (handler == null) {
                return false;
            }
            return handler.loadURL(url);
        }

    }

}
