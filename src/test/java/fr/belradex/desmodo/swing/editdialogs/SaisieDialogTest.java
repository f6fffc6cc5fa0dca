/*
 * Drives the modal SaisieDialog on a fresh session that holds three descripteurs without famille.
 * Each test stores a tab index in DesmodoConf to choose the tab, then calls show, which installs a
 * window listener before building the dialog on the event thread: when the SaisieDialog opens, the
 * test's driver fills a field and clicks accept, and every MessageDialog that opens is recorded in
 * messages and disposed. After show returns, the tests check the atlas liens, the compound events
 * and the values the dialog wrote back to the configuration. findAll walks the component tree
 * depth first and is package visible, so DescripteurEditDialogTest reuses it.
 */
package fr.belradex.desmodo.swing.editdialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.event.CompoundAtlasEvent;
import net.ixsavex.atlas.event.CompoundAtlasEventListener;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.display.PositiveIntegerTextField;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The write-mode "saisie" of a secteur heading, driven through the modal SaisieDialog as
 * BordureOptionsDialog's SAISIE_TYPE choice opens it: fields are set and Accept clicked from
 * inside the dialog's event loop. Needs a display (run under xvfb-run).
 */
class SaisieDialogTest extends WithTemporaryHome {

    private DesmodoConf desmodoConf;
    private DesmodoSession session;
    private Descripteur chat;
    private Descripteur chien;
    private Descripteur souris;
    /**
     * Hors-grille contexte of the structure, the secteur of every lien hiérarchique the tests
     * create or check.
     */
    private Contexte horsgrille;
    /** Text of every MessageDialog shown, in order. */
    private final List<String> messages = new ArrayList<String>();

