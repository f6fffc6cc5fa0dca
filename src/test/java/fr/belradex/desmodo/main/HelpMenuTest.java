/*
 * Starts the whole program for each test by calling Desmodo.main, finds the MainFrame it opened by
 * comparing Frame.getFrames before and after, and drives that frame's menus and toolbar actions
 * through Swing. The help index test puts a shell script in place of the external browser and
 * reads back the URL the program handed it. The About test catches the modal dialog through a
 * global AWT window listener, reads its text and closes it. After each test the frame is disposed
 * of on the event thread.
 */
package fr.belradex.desmodo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import fr.belradex.desmodo.Desmodo;
import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;
import fr.belradex.desmodo.swing.otherdialogs.AboutDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MnemonicParse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The menu bar of the main frame (its help menu, and the Édition menu without a session) and the
 * toolbar keys without a session, with the program started by Desmodo.main itself (no argument, so DefaultDeclinaison and no session) in a
 * temporary home: main is the only public way to read the VERSION build info the About text
 * shows. The home's desmodo.ini, written beforehand by DesmodoConf.save, keeps the default look
 * and feel so that the other tests of the JVM are not run under the Metouia theme. Needs a display (run under xvfb-run).
 */
class HelpMenuTest extends WithTemporaryHome {

    /**
     * The frame main opened in this test; it stays null if none was found.
     */
    private MainFrame mainFrame;
    private DesmodoConf desmodoConf;

