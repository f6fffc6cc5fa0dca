/*
 * Runs a small non-modal GridBagLayoutDialog subclass entirely on the event thread through onEdt,
 * which returns the callable's value or rethrows its exception on the test thread. Bounds are
 * stored statically under a class name, so forgetBounds clears the SampleDialog entry after each
 * test to keep the tests apart. The checks follow a dialog's life: showWithMemory, a resize,
 * dispose(true) storing the bounds, the next instance reopening at them, and a window close making
 * a later dispose(true) count as cancelled.
 */
package net.ixsavex.util.display.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The dialog cycle every desmodo dialog goes through: shown by showWithMemory, closed by an
 * accept (dispose(true)) or a window close (dispose(false)), with afterDisposal run once and the
 * bounds kept for the next dialog of the same class. Needs a display (run under xvfb-run).
 */
class GridBagLayoutDialogTest {

    /**
     * Key for the stored bounds of every SampleDialog: its fully qualified class name.
     */
    private static final String NAME = SampleDialog.class.getName();

    @AfterEach
    void forgetBounds() {
        GridBagLayoutDialog.setBounds(NAME, null);
    }

    @Test
    void acceptKeepsBoundsForTheNextDialogAndCloseCancels() throws Exception {
        // The bounds set after showing are the ones dispose(true) must store.
        SampleDialog first = onEdt(() -> {
            SampleDialog dialog = new SampleDialog();
            dialog.showWithMemory();
            dialog.setBounds(40, 50, 320, 210);
            dialog.dispose(true);
            return dialog;
        });
        assertTrue(first.isNotCancelled());
        // One dispose call runs afterDisposal exactly once.
        assertEquals(1, first.afterDisposalCount);
        assertEquals(new Rectangle(40, 50, 320, 210), GridBagLayoutDialog.getBounds(NAME));
        SampleDialog second = onEdt(() -> {
            SampleDialog dialog = new SampleDialog();
            dialog.showWithMemory();
            return dialog;
        });
        // getBounds is read on the event thread; the second instance must open at the stored
        // rectangle.
        assertEquals(new Rectangle(40, 50, 320, 210), onEdt(second::getBounds));
        onEdt(() -> {
            // After the closing event, the dispose(true) call must neither turn the result into
            // accepted nor run afterDisposal a second time.
            second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
            second.dispose(true);
            return null;
        });
        assertFalse(second.isNotCancelled());
        assertEquals(1, second.afterDisposalCount);
        assertFalse(onEdt(second::isDisplayable));
    }

    @Test
    void unchangedFontBlockGivesBackTheInitialFont() throws Exception {
        Font font = new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 15);
        Font result = onEdt(() -> {
            SampleDialog dialog = new SampleDialog();
            // A first block with a different font makes getFont(index) prove it reads the second
            // block and not just any block.
            dialog.addFontBlock(new Font(Font.MONOSPACED, Font.PLAIN, 9), 1, new String[]{Font.MONOSPACED});
            int index = dialog.addFontBlock(font, 1, new String[]{Font.MONOSPACED});
            Font blockFont = dialog.getFont(index);
            // Disposing with false and without showWithMemory must leave no bounds stored, as the
            // null check below confirms.
            dialog.dispose(false);
            return blockFont;
        });
        assertEquals(font, result);
        assertNull(GridBagLayoutDialog.getBounds(NAME));
    }

    /**
     * AtomicReference carries the value and any exception out of the Runnable, which can neither
     * return a value nor throw a checked exception.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }


    /**
     * One labelled text field is enough to lay out. setModal(false) keeps the dialog from blocking
     * the event thread that onEdt runs on when it is shown.
     */
    static class SampleDialog extends GridBagLayoutDialog {

        /**
         * Counts afterDisposal calls so each test can check it ran exactly once.
         */
        private int afterDisposalCount;

        SampleDialog() {
            super((Frame) null, "sample");
            gridBagLayoutBuilder.addLabelledLine("Nom", new JTextField(10), true);
            setModal(false);
        }

        @Override
        public void afterDisposal() {
            afterDisposalCount++;
        }

    }

}
