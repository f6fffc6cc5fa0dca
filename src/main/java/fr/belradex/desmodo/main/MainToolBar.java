/*
 * Builds the application's fixed tool bar and keeps its buttons in step with whichever session the
 * session manager reports as active. The navigation buttons drive the active Navigation, and the
 * read and write toggles set the main frame's mode. Three further toggles each open and hide a
 * tool dialog through the shared DialogListener base. The tool bar registers itself with the
 * session manager. On each change of active session, listeners are unbound from the old session,
 * reinit enables or disables the buttons, and bind re-attaches listeners and reopens the dialogs
 * recorded as visible in the user configuration. Shortcut keys reach the same actions through an
 * input map keyed by action name.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.exportdialogs.ImageExportDialog;
import fr.belradex.desmodo.swing.exportdialogs.XmlExportDialog;
import fr.belradex.desmodo.swing.toolbardialogs.SessionConfDialog;
import fr.belradex.desmodo.swing.toolbardialogs.VentilationNameSelectorDialog;
import fr.belradex.desmodo.swing.toolbardialogs.VentilationRootSelectorDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;

import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationEvent;
import net.ixsavex.atlas.session.NavigationListener;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionManagerEvent;
import net.ixsavex.atlas.session.SessionManagerListener;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class MainToolBar extends JToolBar implements SessionManagerListener, SessionConfKeys {

    private DesmodoConf desmodoConf;
    /**
     * Holds the two mode toggles plus the hidden outsideButton, so at most one of them is
     * selected; selecting outsideButton clears both visible toggles.
     */
    private ButtonGroup groupeModes = new ButtonGroup();
    private JToggleButton btReadMode;
    private JToggleButton btWriteMode;

    private JToggleButton btVentilationRootSelector;
    private JToggleButton btSessionConf;
    private JToggleButton btVentilationNameSelector;

    private JButton btImageExport;
    private JButton btHtmlExport;

    private JButton btGoHome;
    private JButton btGoPrevious;
    private JButton btGoNext;
    private JButton btUndo;

    /**
     * Both stay null until a non-null session becomes active, and are reset when it goes away;
     * handlers test currentNavigation for null before acting.
     */
    private Navigation currentNavigation;
    private Session currentSession;
    private MainFrame mainFrame;
    private ToolBarNavigationListener navigationListener = new ToolBarNavigationListener();
    private ToolBarSessionConfListener sessionConfListener = new ToolBarSessionConfListener();
    /**
     * Never added to the tool bar; it is in groupeModes only so that selecting it deselects both
     * mode toggles when no session exists.
     */
    private JToggleButton outsideButton;
    private SessionConfDialogListener sessionConfDialogListener;
    private VentilationNameSelectorDialogListener ventilationNameSelectorDialogListener;
    private VentilationRootSelectorDialogListener ventilationRootSelectorDialogListener;

    /**
     * Maps an action name to its shortcut; the same names key the action map, the icon files and
     * the tooltip texts, so an entry only has effect if some action is registered under that name.
     */
    private static Map<String, KeyStroke> keystrokeMap = new HashMap<String, KeyStroke>();
    private static Map<String, KeyStroke> unmodifiableKeyStrokeMap = Collections.unmodifiableMap(keystrokeMap);

    static {
        keystrokeMap.put("goprevious", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, KeyEvent.CTRL_MASK));
        keystrokeMap.put("gonext", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, KeyEvent.CTRL_MASK));
        keystrokeMap.put("gohome", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));
        keystrokeMap.put("setreadmode", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        keystrokeMap.put("setwritemode", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));

        keystrokeMap.put("ventilationnameselector", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        keystrokeMap.put("ventilationrootselector", KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
        keystrokeMap.put("sessionconf", KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
    }

    /**
     * Returns the read-only view of the static map, which only the static block fills.
     */
    public static Map<String, KeyStroke> getKeyStrokeMap() {
        return unmodifiableKeyStrokeMap;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    public MainToolBar(MainFrame mainFrame, DesmodoConf desmodoConf) {
        setFloatable(false);
        this.mainFrame = mainFrame;
        this.desmodoConf = desmodoConf;
        // The input map holds only names; the actions created below put themselves in the action
        // map under the same names, which is what links each key to its action.
        initKeyStroke();

        btGoHome = new SmallButton("gohome");
        btGoHome.addActionListener(new NavigationAction("gohome"));
        btGoPrevious = new SmallButton("goprevious");
        btGoPrevious.addActionListener(new NavigationAction("goprevious"));
        btGoNext = new SmallButton("gonext");
        btGoNext.addActionListener(new NavigationAction("gonext"));

        btReadMode = new SmallToggleButton("setreadmode");
        // SetModeAction subscribes itself to the button and to the action map in its constructor,
        // so the instance need not be kept.
        new SetModeAction(btReadMode, false);

        btWriteMode = new SmallToggleButton("setwritemode");
        new SetModeAction(btWriteMode, true);

        btUndo = new SmallButton("undo");
        btUndo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent event) {
            }
        });

        btVentilationNameSelector = new SmallToggleButton("ventilationnameselector");
        // Like SetModeAction, each dialog listener registers itself as the toggle's listener and
        // in the action map; the fields are kept because the session switch must call clear,
        // unbind and reshow on them.
        ventilationNameSelectorDialogListener = new VentilationNameSelectorDialogListener(btVentilationNameSelector);

        btVentilationRootSelector = new SmallToggleButton("ventilationrootselector");
        ventilationRootSelectorDialogListener = new VentilationRootSelectorDialogListener(btVentilationRootSelector);

        btSessionConf = new SmallToggleButton("sessionconf");
        sessionConfDialogListener = new SessionConfDialogListener(btSessionConf);
        // Export
        btImageExport = new SmallButton("imageexport");
        btImageExport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent event) {
                new ImageExportDialog(getMainFrame(), desmodoConf, currentNavigation);
            }
        });
        btHtmlExport = new SmallButton("htmlexport");
        btHtmlExport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent event) {
                new XmlExportDialog(getMainFrame(), desmodoConf, currentNavigation);
            }
        });
        // Group for read/write modes
        groupeModes.add(btReadMode);
        groupeModes.add(btWriteMode);
        // setSelected fires no action event, so this only shows the stored mode and does not call
        // mainFrame.setWriteMode.
        if (desmodoConf.getBoolean("user.writemode.set")) {
            btWriteMode.setSelected(true);
        } else {
            btReadMode.setSelected(true);
        }
        outsideButton = new JToggleButton();
        groupeModes.add(outsideButton);

        // Creation
        add(btGoHome);
        add(btGoPrevious);
        add(btGoNext);
        addSeparator();
        addSeparator();
        add(btReadMode);
        add(btWriteMode);
        addSeparator();
        addSeparator();

        add(btVentilationNameSelector);
        add(btVentilationRootSelector);
        add(btSessionConf);
        addSeparator();
        add(btImageExport);
        add(btHtmlExport);
        // Registered last so that every button and listener exists before any session event can
        // arrive.
        mainFrame.getSessionManager().addSessionManagerListener(this);
    }

    /**
     * Uses the window-level input map, so shortcuts work whenever the tool bar's window has focus,
     * not only when the tool bar itself does.
     */
    private void initKeyStroke() {
        InputMap inputMap = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        for (Map.Entry<String, KeyStroke> mapEntry : keystrokeMap.entrySet()) {
            inputMap.put(mapEntry.getValue(), mapEntry.getKey());
        }
    }

    /**
     * A same non-null session does nothing; a different or null one is first unbound, while a
     * first session skips unbind because nothing is bound. Example: A active, then null gives
     * unbind from A and reinit(null); B next finds currentSession null and only calls reinit(B).
     */
    public void activeSessionChanged(SessionManagerEvent event) {
        Session newSession = mainFrame.getSessionManager().getActiveSession();
        if (currentSession != null) {
            if ((newSession == null) || (!currentSession.equals(newSession))) {
                unbind();
                // Cleared so that, if the new session is null, actions and dialog handlers see no
                // stale navigation and return early.
                currentNavigation = null;
                reinit(newSession);
            }
        } else {
            if (newSession != null) {
                reinit(newSession);
            }
        }
    }

    /**
     * Must run before reinit, since every step here reads currentNavigation or currentSession of
     * the session being left.
     */
    private void unbind() {
        currentNavigation.removeNavigationListener(navigationListener);
        this.sessionConfListener.unbind();
        ventilationRootSelectorDialogListener.unbind();
        ventilationNameSelectorDialogListener.unbind();
        sessionConfDialogListener.unbind();
    }

    /**
     * Needs currentNavigation and currentSession already set. check runs once so the buttons match
     * the navigation before its first event, and reshow reopens each dialog whose visible flag is
     * still true.
     */
    private void bind() {
        currentNavigation.addNavigationListener(navigationListener);
        navigationListener.check(currentNavigation);
        sessionConfListener.bind();
        ventilationRootSelectorDialogListener.reshow();
        ventilationNameSelectorDialogListener.reshow();
        sessionConfDialogListener.reshow();
    }

    /**
     * clear disposes open dialogs without changing their stored visible flags, so bind can reopen
     * them for the new session.
     */
    private void reinit(Session newSession) {
        currentSession = newSession;
        boolean activateButtons = (newSession != null);
        // Activation ou non des boutons en fonction du statut actif de la session en cours
        btImageExport.setEnabled(activateButtons);
        btHtmlExport.setEnabled(activateButtons);
        // Navigation buttons are enabled later by check, and undo by sessionConfListener.bind.
        btReadMode.setEnabled(activateButtons);
        btWriteMode.setEnabled(activateButtons);
        ventilationRootSelectorDialogListener.clear(activateButtons);
        ventilationNameSelectorDialogListener.clear(activateButtons);
        sessionConfDialogListener.clear(activateButtons);
        if (newSession == null) {
            // The hidden group member takes the selection so neither mode toggle appears selected
            // without a session.
            outsideButton.setSelected(true);
            String[] args = {""};
            btGoHome.setEnabled(false);
            btGoPrevious.setEnabled(false);
            btReadMode.setEnabled(false);
            btGoNext.setEnabled(false);
            btWriteMode.setEnabled(false);
            btUndo.setEnabled(false);

        } else {
            currentNavigation = newSession.getNavigation();
            // Re-selected each time because the null case may have moved the group's selection to
            // outsideButton.
            if (desmodoConf.getBoolean("user.writemode.set")) {
                btWriteMode.setSelected(true);
            } else {
                btReadMode.setSelected(true);
            }
            bind();
        }
    }

    Navigation getCurrentNavigation() {
        return currentNavigation;
    }

    /**
     * Appends the shortcut to the localized tip_<actionName> text. In an English locale, gonext
     * gives the tip followed by " ( Ctrl-Right )", and setreadmode, which has no modifier, gives "
     * ( F3 )".
     */
    private String getToolTip(String actionName) {
        StringBuffer buf = new StringBuffer(32);
        buf.append(desmodoConf.locCommand("tip_" + actionName));
        KeyStroke keystroke = keystrokeMap.get(actionName);
        if (keystroke != null) {
            buf.append(" ( ");
            int modifiers = keystroke.getModifiers();
            if (modifiers != 0) {
                buf.append(KeyEvent.getKeyModifiersText(modifiers));
                buf.append("-");
            }
            buf.append(KeyEvent.getKeyText(keystroke.getKeyCode()));
            buf.append(" )");
        }
        return buf.toString();
    }

    /**
     * Keeps the undo button enabled state equal to the session flag trans.undoable.atlas; bind and
     * unbind read currentSession, so it must be the session being attached or detached.
     */
    private class ToolBarSessionConfListener implements ConfListener {

        public void confChanged(ConfEvent event) {
            // Stops at the first matching name; changes that do not touch the flag leave the
            // button unchanged.
            for (int i = 0; i < event.getParamNameCount(); i++) {
                if (event.getParamName(i).equals("trans.undoable.atlas")) {
                    btUndo.setEnabled(currentSession.getSessionConf().getBoolean("trans.undoable.atlas"));
                    break;
                }
            }
        }

        private void bind() {
            SessionConf sessionConf = currentSession.getSessionConf();
            sessionConf.addConfListener(this);
            // Read once at bind time because the listener reports only later changes.
            btUndo.setEnabled(sessionConf.getBoolean("trans.undoable.atlas"));
        }

        private void unbind() {
            currentSession.getSessionConf().removeConfListener(this);
        }
    }

    /**
     * Enables previous and next only when the navigation can move that way, and home only when not
     * already at home.
     */
    private class ToolBarNavigationListener implements NavigationListener {

        public void navigationChanged(NavigationEvent event) {
            check(event.getNavigation());
        }

        private void check(Navigation navigation) {
            btGoPrevious.setEnabled(navigation.hasPrevious());
            btGoNext.setEnabled(navigation.hasNext());
            btGoHome.setEnabled(!navigation.isAtHome());
        }
    }

    /**
     * Puts itself in the action map under its name so the matching shortcut triggers it. valeur
     * maps gonext to 1, gohome to 0 and goprevious to -1.
     */
    private class NavigationAction extends AbstractAction {

        private Method method;
        private int valeur;

        private NavigationAction(String actionName) {
            MainToolBar.this.getActionMap().put(actionName, this);
            if (actionName.equals("gonext")) {
                valeur = 1;
            } else if (actionName.equals("gohome")) {
                valeur = 0;
            }
            if (actionName.equals("goprevious")) {
                valeur = -1;
            }
        }

        public void actionPerformed(ActionEvent event) {
            // Shortcuts reach this action through the action map even while the buttons are
            // disabled, so the check also covers keys pressed with no session.
            if (currentNavigation == null) {
                return;
            }
            switch (valeur) {
                case 1:
                    currentNavigation.goNext();
                    break;
                case 0:
                    currentNavigation.goHome();
                    break;
                case -1:
                    currentNavigation.goPrevious();
                    break;
            }
        }
    }

    private class VentilationNameSelectorDialogListener extends DialogListener {

        VentilationNameSelectorDialogListener(JToggleButton button) {
            super(button, "ventilationnameselector");
        }

        protected GridBagLayoutDialog createDialog() {
            // Each dialog is built for the current navigation and subscribed to its events; unbind
            // removes that subscription from the navigation still held in currentNavigation.
            VentilationNameSelectorDialog dialog = new VentilationNameSelectorDialog(MainToolBar.this, desmodoConf, currentNavigation);
            currentNavigation.addNavigationListener(dialog);
            return dialog;
        }

        protected void unbind() {
            if (dialog != null) {
                currentNavigation.removeNavigationListener((NavigationListener) dialog);
            }
        }
    }

    private class VentilationRootSelectorDialogListener extends DialogListener {

        private VentilationRootSelectorDialogListener(JToggleButton button) {
            super(button, "ventilationrootselector");
        }

        protected GridBagLayoutDialog createDialog() {
            VentilationRootSelectorDialog dialog = new VentilationRootSelectorDialog(MainToolBar.this, desmodoConf, currentNavigation);
            currentNavigation.addNavigationListener(dialog);
            return dialog;
        }

        protected void unbind() {
            if (dialog != null) {
                currentNavigation.removeNavigationListener((NavigationListener) dialog);
            }
        }
    }

    private class SessionConfDialogListener extends DialogListener {

        private SessionConfDialogListener(JToggleButton button) {
            super(button, "sessionconf");
        }

        protected GridBagLayoutDialog createDialog() {
            SessionConfDialog dialog = new SessionConfDialog(MainToolBar.this, desmodoConf, currentNavigation);
            currentNavigation.addNavigationListener(dialog);
            return dialog;
        }

        protected void unbind() {
            if (dialog != null) {
                currentNavigation.removeNavigationListener((NavigationListener) dialog);
                // This dialog is also taken off the session configuration's listeners, reached
                // through the navigation's session.
                currentNavigation.getSession().getSessionConf().removeConfListener((ConfListener) dialog);
            }
        }
    }

    /**
     * Ties a toggle, its dialog and the stored flag user.dialog.<name>.visible together. The
     * toggle or its shortcut shows or hides the dialog, closing the window clears the toggle, and
     * the flag keeps visibility across session changes. The dialog is created on first show and
     * reused until clear disposes it.
     */
    private abstract class DialogListener extends AssociatedToKeyAction implements WindowListener {

        /**
         * Re-entry guard: while an action is handled, any window close it causes is ignored, and
         * the reverse.
         */
        private boolean processingEvent;
        private String dialogTypeName;
        protected GridBagLayoutDialog dialog;

        protected DialogListener(JToggleButton button, String dialogTypeName) {
            super(button);
            this.dialogTypeName = dialogTypeName;
        }

        protected void clear(boolean enable) {
            if (dialog != null) {
                // The window listener is removed before dispose so windowClosed cannot clear the
                // stored flag.
                dialog.removeWindowListener(this);
                dialog.dispose(false);
                dialog = null;
            }
            button.setSelected(false);
            button.setEnabled(enable);
        }

        protected void reshow() {
            // Called from bind; selects the toggle to match before showing the dialog.
            if (desmodoConf.getBoolean("user.dialog." + dialogTypeName + ".visible")) {
                button.setSelected(true);
                showDialog();
            }
        }

        protected void showDialog() {
            desmodoConf.setBoolean("user.dialog." + dialogTypeName + ".visible", true);
            if (dialog != null) {
                dialog.setVisible(true);
                dialog.toFront();
            } else {
                // The new dialog gets this listener so closing its window resets the toggle and
                // flag.
                dialog = createDialog();
                dialog.addWindowListener(this);
            }
        }

        protected void hideDialog() {
            desmodoConf.setBoolean("user.dialog." + dialogTypeName + ".visible", false);
            if (dialog != null) {
                // Only hides the window; it is kept and reused by the next show.
                dialog.setVisible(false);
            }
        }

        protected abstract GridBagLayoutDialog createDialog();

        protected abstract void unbind();

        public void actionPerformed(ActionEvent event) {
            if (processingEvent || currentNavigation == null) {
                return;
            }
            processingEvent = true;
            boolean selected = false;
            // A click has already toggled the button, so its state decides. Any other source, such
            // as a shortcut through the action map, flips the state here. Example: dialog hidden
            // and F5 pressed, so selected becomes true, the toggle is set and showDialog runs.
            if (event.getSource() == button) {
                selected = button.isSelected();
            } else {
                selected = !button.isSelected();
                button.setSelected(selected);
            }
            if (selected) {
                showDialog();
            } else {
                hideDialog();
            }
            processingEvent = false;
        }

        public void windowActivated(WindowEvent e) {
        }

        /**
         * A user-closed window resets the toggle and stored flag; the guard skips this while
         * actionPerformed is running.
         */
        public void windowClosed(WindowEvent e) {
            if (processingEvent) {
                return;
            }
            processingEvent = true;
            if (button.isSelected()) {
                button.setSelected(false);
                desmodoConf.setBoolean("user.dialog." + dialogTypeName + ".visible", false);
            }
            processingEvent = false;
        }

        public void windowClosing(WindowEvent e) {
        }

        public void windowDeactivated(WindowEvent e) {
        }

        public void windowDeiconified(WindowEvent e) {
        }

        public void windowIconified(WindowEvent e) {
        }

        public void windowOpened(WindowEvent e) {
        }
    }

    private class SetModeAction extends AssociatedToKeyAction {

        private boolean writeMode;

        private SetModeAction(JToggleButton button, boolean writeMode) {
            super(button);
            this.writeMode = writeMode;
        }

        /**
         * A click has already selected the toggle through the group; a shortcut selects it here.
         * The frame's mode is set either way.
         */
        public void actionPerformed(ActionEvent event) {
            if (event.getSource() != button) {
                button.setSelected(true);
            }
            mainFrame.setWriteMode(writeMode);
        }
    }

    /**
     * Subscribes the action to its button and registers it under the button's name, which
     * SmallToggleButton sets to the action name used by the shortcut map.
     */
    private abstract class AssociatedToKeyAction extends AbstractAction {

        protected JToggleButton button;

        private AssociatedToKeyAction(JToggleButton button) {
            this.button = button;
            button.addActionListener(this);
            MainToolBar.this.getActionMap().put(button.getName(), this);
        }
    }

    private class SmallButton extends JButton {

        private SmallButton(String actionName) {
            // The icon images/<name>-16x16.png is resolved relative to the package of the tool
            // bar's runtime class. Buttons start disabled and their tip includes any shortcut.
            super(new ImageIcon(MainToolBar.this.getClass().getResource("images/" + actionName + "-16x16.png")));
            setEnabled(false);
            setMargin(new Insets(1, 1, 1, 1));
            setToolTipText(getToolTip(actionName));
        }

        public JToolTip createToolTip() {
            return super.createToolTip();
        }
    }

    private class SmallToggleButton extends JToggleButton {

        private SmallToggleButton(String nom) {
            super(new ImageIcon(MainToolBar.this.getClass().getResource("images/" + nom + "-16x16.png")));
            // The component name is the key AssociatedToKeyAction uses in the action map.
            setName(nom);
            setEnabled(false);
            setMargin(new Insets(1, 1, 1, 1));
            setToolTipText(getToolTip(nom));
        }
    }

}
