/*
 * Starts the whole program through Desmodo.main on a saved copy of the sample atlas and checks the
 * ventilation-name list that the program opens itself. Beforehand the test limits famille f1 to
 * the complete ventilation, sets Paris by familles as home, saves the atlas as a dsmd file and
 * saves a configuration that shows the ventilation-name dialog. It then finds that dialog among
 * the open windows, takes its owner as the main frame, moves the navigation to chat with the
 * complete ventilation and goes home within one event-thread task. The list must then select the
 * home name, by familles; the main frame is disposed after each test.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import fr.belradex.desmodo.Desmodo;
import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;
import fr.belradex.desmodo.main.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationKey;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.text.CleanedString;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The F5 list of ventilation names in read mode, opened by the program itself: Desmodo.main with
 * the sample atlas, whose famille f1 allows only the complete ventilation and whose home is Paris
 * by familles. Needs a display (run under xvfb-run).
 */
class VentilationNameSelectorDialogTest extends WithTemporaryHome {

    private MainFrame mainFrame;

    @BeforeAll
    static void needsDisplay() {
        // Skips the whole class on a headless run, since the program opens real windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
    }

    @AfterEach
    void disposeFrame() throws Exception {
        if (mainFrame != null) {
            SwingUtilities.invokeAndWait(mainFrame::dispose);
        }
    }

    @Test
    void goingHomeSelectsTheHomeNameAllowedForTheHomeRoot() throws Exception {
        Session sample = AtlasFixture.sample();
        Contexte f1 = sample.getAtlas().getStructure().getGrilleDesFamilles().getContexteByIdctxt("f1");
        // The allowed ventilations are stored as the URI string of the complete ventilation, under
        // the ventilations attribute key.
        sample.getAtlasEditor().putAttribute(f1, AttributeBuilder.toAttribute(AtlasAttributes.VENTILATIONS_KEY, CleanedString.newInstance(VentilationUtils.VENTILATION_COMPLETE.toUriString())));
        sample.setHomeNavigationKey(new NavigationKey(AtlasFixture.descripteur(sample.getAtlas(), "Paris"), VentilationUtils.VENTILATION_BYFAMILLE));
        File file = home.resolve("atlas.dsmd").toFile();
        // Saved to a file because the program is started with the file path, not with this
        // session.
        DsmdIO.saveSession(sample, file);
        DesmodoConf iniConf = new DesmodoConf(new DefaultDeclinaison());
        iniConf.setBoolean("user.plaf.default", true);
        // Makes the program open the ventilation-name dialog at start, which the window search
        // below relies on.
        iniConf.setBoolean("user.dialog.ventilationnameselector.visible", true);
        // Saved before main runs, so these values are in place when the program reads its
        // configuration.
        iniConf.save();

        Desmodo.main(new String[]{file.getPath()});
        VentilationNameSelectorDialog dialog = null;
        // Only displayable windows count, so a disposed dialog left by an earlier test in the same
        // run is ignored; if several match, the last one found is kept.
        for (Window window : Window.getWindows()) {
            if (window.isDisplayable() && (window instanceof VentilationNameSelectorDialog)) {
                dialog = (VentilationNameSelectorDialog) window;
            }
        }
        assertNotNull(dialog, "the ventilation names are not shown");
        // The dialog's owner is taken as the main frame, disposed after the test.
        mainFrame = (MainFrame) dialog.getOwner();
        Navigation navigation = mainFrame.getSessionFactory().getCurrentSession().getNavigation();
        Descripteur chat = AtlasFixture.descripteur(navigation.getSession().getAtlas(), "chat");
        JList list = findList(dialog);
        // The three navigation calls run as one task on the event thread; invokeAndWait waits for
        // it before the selection is read.
        SwingUtilities.invokeAndWait(() -> {
            navigation.changeVentilationRoot(chat);
            navigation.changeVentilationName(VentilationUtils.VENTILATION_COMPLETE);
            // Root and name change at once: byfamille, refused for chat, is allowed for Paris.
            navigation.goHome();
        });
        // Names are compared by their URI strings.
        assertEquals(VentilationUtils.VENTILATION_BYFAMILLE.toUriString(), ((VentilationNameItem) list.getSelectedValue()).getVentilationName().toUriString());
    }

    /**
     * Depth-first search returning the first JList found, or null when there is none.
     */
    private static JList findList(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JList) {
                return (JList) component;
            }
            if (component instanceof Container) {
                JList list = findList((Container) component);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
