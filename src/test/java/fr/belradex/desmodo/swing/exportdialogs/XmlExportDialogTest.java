/*
 * Runs the XmlExportDialog on a new session whose only descripteur, the navigation root, has a
 * libellé with angle brackets. A window listener answers the modal dialog from its own event loop:
 * it types the target path into the first text field, clicks the button with the localized export
 * label and disposes the dialog; a MessageDialog that opens has its title recorded and is closed.
 * After invokeAndWait returns, the test expects no message and reads the written HTML to check
 * that the root libellé is the h1 heading, its brackets escaped.
 */
package fr.belradex.desmodo.swing.exportdialogs;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;
import fr.belradex.desmodo.main.DesmodoSession;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The toolbar's HTML export, driven through the modal dialog as MainToolBar opens it: the file
 * field is filled and Export clicked from inside the dialog's event loop. Needs a display (run
 * under xvfb-run).
 */
class XmlExportDialogTest extends WithTemporaryHome {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void uniqueExportWritesRootLibelleThroughListeStylesheet() throws Exception {
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
        DesmodoConf desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        DesmodoSession session = DesmodoSession.newInstance(SessionIO.newSessionSource(), null, desmodoConf, null);
        // The angle brackets test the escaping: "<ilex>" must be written as "&lt;ilex&gt;".
        Descripteur root = SessionUtils.createDescripteur(session, "Quercus <ilex>");
        // This descripteur is the root whose libellé the export writes as the heading.
        Navigation navigation = new Navigation(session, root, VentilationUtils.VENTILATION_NATURELLE);
        // Written under the temporary home directory provided by WithTemporaryHome.
        Path html = home.resolve("vue.html");
        // One-element array so the handler on the event thread can report back; it stays null as
        // long as no MessageDialog opens.
        String[] errorMessage = new String[1];
        AWTEventListener driver = new AWTEventListener() {

            public void eventDispatched(AWTEvent event) {
                if (event.getID() != WindowEvent.WINDOW_OPENED) {
                    return;
                }
                Window window = ((WindowEvent) event).getWindow();
                if (window instanceof MessageDialog) {
                    // The title is recorded rather than the text; any non-null value fails the
                    // test.
                    errorMessage[0] = ((MessageDialog) window).getTitle();
                    window.dispose();
                } else if (window instanceof XmlExportDialog) {
                    XmlExportDialog dialog = (XmlExportDialog) window;
                    // The file field is the first text field of the dialog.
                    find(dialog, JTextField.class, null).setText(html.toString());
                    // The export runs on this click, before the dialog is disposed on the next
                    // line.
                    find(dialog, AbstractButton.class, GridBagLayoutDialog.localize("button_export")).doClick();
                    dialog.dispose();
                }
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(driver, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // The constructor opens the modal dialog, so this returns only after the listener has
            // exported and disposed it.
            SwingUtilities.invokeAndWait(() -> new XmlExportDialog(null, desmodoConf, navigation));
        } finally {
            // Removed in finally so the driver does not act on windows opened by later tests.
            Toolkit.getDefaultToolkit().removeAWTEventListener(driver);
        }
        assertNull(errorMessage[0]);
        String text = Files.readString(html, StandardCharsets.UTF_8);
        assertTrue(text.contains("<h1>Quercus &lt;ilex&gt;</h1>"), text);
    }

    /**
     * Depth-first search for the first component of the type; when text is given it must also
     * equal the component's label, which is read as an AbstractButton, so text is used only for
     * button lookups.
     */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && ((text == null) || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
