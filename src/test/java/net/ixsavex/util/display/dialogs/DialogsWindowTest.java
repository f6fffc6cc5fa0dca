/*
 * Opens the package's dialogs on a real display and drives them the way a user would. showAndAct
 * builds a modal dialog on a daemon thread and polls Window.getWindows until a showing instance of
 * the wanted class appears. It then runs the test's clicks and edits on the event thread and hands
 * back the constructed dialog, so its result getters can be checked. Buttons are found by the text
 * DialogL10n gives for a key with the mnemonic marker removed; other widgets are found by type
 * through a depth-first walk of the component tree.
 */
package net.ixsavex.util.display.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerListUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * Rules of the util dialogs that the program's jobs rest on. These tests open real windows: they
 * need a display (run them under Xvfb) and are skipped on a headless JVM.
 */
class DialogsWindowTest {

    @BeforeAll
    static void needsDisplay() {
        // assumeFalse aborts instead of failing, so on a headless JVM every test in the class is
        // reported as skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    }

    @Test
    void yesNoDialogIsNotCancelledOnlyOnYes() throws Exception {
        YesNoDialog yes = showAndAct(YesNoDialog.class, () -> new YesNoDialog((Dialog) null, "t", "Quit?"), d -> button(d, "button_yes").doClick());
        YesNoDialog no = showAndAct(YesNoDialog.class, () -> new YesNoDialog((Dialog) null, "t", "Quit?"), d -> button(d, "button_no").doClick());
        // Only the yes button leaves isNotCancelled true; the no button counts as cancelling.
        assertTrue(yes.isNotCancelled());
        assertFalse(no.isNotCancelled());
    }

    @Test
    void inputDialogRefusesBlankTextUnlessAllowed() throws Exception {
        // Collects the accept button's enabled state at each step: the initial empty text, spaces
        // only, then real text.
        List<Boolean> enabled = new ArrayList<Boolean>();
        InputDialog dialog = showAndAct(InputDialog.class, () -> new InputDialog((Dialog) null, "t", "", "", 3, false), d -> {
            JButton accept = button(d, "button_accept");
            enabled.add(accept.isEnabled());
            find(d, JTextArea.class).setText("   ");
            enabled.add(accept.isEnabled());
            find(d, JTextArea.class).setText("Climat");
            enabled.add(accept.isEnabled());
            accept.doClick();
        });
        // Accept stays disabled for empty and for blank text and turns on only with non-blank
        // text, which getText then returns.
        assertEquals(List.of(false, false, true), enabled);
        assertTrue(dialog.isNotCancelled());
        assertEquals("Climat", dialog.getText());
    }

    @Test
    void radioDialogGivesTheIndexOfTheChosenLabel() throws Exception {
        JLabel[] labels = {new JLabel("a"), new JLabel("b"), new JLabel("c")};
        RadioDialog dialog = showAndAct(RadioDialog.class, () -> new RadioDialog((Dialog) null, "t", "Keep which?", labels), d -> {
            // Clicking the second radio button in tree order must give index 1, the position of
            // label "b" in the array passed in.
            findAll(d, JRadioButton.class).get(1).doClick();
            button(d, "button_accept").doClick();
        });
        assertTrue(dialog.isNotCancelled());
        assertEquals(1, dialog.getSelectedIndex());
    }

    @Test
    void uiConfigResultHoldsTheChoices() throws Exception {
        // The parameters start on "fr", level 1 and a 13-point dialog font, with "fr" and "en" as
        // the available languages.
        int fr = LangInteger.parse("fr");
        int en = LangInteger.parse("en");
        Font font = new Font(Font.DIALOG, Font.PLAIN, 13);
        UiConfigDialog.Parameters parameters = new UiConfigDialog.Parameters();
        parameters.setUIFont(font);
        parameters.setUiLangInteger(fr);
        parameters.setUserLevel(1);
        parameters.setAvailableLangIntegerList(IntegerListUtils.fromArray(new int[]{fr, en}, false));
        UiConfigDialog dialog = showAndAct(UiConfigDialog.class, () -> new UiConfigDialog((Frame) null, parameters, new String[]{"lang", "font", "level"}), d -> {
            List<JComboBox> combos = findAll(d, JComboBox.class);
            // The first combo moves the language to the second entry, "en". Selecting index 1 in
            // the last combo yields level 2 in the result.
            combos.get(0).setSelectedIndex(1);
            combos.get(combos.size() - 1).setSelectedIndex(1);
            button(d, "button_accept").doClick();
        });
        assertEquals(en, dialog.getResult().getUiLangInteger());
        assertEquals(2, dialog.getResult().getUiLevel());
        // The font was never touched, so the result returns an equal font.
        assertEquals(font, dialog.getResult().getUiFont());
    }

    @Test
    void externalBrowserDialogAcceptsOnlyAValidPattern() throws Exception {
        List<Boolean> enabled = new ArrayList<Boolean>();
        // Built with an empty pattern and the short 2, accept starts enabled. The next test, using
        // 1, finds it disabled at the start.
        ExternalBrowserDialog dialog = showAndAct(ExternalBrowserDialog.class, () -> new ExternalBrowserDialog((Frame) null, new MessageFormat(""), (short) 2), d -> {
            JButton accept = button(d, "button_accept");
            JTextComponent field = find(d, javax.swing.JTextField.class);
            enabled.add(accept.isEnabled());
            // "firefox" alone has no {0} for the URL, so accept turns off. Adding {0} turns it
            // back on, and getValidMessageFormat then returns exactly that pattern.
            field.setText("firefox");
            enabled.add(accept.isEnabled());
            field.setText("firefox {0}");
            enabled.add(accept.isEnabled());
            accept.doClick();
        });
        assertEquals(List.of(true, false, true), enabled);
        assertEquals("firefox {0}", dialog.getValidMessageFormat().toPattern());
    }

    @Test
    void externalBrowserDialogRefusesEmptyPatternWhenSystemBrowserFailed() throws Exception {
        List<Boolean> enabled = new ArrayList<Boolean>();
        ExternalBrowserDialog dialog = showAndAct(ExternalBrowserDialog.class, () -> new ExternalBrowserDialog((Frame) null, new MessageFormat(""), (short) 1), d -> {
            enabled.add(button(d, "button_accept").isEnabled());
            // Cancelling leaves getValidMessageFormat null.
            button(d, "button_cancel").doClick();
        });
        assertEquals(List.of(false), enabled);
        assertNull(dialog.getValidMessageFormat());
    }

    @Test
    void consoleShowsWhatIsPrinted() throws Exception {
        // Text printed on System.out and System.err reaches the console's text area, so the
        // console redirects those streams. The originals are saved here and put back in finally so
        // later tests print to the real streams.
        PrintStream out = System.out;
        PrintStream err = System.err;
        try {
            ConsoleDialog[] console = new ConsoleDialog[1];
            // The console is built on the event thread and its constructor returns right away, so
            // unlike the modal dialogs it needs no helper thread.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    console[0] = new ConsoleDialog((Frame) null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            System.out.println("printed on out \u00e9");
            System.err.println("printed on err");
            // An empty invokeAndWait lets any updates queued on the event thread by the two prints
            // run before the text area is read.
            SwingUtilities.invokeAndWait(() -> { });
            String text = find(console[0], JTextArea.class).getText();
            // The "é" must arrive unchanged, and each println shows up ending in "\n".
            assertTrue(text.contains("printed on out \u00e9\n"), text);
            assertTrue(text.contains("printed on err\n"), text);
            SwingUtilities.invokeAndWait(() -> console[0].dispose());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    /**
     * Runs the constructor of a modal dialog (which shows itself and returns once closed) on
     * another thread, waits for its window and runs the action on it in the event thread.
     */
    private static <D extends Window> D showAndAct(Class<D> type, Callable<D> constructor, Consumer<D> action) throws Exception {
        // FutureTask holds the dialog, or the constructor's exception, for task.get. get waits at
        // most 10 seconds and rethrows a failure wrapped in ExecutionException.
        FutureTask<D> task = new FutureTask<D>(constructor);
        Thread thread = new Thread(task);
        // A daemon thread cannot keep the JVM alive if a dialog is never closed.
        thread.setDaemon(true);
        thread.start();
        D window = waitForShowing(type);
        SwingUtilities.invokeAndWait(() -> {
            try {
                action.accept(window);
            } finally {
                // Disposing in finally closes the dialog even when the action throws or leaves it
                // open, which lets the constructor thread return. The isShowing check skips
                // dialogs a clicked button has already closed.
                if (window.isShowing()) {
                    window.dispose();
                }
            }
        });
        return task.get(10, TimeUnit.SECONDS);
    }

    private static <D extends Window> D waitForShowing(Class<D> type) throws InterruptedException {
        // Polls every 50 ms for up to 10 seconds and returns the first showing window of the
        // requested class.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so the return after it is never reached; it exists only because the method
        // must return a value.
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    private static JButton button(Container container, String key) {
        // The key goes through the same localization and marker stripping as the dialog's own
        // button text, so the comparison is with the visible label, without "&".
        String text = new MnemonicParse(DialogL10n.localize(key)).getText();
        for (JButton button : findAll(container, JButton.class)) {
            if (text.equals(((AbstractButton) button).getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + key);
    }

    /**
     * Returns the first match in depth-first order; with no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        return findAll(container, type).get(0);
    }

    /**
     * Gathers every match into one list; an empty list means the tree has none.
     */
    private static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> list = new ArrayList<T>();
        collect(container, type, list);
        return list;
    }

    /**
     * A component is checked before its children. Every Swing component is a Container, so the
     * walk also goes into buttons and fields.
     */
    private static <T extends Component> void collect(Container container, Class<T> type, List<T> list) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                list.add(type.cast(component));
            }
            if (component instanceof Container) {
                collect((Container) component, type, list);
            }
        }
    }

}