    @BeforeEach
    void openSession() throws Exception {
        // Set before newSessionSource so the session's atlas comes from this factory.
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
        desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        session = DesmodoSession.newInstance(SessionIO.newSessionSource(), null, desmodoConf, null);
        // All three without famille, listed in this order: chat is number 1, souris number 3.
        chat = SessionUtils.createDescripteur(session, "chat");
        chien = SessionUtils.createDescripteur(session, "chien");
        souris = SessionUtils.createDescripteur(session, "souris");
        horsgrille = StructureUtils.getHorsgrilleContexte(session.getAtlas().getStructure());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void numberPicksExistingDescripteurAsFilsOfTheSecteurLien() throws Exception {
        // Tab 0 takes a number: with chat, chien and souris listed in that order, "3" designates
        // souris.
        desmodoConf.setInteger("user.dialog.saisie.tabindex", 0);
        SaisieDialog dialog = show(new LienSimpleParameters(chat, horsgrille), d -> {
            // find matches the exact class, so only a field whose class is
            // PositiveIntegerTextField itself is filled.
            find(d, PositiveIntegerTextField.class).setText("3");
            accept(d);
        });
        // messages is passed as the failure text, so the text of any error dialog shows up in the
        // report.
        assertTrue(messages.isEmpty(), messages.toString());
        assertTrue(dialog.isNotCancelled());
        LienHierarchiqueGroup group = LiensUtils.getLienHierarchiqueGroup(session.getAtlas().getLiens(), chat, horsgrille);
        // Exactly one lien under chat in the hors-grille secteur, with souris as its fils.
        assertEquals(1, group.getLienHierarchiqueCount());
        assertEquals(souris, group.getLienHierarchique(0).getDescripteurFils());
        // The dialog also stores the lien type it used in the configuration.
        assertEquals("lienhierarchique_aval", desmodoConf.getString("user.liensimple.type"));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void newLibelleCreatesDescripteurLinkedToBothInOneCompoundEvent() throws Exception {
        // Tab 1 takes a new libellé instead of a number.
        desmodoConf.setInteger("user.dialog.saisie.tabindex", 1);
        List<String> compoundEvents = new ArrayList<String>();
        // Records the name of each compound event as it starts, to show how the dialog groups its
        // changes.
        session.getAtlas().addCompoundAtlasEventListener(new CompoundAtlasEventListener() {

            public void startCompoundAtlasEvent(CompoundAtlasEvent event) {
                compoundEvents.add(event.getName());
            }

            public void endCompoundAtlasEvent(CompoundAtlasEvent event) {
            }

            public void externalEventInserted(CompoundAtlasEvent event) {
            }
        });
        SaisieDialog dialog = show(new LienCroiseParameters(chat, chien), d -> {
            // The spaces around the text are not kept: "  Lapin " is expected back as "Lapin".
            find(d, JTextField.class).setText("  Lapin ");
            accept(d);
        });
        assertTrue(messages.isEmpty(), messages.toString());
        assertTrue(dialog.isNotCancelled());
        // One compound event named "saisie" covers the new descripteur and both of its liens.
        assertEquals(List.of("saisie"), compoundEvents);
        Descripteur lapin = filsHorsgrille(chat);
        // The same descripteur is fils of both chat and chien, and it is not souris, so it was
        // created rather than picked.
        assertEquals(lapin, filsHorsgrille(chien));
        assertNotEquals(souris, lapin);
        assertEquals("Lapin", lapin.getLibelleString(SessionUtils.getWorkingLangInteger(session), false));
        // The tab in use is kept in the configuration for the next opening.
        assertEquals(1, desmodoConf.getInteger("user.dialog.saisie.tabindex"));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void existingLienIsRefusedWithMessageAndDialogStaysOpen() throws Exception {
        // Creates beforehand the very lien chat to souris in hors-grille that tab 0 with "3" would
        // add.
        SessionUtils.createLienHierarchique(session, chat.getCode(), souris.getCode(), horsgrille.getCode());
        desmodoConf.setInteger("user.dialog.saisie.tabindex", 0);
        // Written by the driver on the event thread and read after show returns.
        boolean[] openAfterRefusal = new boolean[1];
        SaisieDialog dialog = show(new LienSimpleParameters(chat, horsgrille), d -> {
            find(d, PositiveIntegerTextField.class).setText("3");
            accept(d);
            // Read right after the click: the refused accept leaves the dialog displayable instead
            // of closing it.
            openAfterRefusal[0] = d.isDisplayable();
            // Disposed here because the refusal keeps the dialog open; the finally in show
            // disposes it again.
            d.dispose();
        });
        // The refusal shows exactly one message, the localized lienexistant error.
        assertEquals(List.of(desmodoConf.locFenetre("dlg_msgerror_lienexistant")), messages);
        assertTrue(openAfterRefusal[0]);
        // Closed by dispose instead of a successful accept, the dialog counts as cancelled.
        assertFalse(dialog.isNotCancelled());
        // Still a single lien: the refused saisie added nothing.
        assertEquals(1, LiensUtils.getLienHierarchiqueGroup(session.getAtlas().getLiens(), chat, horsgrille).getLienHierarchiqueCount());
        // The dialog's compound event was closed: a new one can start.
        SessionUtils.createDescripteur(session, "après");
    }

    /**
     * Asserts that pere has exactly one lien in the hors-grille secteur and returns that lien's
     * fils.
     */
    private Descripteur filsHorsgrille(Descripteur pere) {
        LienHierarchiqueGroup group = LiensUtils.getLienHierarchiqueGroup(session.getAtlas().getLiens(), pere, horsgrille);
        assertEquals(1, group.getLienHierarchiqueCount());
        return group.getLienHierarchique(0).getDescripteurFils();
    }

    /**
     * Opens the dialog on the event thread; driver runs inside its modal loop once it is open.
     * Every MessageDialog is recorded and closed.
     */
    private SaisieDialog show(SaisieParameters parameters, Consumer<SaisieDialog> driver) throws Exception {
        // Registered for the whole toolkit, so both the SaisieDialog and any MessageDialog opened
        // from inside its modal loop reach this handler on the event thread.
        AWTEventListener listener = new AWTEventListener() {

            public void eventDispatched(AWTEvent event) {
                if (event.getID() != WindowEvent.WINDOW_OPENED) {
                    return;
                }
                Window window = ((WindowEvent) event).getWindow();
                if (window instanceof MessageDialog) {
                    // Takes the text of the message's first JTextArea of that exact class before
                    // disposing the window.
                    messages.add(find((MessageDialog) window, JTextArea.class).getText());
                    window.dispose();
                } else if (window instanceof SaisieDialog) {
                    SaisieDialog dialog = (SaisieDialog) window;
                    try {
                        driver.accept(dialog);
                    } finally {
                        // A dialog left open would block the test.
                        dialog.dispose();
                    }
                }
            }
        };
        SaisieDialog[] dialog = new SaisieDialog[1];
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // Blocks until the lambda has finished, after the modal dialog has run the driver and
            // been disposed in the listener's finally.
            SwingUtilities.invokeAndWait(() -> dialog[0] = new SaisieDialog(null, desmodoConf, session, parameters));
        } finally {
            // Removed even if construction throws, so the listener does not outlive this test.
            Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
        }
        return dialog[0];
    }

    private static void accept(SaisieDialog dialog) {
        // The button is matched by its localized accept label.
        String text = GridBagLayoutDialog.localize("button_accept");
        for (AbstractButton button : findAll(dialog, AbstractButton.class)) {
            if (text.equals(button.getText())) {
                // A disabled accept button fails the test instead of a click that would do
                // nothing.
                assertTrue(button.isEnabled());
                button.doClick();
                return;
            }
        }
        // Reached only when no button carries the accept label.
        fail("no accept button");
    }

    /**
     * First component of exactly that class, depth first.
     */
    private static <T extends Component> T find(Container container, Class<T> type) {
        for (T component : findAll(container, type)) {
            // findAll also returns subclasses; this check keeps only a component whose class is
            // type itself, and null comes back when none matches.
            if (component.getClass() == type) {
                return component;
            }
        }
        return null;
    }

    static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        // Pre-order: a matching container comes before its own children, and its children before
        // its later siblings; a panel holding fields A and B, followed by a field C, yields A, B,
        // C.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            // A matching component that is itself a container is still searched, so nested matches
            // are found too.
            if (component instanceof Container) {
                result.addAll(findAll((Container) component, type));
            }
        }
        return result;
    }

}