    @BeforeAll
    static void needsDisplay() {
        // Skips every test of the class, rather than failing them, on a JVM with no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    }

    @BeforeEach
    void startProgram() throws Exception {
        DesmodoConf iniConf = new DesmodoConf(new DefaultDeclinaison());
        // Saved before main runs, so that the conf main builds at start finds it in the temporary
        // home's ini.
        iniConf.setBoolean("user.plaf.default", true);
        iniConf.save();
        // Frames already open, such as disposed frames from earlier tests in the same JVM, are
        // excluded so that none of them is taken for this test's main frame.
        List<Frame> before = List.of(Frame.getFrames());
        Desmodo.main(new String[0]);
        for (Frame frame : Frame.getFrames()) {
            if ((frame instanceof MainFrame) && (!before.contains(frame))) {
                mainFrame = (MainFrame) frame;
            }
        }
        assertNotNull(mainFrame, "Desmodo.main shows no main frame");
        // The running frame's own conf is used below, so a change such as the browser pattern
        // reaches the program without a save.
        desmodoConf = mainFrame.getDesmodoConf();
    }

    @AfterEach
    void disposeFrame() throws Exception {
        if (mainFrame != null) {
            // Disposed on the event thread, where Swing components are meant to be handled.
            SwingUtilities.invokeAndWait(mainFrame::dispose);
        }
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void helpIndexHandsTheLocalDocToTheExternalBrowser() throws Exception {
        Path opened = home.resolve("opened.txt");
        Path browser = home.resolve("browser.sh");
        // The script appends its first argument and a newline to opened.txt, so the test can see
        // what the program passed as the URL.
        Files.writeString(browser, "#!/bin/sh\necho \"$1\" >> " + opened + "\n", StandardCharsets.UTF_8);
        assertTrue(browser.toFile().setExecutable(true));
        // The pattern's {0} receives the URL, which makes the script the command and the URL its
        // only argument.
        desmodoConf.setMessageFormat("ext.browser.pattern", new MessageFormat(browser + " {0}"));

        // The help index is expected to be the first item of the help menu.
        JMenuItem helpIndexItem = helpMenu().getItem(0);
        SwingUtilities.invokeAndWait(helpIndexItem::doClick);

        // The browser runs as a separate process, so the file is polled every 50 ms for up to 10
        // seconds, until it ends with the newline that echo writes and the line is therefore
        // complete.
        long end = System.currentTimeMillis() + 10000;
        while ((!Files.exists(opened) || !Files.readString(opened).endsWith("\n")) && (System.currentTimeMillis() < end)) {
            Thread.sleep(50);
        }
        assertTrue(Files.exists(opened), "the browser command did not run");
        String url = Files.readString(opened).trim();
        // The URL must equal what getLocalURL gives for ../doc/index.html.
        assertEquals(mainFrame.getLocalURL("../doc/index.html").toString(), url);
        assertTrue(url.endsWith("doc/index.html"), url);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void aboutShowsTheTextWithTheVersionFilledIn() throws Exception {
        Properties version = new Properties();
        // Reads the same VERSION resource that sits beside the Desmodo class, to learn which
        // number the About text must show.
        try (InputStream is = Desmodo.class.getResourceAsStream("VERSION")) {
            version.load(is);
        }
        String number = version.getProperty("number");
        assertNotNull(number);

        JMenuItem aboutItem = null;
        for (Component component : helpMenu().getMenuComponents()) {
            // The About item is found by its component name rather than by its position in the
            // menu.
            if ("menu_about".equals(component.getName())) {
                aboutItem = (JMenuItem) component;
            }
        }
        assertNotNull(aboutItem, "no About item");
        // A one-cell array, so that the listener, an anonymous class that cannot assign a local
        // variable, can hand the text back to the test.
        String[] text = new String[1];
        AWTEventListener listener = new AWTEventListener() {

            public void eventDispatched(AWTEvent event) {
                Window window = ((WindowEvent) event).getWindow();
                // The listener receives every window event of the program; it acts only when an
                // AboutDialog opens.
                if ((event.getID() == WindowEvent.WINDOW_OPENED) && (window instanceof AboutDialog)) {
                    try {
                        text[0] = findAll((AboutDialog) window, JTextArea.class).get(0).getText();
                        String close = GridBagLayoutDialog.localize("button_close");
                        // The close button is found by its localized label among all the dialog's
                        // buttons; orElseThrow raises an exception if none matches.
                        findAll((AboutDialog) window, AbstractButton.class).stream().filter(b -> close.equals(b.getText())).findFirst().orElseThrow().doClick();
                    } finally {
                        // A dialog left open would block the test.
                        window.dispose();
                    }
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        try {
            JMenuItem item = aboutItem;
            // The dialog is modal: the click returns once it is closed.
            SwingUtilities.invokeAndWait(item::doClick);
        } finally {
            // Removed in finally so that the global listener never outlives the test.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        assertNotNull(text[0], "no About dialog");
        // The version number must appear, and no unfilled {VERSION marker may be left.
        assertTrue(text[0].contains(number), text[0]);
        assertFalse(text[0].contains("{VERSION"), text[0]);
    }

    @Test
    void startWithoutFileLeavesTheEditMenuDisabled() {
        assertFalse(menu("menu_edit").isEnabled());
    }

    @Test
    void toolbarKeysWithoutFileDoNothing() throws Exception {
        // Each toolbar action is fired directly on the event thread with no session open; the test
        // passes as long as none of them throws.
        ActionMap actionMap = mainFrame.mainToolBar.getActionMap();
        SwingUtilities.invokeAndWait(() -> {
            for (String key : new String[]{"goprevious", "gonext", "gohome", "setwritemode", "ventilationnameselector", "ventilationrootselector", "sessionconf"}) {
                actionMap.get(key).actionPerformed(new ActionEvent(mainFrame, ActionEvent.ACTION_PERFORMED, key));
            }
        });
    }

    private JMenu helpMenu() {
        return menu("menu_help");
    }

    /**
     * The menu of the frame's bar labelled from the action.
     */
    private JMenu menu(String action) {
        // The action's string is passed through MnemonicParse, and the resulting text is compared
        // with each menu's text in the bar.
        String label = new MnemonicParse(desmodoConf.getActionString(action)).getText();
        JMenuBar menuBar = mainFrame.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menu = menuBar.getMenu(i);
            if ((menu != null) && (label.equals(menu.getText()))) {
                return menu;
            }
        }
        // Fails the test when no menu of the bar carries the label.
        throw new AssertionError("no menu " + label);
    }

    /**
     * Walks the container's whole component tree depth first and collects every component of the
     * given type in the order met; a container that matches is both added and searched.
     */
    private static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof Container) {
                result.addAll(findAll((Container) component, type));
            }
        }
        return result;
    }

}
