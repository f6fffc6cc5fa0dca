/*
 * Opens a DescripteurEditDialog on the descripteur Paris after giving the sample atlas two working
 * languages, FR and EN. The dialog is modal, so its constructor blocks on the event thread; a
 * toolkit-wide window listener does the user's part when the window opens: it empties the second
 * text area, clicks the button labelled with the localized accept text, and disposes the dialog.
 * Once invokeAndWait returns, the test applies the dialog's edit and checks that the EN libellé is
 * gone while the FR one is kept.
 */
package fr.belradex.desmodo.swing.editdialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.primitives.IntegerListUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Modifying a descripteur through the modal DescripteurEditDialog, in an atlas with two working
 * languages, and applying the edit as the Descripteurs dialog does. The fields are changed and
 * Accept clicked from inside the dialog's event loop. Needs a display (run under xvfb-run).
 */
class DescripteurEditDialogTest extends WithTemporaryHome {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void clearingOneOfTwoLibellesIsAcceptedAndSaved() throws Exception {
        DesmodoConf desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        Session session = AtlasFixture.sample();
        // Two working languages give the dialog more than one text area; the listener clears the
        // one at index 1, and the final asserts expect EN removed and FR left as it was.
        session.getAtlasEditor().getAtlasMetaDataEditor().setWorkingLangIntegerList(IntegerListUtils.fromArray(new int[]{AtlasFixture.FR, AtlasFixture.EN}, true));
        Descripteur paris = AtlasFixture.descripteur(session.getAtlas(), "Paris");
        AWTEventListener listener = new AWTEventListener() {

            public void eventDispatched(AWTEvent event) {
                // Reacts only to the opening of the edit dialog, so any other window opened
                // meanwhile is left alone.
                if ((event.getID() == WindowEvent.WINDOW_OPENED) && (((WindowEvent) event).getWindow() instanceof DescripteurEditDialog)) {
                    DescripteurEditDialog dialog = (DescripteurEditDialog) ((WindowEvent) event).getWindow();
                    try {
                        SaisieDialogTest.findAll(dialog, JTextArea.class).get(1).setText("");
                        for (AbstractButton button : SaisieDialogTest.findAll(dialog, AbstractButton.class)) {
                            if (GridBagLayoutDialog.localize("button_accept").equals(button.getText())) {
                                button.doClick();
                            }
                        }
                    } finally {
                        // A dialog left open would block the test.
                        dialog.dispose();
                    }
                }
            }
        };
        // One-element array so the lambda run on the event thread can hand the built dialog back
        // to the test thread.
        DescripteurEditDialog[] dialog = new DescripteurEditDialog[1];
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Returns only once the lambda has finished, that is after the modal dialog was shown,
            // driven by the listener and disposed.
            SwingUtilities.invokeAndWait(() -> dialog[0] = new DescripteurEditDialog((Frame) null, desmodoConf, session, paris));
        } finally {
            // Removed in finally, even if construction throws, so the listener does not drive
            // windows opened later in the same run.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        // The accept click must have been taken, not treated as a cancel.
        assertTrue(dialog[0].isNotCancelled());
        // The dialog only collects the edit; the atlas changes here, the way the Descripteurs
        // dialog applies it.
        SessionUtils.editDescripteur(session, dialog[0].getDescripteurEdit());
        assertNull(paris.getLibelleByLang(AtlasFixture.EN));
        assertEquals("Paris", paris.getLibelleString(AtlasFixture.FR, false));
    }

}
