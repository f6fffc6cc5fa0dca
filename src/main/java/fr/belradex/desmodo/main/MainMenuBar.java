/*
 * Builds the application's main menu bar (file, atlas editing, configuration and help) and keeps
 * its items in step with the active session. Menus and some items are created through
 * actionFilter, so a rejected action yields either no item or a detached menu that is never added
 * to the bar, and a user level above 1 adds expert entries. The session manager calls
 * activeSessionChanged, which unbinds the conf listener from the old session before reinit stores
 * and binds the new one. MenuBarSessionConfListener then follows the session's unsaved flags to
 * mark the frame title with a trailing star and enable Save. URIListListener keeps the recent-URI
 * entries at the end of the file menu current when the configuration's URI list changes.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.ActionFilter;
import fr.belradex.desmodo.compilation.swing.CompilationDialog;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.event.DesmodoConfEvent;
import fr.belradex.desmodo.conf.event.DesmodoConfListener;
import fr.belradex.desmodo.main.menu.ExpertSubmenu;
import fr.belradex.desmodo.main.menu.GrilleSubmenu;
import fr.belradex.desmodo.main.menu.MetadataSubmenu;
import fr.belradex.desmodo.main.menu.TablesSubmenu;
import fr.belradex.desmodo.main.print.DesmodoPrintJob;
import fr.belradex.desmodo.swing.descripteursdialog.DescripteursDialog;
import fr.belradex.desmodo.swing.editdialogs.DescripteurEditDialog;
import fr.belradex.desmodo.swing.otherdialogs.AboutDialog;
import fr.belradex.desmodo.swing.otherdialogs.SVGExportDialog;
import fr.belradex.desmodo.swing.structuredialogs.GrilleDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionManagerEvent;
import net.ixsavex.atlas.session.SessionManagerListener;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;
import net.ixsavex.util.display.dialogs.ConsoleDialog;
import net.ixsavex.util.display.dialogs.ExternalBrowserDialog;
import net.ixsavex.util.display.dialogs.MnemonicParse;
import net.ixsavex.util.display.dialogs.UiConfigDialog;

class MainMenuBar extends JMenuBar implements SessionManagerListener, SessionConfKeys {

    /**
     * Component names passed to UiConfigDialog; the handler below writes back only the font,
     * language and level from its result.
     */
    private static final String[] uiConfigComponentArray = {"lang", "font", "level"};

    /**
     * Decides which menus exist on the bar and which filtered items are created at all.
     */
    private ActionFilter actionFilter;
    private JMenu fileMenu;
    private JMenu atlasMenu;
    private JMenu configMenu;
    private JMenu helpMenu;
    /**
     * Items kept as fields so that reinit and the conf listener's check can change their enabled
     * state after construction.
     */
    private JMenuItem saveItem;
    private JMenuItem openURLItem;
    private JMenuItem closeItem;
    private JMenuItem printItem;
    private JMenuItem saveAsItem;
    private JMenuItem compilationItem;
    private JMenuItem templateItem;
    private JMenuItem extBrowserConfigItem;
    private JMenuItem uiConfigItem;
    private JMenuItem famillesItem;
    private JMenuItem newDescripteurItem;
    private JMenuItem descripteursItem;
    private JMenuItem consoleItem;
    /**
     * Stays null unless the user level is above 1; reinit checks for null before touching it.
     */
    private JMenuItem svgExportItem;
    private DesmodoConf desmodoConf;
    /**
     * Null while no session is active. Handlers read it without a null check; the items that use
     * it sit in atlasMenu or are disabled by reinit while it is null.
     */
    private Session currentSession;
    private MainFrame mainFrame;
    /**
     * Entry i mirrors position i of the configuration's URI list; the list only grows.
     */
    private List<URIMenuItem> uriMenuItemList = new ArrayList<URIMenuItem>();
    /**
     * Field initializers run before the constructor body, so both listeners already exist when the
     * constructor registers uriListListener.
     */
    private URIListListener uriListListener = new URIListListener();
    private MenuBarSessionConfListener sessionConfListener = new MenuBarSessionConfListener();
    final static String HELPINDEX_RELATIVEURL = "../doc/index.html";
    /**
     * Stays null when the user level is 1 or less, or when building the dialog throws.
     */
    private ConsoleDialog consoleDialog;
    /**
     * Always created, because reinit calls setSession on it unconditionally.
     */
    private GrilleSubmenu grilleSubmenu;
    /**
     * Only created for user levels above 1; reinit checks for null.
     */
    private TablesSubmenu tablesSubmenu;
    private DesmodoPrintJob desomodoPrintJob;

    /**
     * The order of steps matters here. The file menu is added to the bar inside initFileMenu, and
     * the atlas and config menus are added only at the end, so the file menu comes first. The bar
     * starts in its no-session state. The session manager listener is registered last, because
     * reinit touches grilleSubmenu and the file items, and those must exist before any session
     * event arrives.
     */
    MainMenuBar(MainFrame mainFrame) {
        this.desmodoConf = mainFrame.getDesmodoConf();
        // Registered so that later changes to the recent-URI list rebuild the entries appended
        // below.
        this.desmodoConf.addDesmodoConfListener(uriListListener);
        this.actionFilter = desmodoConf.getActionFilter();
        this.desomodoPrintJob = new DesmodoPrintJob();
        this.mainFrame = mainFrame;
        // Levels above 1 add SVG export, tables and compilation to the file menu, the expert
        // submenu to the atlas menu and the console to the config menu.
        int userLevel = desmodoConf.getPositiveInteger("ui.level");
        initFileMenu(userLevel);
        // These menus are filled first and added to the bar only at the end, after each one's
        // action is checked again.
        atlasMenu = createMenuOrDetached("menu_edit");
        configMenu = createMenuOrDetached("menu_config");
        helpMenu = createMenuOrDetached("menu_help");
        fileMenu.addSeparator();
        // The three-argument createMenuItem does not consult actionFilter, so this item and the
        // other items built with it are created whatever the filter says.
        JMenuItem exitItem = createMenuItem("exit", false, true);
        exitItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mainFrame.exit();
            }
        });
        exitItem.setAccelerator(KeyStroke.getKeyStroke("control Q"));
        fileMenu.add(exitItem);
        // Recent URIs go after Exit, so they form the tail of the file menu that URIListListener
        // later extends.
        initURIMenuItem(fileMenu);

        newDescripteurItem = createMenuItem("newdescripteur", true, true);
        newDescripteurItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // On confirmation the new descripteur is created in the session and becomes the
                // ventilation root of the toolbar's current navigation.
                DescripteurEditDialog dialog = new DescripteurEditDialog(mainFrame, desmodoConf, currentSession, null);
                if (dialog.isNotCancelled()) {
                    Descripteur descripteur = SessionUtils.createDescripteur(currentSession, dialog.getDescripteurEdit());
                    mainFrame.mainToolBar.getCurrentNavigation().changeVentilationRoot(descripteur);
                }
            }
        });
        newDescripteurItem.setAccelerator(KeyStroke.getKeyStroke("control U"));
        atlasMenu.add(newDescripteurItem);
        descripteursItem = createMenuItem("descripteurs", true, true);
        descripteursItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                DescripteursDialog dialog = new DescripteursDialog(mainFrame, desmodoConf, currentSession);
                if (dialog.isNotCancelled()) {
                    // Only a single selection changes the view; a confirmed dialog with several
                    // selections does nothing.
                    if (dialog.isUniqueSelection()) {
                        int ficheid = dialog.getSelectedCodeTerme();
                        // The cast assumes the selected code always names a descripteur in the
                        // atlas.
                        Descripteur descripteur = (Descripteur) SessionUtils.getTermeInAtlas(currentSession, ficheid);
                        mainFrame.mainToolBar.getCurrentNavigation().changeVentilationRoot(descripteur);
                    }
                }
            }
        });
        descripteursItem.setAccelerator(KeyStroke.getKeyStroke("control D"));
        atlasMenu.add(descripteursItem);
        atlasMenu.addSeparator();
        // Created with no session; reinit hands it the session each time the active session
        // changes.
        grilleSubmenu = new GrilleSubmenu(mainFrame, desmodoConf);
        atlasMenu.add(grilleSubmenu);
        //Familles
        famillesItem = createMenuItem("familles", true, true);
        famillesItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                Grille grilleDesFamilles = currentSession.getAtlas().getStructure().getGrilleDesFamilles();
                GrilleDialog dialog = new GrilleDialog(mainFrame, desmodoConf, currentSession, grilleDesFamilles);
                if (dialog.isNotCancelled()) {
                    AtlasEditor atlasEditor = currentSession.getAtlasEditor();
                    // The start and end calls use the same source and name, so the dialog's
                    // updates to the family grid are reported as one compound change.
                    atlasEditor.startCompoundEvent(MainMenuBar.this, "grilledesfamillesGlobalChange");
                    dialog.updateGrille(atlasEditor.getStructureEditor().getGrilleEditor(grilleDesFamilles));
                    atlasEditor.endCompoundEvent(MainMenuBar.this, "grilledesfamillesGlobalChange");
                }
            }
        });
        famillesItem.setAccelerator(KeyStroke.getKeyStroke("control F"));
        atlasMenu.add(famillesItem);
        atlasMenu.addSeparator();
        MetadataSubmenu metadataSubmenu = new MetadataSubmenu(mainFrame, desmodoConf);
        atlasMenu.add(metadataSubmenu);
        if (userLevel > 1) {
            atlasMenu.addSeparator();
            ExpertSubmenu expertSubmenu = new ExpertSubmenu(mainFrame, desmodoConf);
            atlasMenu.add(expertSubmenu);
        }
        uiConfigItem = createMenuItem("uiconfig", true, true);
        uiConfigItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The dialog is seeded with the current configuration values, including the
                // default look-and-feel flag.
                UiConfigDialog.Parameters parameters = new UiConfigDialog.Parameters();
                parameters.setUIFont(desmodoConf.getFont("ui.font"));
                parameters.setDefaultPlaf(desmodoConf.getBoolean("user.plaf.default"));
                parameters.setUiLangInteger(desmodoConf.getLangInteger("ui.lang"));
                parameters.setUserLevel(desmodoConf.getPositiveInteger("ui.level"));
                parameters.setAvailableLangIntegerList(desmodoConf.getDeclinaison().getAvailableLangIntegerList());
                UiConfigDialog dialog = new UiConfigDialog(mainFrame, parameters, uiConfigComponentArray);
                if (dialog.isNotCancelled()) {
                    UiConfigDialog.Result result = dialog.getResult();
                    desmodoConf.setFont("ui.font", result.getUiFont());
                    desmodoConf.setLangInteger("ui.lang", result.getUiLangInteger());
                    desmodoConf.setPositiveInteger("ui.level", result.getUiLevel());
                }
            }
        });
        configMenu.add(uiConfigItem);
        extBrowserConfigItem = createMenuItem("extbrowserconfig", true, true);
        extBrowserConfigItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // On confirmation the validated pattern replaces the stored ext.browser.pattern
                // value.
                ExternalBrowserDialog dialog = new ExternalBrowserDialog(mainFrame, desmodoConf.getMessageFormat("ext.browser.pattern"), (short) 2);
                if (dialog.isNotCancelled()) {
                    MessageFormat messageFormat = dialog.getValidMessageFormat();
                    desmodoConf.setMessageFormat("ext.browser.pattern", messageFormat);
                }
                // The repaint runs whether or not the dialog was cancelled.
                MainMenuBar.this.repaint();
            }
        });
        configMenu.add(extBrowserConfigItem);
        if (userLevel > 1) {
            try {
                // If the ConsoleDialog constructor throws, the separator and console item are
                // skipped and consoleDialog stays null.
                consoleDialog = new ConsoleDialog(mainFrame);
                configMenu.addSeparator();
                consoleItem = createMenuItem("console", true, true);
                consoleItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        consoleDialog.showOrRequestFocus();
                    }
                });
                configMenu.add(consoleItem);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

        }
        JMenuItem helpIndexItem = createMenuItem("helpindex", false, true);
        helpIndexItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The help index path is resolved through the frame's getLocalURL and opened with
                // loadURL.
                mainFrame.loadURL(mainFrame.getLocalURL(HELPINDEX_RELATIVEURL));
            }
        });
        helpMenu.add(helpIndexItem);
        JMenuItem aboutItem = createMenuItem("about", true, true);
        aboutItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                new AboutDialog(mainFrame, desmodoConf);
            }
        });
        helpMenu.add(aboutItem);
        // File was already added in initFileMenu, so the bar reads File, then whichever of Edit,
        // Config and Help the filter allows.
        if (actionFilter.allowAction("menu_edit")) {
            add(atlasMenu);
        }
        if (actionFilter.allowAction("menu_config")) {
            add(configMenu);
        }
        if (actionFilter.allowAction("menu_help")) {
            add(helpMenu);
        }
        // Puts every session-dependent item into the no-session state. This call needs
        // grilleSubmenu and the close, save, save-as, print and template items to be non-null,
        // which holds because they come from the unfiltered overload.
        reinit(null);
        mainFrame.getSessionManager().addSessionManagerListener(this);
    }

    /**
     * Builds the file menu. Open and New come from the filtered overload and may be missing, while
     * the other items always exist; reinit sets their enabled state later.
     */
    private void initFileMenu(int userLevel) {
        fileMenu = createMenuOrDetached("menu_file");
        JMenuItem openFileItem = createMenuItem("cmd_openfile");
        if (openFileItem != null) {
            openFileItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // A null result means no session was opened, and the frame keeps its current
                    // session.
                    DesmodoSession desmodoSession = mainFrame.getSessionFactory().openSessionFromLocalFile();
                    if (desmodoSession != null) {
                        mainFrame.setSession(desmodoSession);
                    }
                }
            });
            openFileItem.setAccelerator(KeyStroke.getKeyStroke("control O"));
            fileMenu.add(openFileItem);
        }
        JMenuItem newFileItem = createMenuItem("cmd_newfile");
        if (newFileItem != null) {
            newFileItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    DesmodoSession desmodoSession = mainFrame.getSessionFactory().openNewSession();
                    if (desmodoSession != null) {
                        mainFrame.setSession(desmodoSession);
                    }
                }
            });
            newFileItem.setAccelerator(KeyStroke.getKeyStroke("control N"));
            fileMenu.add(newFileItem);
        }
        openURLItem = createMenuItem("openurl", true, true);
        openURLItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                DesmodoSession desmodoSession = mainFrame.getSessionFactory().openSessionFromURL();
                if (desmodoSession != null) {
                    mainFrame.setSession(desmodoSession);
                }
            }
        });
        openURLItem.setAccelerator(KeyStroke.getKeyStroke("control L"));
        fileMenu.add(openURLItem);
        // Close, save, save-as, template and print start disabled only once reinit(null) runs at
        // the end of the constructor.
        closeItem = createMenuItem("close", false, false);
        closeItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The frame's session is cleared only when the factory reports that the current
                // session was actually closed.
                if (mainFrame.getSessionFactory().closeCurrentSession(false)) {
                    mainFrame.setSession(null);
                }
            }
        });
        fileMenu.add(closeItem);
        // Save is only ever enabled by the conf listener's check when one of the unsaved flags is
        // set; reinit always disables it first.
        saveItem = createMenuItem("save", false, false);
        saveItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Save passes false and Save As passes true to the same factory method.
                mainFrame.getSessionFactory().saveCurrentSession(false);
            }
        });
        saveItem.setAccelerator(KeyStroke.getKeyStroke("control S"));
        fileMenu.add(saveItem);
        saveAsItem = createMenuItem("saveas", true, false);
        saveAsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mainFrame.getSessionFactory().saveCurrentSession(true);
            }
        });
        fileMenu.add(saveAsItem);
        templateItem = createMenuItem("template", true, false);
        templateItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mainFrame.getSessionFactory().saveCurrentSessionAsTemplate();
            }
        });
        fileMenu.add(templateItem);
        fileMenu.addSeparator();
        printItem = createMenuItem("print", true, false);
        printItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Prints the ventilation shown by the current session's navigation.
                desomodoPrintJob.printCurrentVentilation(currentSession.getNavigation());
            }
        });
        printItem.setAccelerator(KeyStroke.getKeyStroke("control P"));
        fileMenu.add(printItem);
        // Expert-only entries; svgExportItem and tablesSubmenu stay null when this block is
        // skipped.
        if (userLevel > 1) {
            fileMenu.addSeparator();
            svgExportItem = createMenuItem("svgexport", true, false);
            svgExportItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    new SVGExportDialog(mainFrame, desmodoConf, currentSession);
                }
            });
            fileMenu.add(svgExportItem);
            tablesSubmenu = new TablesSubmenu(mainFrame, desmodoConf);
            fileMenu.add(tablesSubmenu);
            fileMenu.addSeparator();
            compilationItem = createMenuItem("compilation", true, true);
            compilationItem.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    new CompilationDialog(mainFrame, desmodoConf);
                }
            });
            fileMenu.add(compilationItem);
        }
        // initFileMenu runs before any other menu is added, so an allowed File menu is always the
        // leftmost.
        if (actionFilter.allowAction("menu_file")) {
            add(fileMenu);
        }
    }

    /**
     * Returns a menu that is not added to the bar when actionFilter rejects the action.
     */
    private JMenu createMenuOrDetached(String action) {
        JMenu menu = createMenu(action);
        // The substitute menu has no text. Items added to it never appear, because the constructor
        // adds each menu to the bar only when the same action is allowed.
        return (menu != null) ? menu : new JMenu();
    }

    /**
     * Adds a separator and one numbered item per stored URI, but only when the list is not empty.
     * Item i shows the number i + 1.
     */
    private void initURIMenuItem(JMenu fileMenu) {
        List<URI> uriList = desmodoConf.getURIList();
        int size = uriList.size();
        if (size > 0) {
            fileMenu.addSeparator();
            int i = 0;
            for (URI uri : uriList) {
                URIMenuItem uriMenuItem = new URIMenuItem(i, uri);
                uriMenuItemList.add(uriMenuItem);
                fileMenu.add(uriMenuItem);
                i++;
            }
        }
    }

    /**
     * Returns null when the action is filtered. MnemonicParse splits the action's configured
     * string into the menu text and an optional mnemonic; the boolean is Swing's tear-off flag.
     */
    private JMenu createMenu(String action) {
        if (!actionFilter.allowAction(action)) {
            return null;
        }
        MnemonicParse parser = new MnemonicParse(desmodoConf.getActionString(action));
        JMenu menu = new JMenu(parser.getText(), true);
        if (parser.hasMnemonic()) {
            menu.setMnemonic(parser.getMnemonic());
        }
        return menu;
    }

    private JMenuItem createMenuItem(String action, boolean withIcon, boolean withLabel) {
        return MainUtils.createMenuItem(desmodoConf, action, withIcon, withLabel);
    }

    /**
     * Unlike the three-argument overload, this one returns null when actionFilter rejects the
     * action, so callers must check.
     */
    private JMenuItem createMenuItem(String action) {
        if (!actionFilter.allowAction(action)) {
            return null;
        }
        return MainUtils.createMenuItem(desmodoConf, action);
    }

    /**
     * Reads the active session from the manager rather than from the event. Old session set and
     * new one null or different: unbind the old session, then reinit with the new one. No old
     * session and a new one: reinit only. Same session, or still none: nothing happens, so the
     * listener is never bound twice to one session.
     */
    public void activeSessionChanged(SessionManagerEvent event) {
        Session newSession = mainFrame.getSessionManager().getActiveSession();
        if (currentSession != null) {
            if ((newSession == null) || (!currentSession.equals(newSession))) {
                // Must run before reinit, because unbind reads currentSession to find the conf it
                // detaches from, and reinit overwrites that field.
                unbind();
                reinit(newSession);
            }
        } else {
            if (newSession != null) {
                reinit(newSession);
            }
        }
    }

    private void unbind() {
        sessionConfListener.unbind();
    }

    private void bind() {
        sessionConfListener.bind();
    }

    /**
     * Save is forced off here. bind then calls check, which enables it again if the new session
     * already has unsaved changes. bind runs only with a session, since it dereferences
     * currentSession.
     */
    private void reinit(Session session) {
        this.currentSession = session;
        boolean enable = (currentSession != null);
        grilleSubmenu.setSession(session);
        closeItem.setEnabled(enable);
        saveAsItem.setEnabled(enable);
        printItem.setEnabled(enable);
        saveItem.setEnabled(false);
        atlasMenu.setEnabled(enable);
        templateItem.setEnabled(enable);
        if (svgExportItem != null) {
            svgExportItem.setEnabled(enable);
        }
        if (tablesSubmenu != null) {
            tablesSubmenu.setEnabled(enable);
        }
        if (enable) {
            bind();
        }
    }


    /**
     * One shared instance follows whichever session is current; bind and unbind both act on
     * currentSession, so their order around reinit matters.
     */
    private class MenuBarSessionConfListener implements ConfListener {

        public void confChanged(ConfEvent event) {
            // One event may carry several parameter names, and each one is handled.
            int length = event.getParamNameCount();
            for (int i = 0; i < length; i++) {
                String paramName = event.getParamName(i);
                // Any name with the trans.unsaved prefix re-evaluates the unsaved state, while a
                // change of trans.file refreshes the frame title.
                if (paramName.startsWith("trans.unsaved")) {
                    check();
                } else if (paramName.equals("trans.file")) {
                    mainFrame.setSessionTitle();
                }
            }
        }

        private void bind() {
            SessionConf conf = currentSession.getSessionConf();
            conf.addConfListener(MenuBarSessionConfListener.this);
            check();
        }

        /**
         * Keeps the title's trailing star and the Save item in line with the unsaved state. With a
         * title of "Atlas" and unsaved changes, the title becomes "Atlas*", and a title already
         * ending in a star is left alone. Once saved, "Atlas*" becomes "Atlas". A null or empty
         * title is left unchanged, but Save is still updated.
         */
        private void check() {
            SessionConf sessionConf = currentSession.getSessionConf();
            // The session counts as unsaved if either the atlas flag or the conf flag is set.
            boolean unsaved = sessionConf.getBoolean("trans.unsaved.atlas") || sessionConf.getBoolean("trans.unsaved.conf");
            String actualTitle = mainFrame.getTitle();
            if ((actualTitle != null) && (actualTitle.length() > 0)) {
                char c = actualTitle.charAt(actualTitle.length() - 1);
                if (unsaved) {
                    if (c != '*') {
                        mainFrame.setTitle(actualTitle + '*');
                    }
                } else {
                    if (c == '*') {
                        mainFrame.setTitle(actualTitle.substring(0, actualTitle.length() - 1));
                    }
                }
            }
            saveItem.setEnabled(unsaved);
        }

        private void unbind() {
            SessionConf conf = currentSession.getSessionConf();
            conf.removeConfListener(MenuBarSessionConfListener.this);
        }
    }


    /**
     * Reuses the existing items and relabels them in place, then appends items for any new
     * positions. Example: with 2 items and a new list of 4, items 0 and 1 get URIs 0 and 1, and
     * two items with indexes 2 and 3 are appended.
     */
    private class URIListListener implements DesmodoConfListener {

        public void uriListChanged(DesmodoConfEvent event) {
            List<URI> uriList = desmodoConf.getURIList();
            int size = uriList.size();
            int olderSize = uriMenuItemList.size();
            // The separator is added only when the first recent entries appear; with no old and no
            // new entries the method returns at once.
            if (olderSize == 0) {
                if (size == 0) {
                    return;
                }
                fileMenu.addSeparator();
            }
            // Only positions present in both lists are relabelled.
            int limit = Math.min(size, olderSize);
            for (int i = 0; i < limit; i++) {
                URIMenuItem uriMenuItem = uriMenuItemList.get(i);
                uriMenuItem.updateURI(uriList.get(i));
            }
            if (size > olderSize) {
                for (int i = olderSize; i < size; i++) {
                    URIMenuItem uriMenuItem = new URIMenuItem(i, uriList.get(i));
                    uriMenuItemList.add(uriMenuItem);
                    fileMenu.add(uriMenuItem);
                }
            }
        }
    }


    /**
     * A numbered file-menu entry that reopens a stored URI; its index is fixed when it is created,
     * and only its URI can change.
     */
    private class URIMenuItem extends JMenuItem implements ActionListener {

        private int index;
        private URI uri;

        private URIMenuItem(int index, URI uri) {
            this.index = index;
            addActionListener(this);
            // The mnemonic is the digit after the index: index 0 gets key '1', and index 2 gets
            // key '3'.
            setMnemonic((int) '0' + index + 1);
            updateURI(uri);
        }

        /**
         * Builds the label "n: location". A file URI is shown as an absolute path, and if File
         * rejects the URI with an IllegalArgumentException the label falls back to the URI text.
         */
        private void updateURI(URI uri) {
            this.uri = uri;
            StringBuilder buf = new StringBuilder();
            buf.append(index + 1);
            buf.append(": ");
            if (uri.getScheme().equals("file")) {
                try {
                    buf.append(new File(uri).getAbsolutePath());
                } catch (IllegalArgumentException iae) {
                    buf.append(uri.toString());
                }
            } else {
                buf.append(uri.toString());
            }
            setText(buf.toString());
        }

        public void actionPerformed(ActionEvent evt) {
            // Opens the URI currently stored in this item. A null result leaves the frame's
            // session as it was.
            DesmodoSession desmodoSession = mainFrame.getSessionFactory().openSession(uri);
            if (desmodoSession != null) {
                mainFrame.setSession(desmodoSession);
            }
        }
    }
}
