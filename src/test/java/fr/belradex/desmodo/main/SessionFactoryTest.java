/*
 * Drives SessionFactory against real session files in a per-test temporary folder. Atlases are
 * built with writeAtlas, then opened, changed through SessionUtils, saved, and reopened through a
 * new SessionFactory so their descripteurs can be counted. Before any factory call that shows a
 * modal dialog, the test starts a background thread with answer or driveChooser. That thread polls
 * the open windows, clicks the wanted button or fills and approves the chooser on the event
 * thread, and so lets the blocked call return. user.home and the atlas factory are set once for
 * the whole class, while each test gets a new DesmodoConf and SessionFactory.
 */
package fr.belradex.desmodo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.display.FileFilters;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MnemonicParse;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SessionFactory as Desmodo.main joins it: the atlasimpl factory in SessionIO, a DesmodoConf on
 * DefaultDeclinaison, user.home in a temporary folder. The messages, questions and file choosers
 * are the real dialogs, answered from a background thread: the tests need a display (run them under
 * Xvfb) and are skipped on a headless JVM.
 */
class SessionFactoryTest {

    /**
     * Static because the home is shared by every test of the class and is set before any
     * DesmodoConf exists.
     */
    private static String savedHome;
    private static Path home;
    /**
     * A per-test folder for the session files, separate from the class-wide home.
     */
    @TempDir
    Path dir;
    private DesmodoConf desmodoConf;
    private SessionFactory sessionFactory;

    @BeforeAll
    static void setUpProgram() throws Exception {
        // On a headless JVM the assumption stops here, before user.home is changed, so restoreHome
        // finds savedHome null and leaves the property alone.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        home = Files.createTempDirectory("desmodo-home");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
    }

    @AfterAll
    static void restoreHome() {
        if (savedHome != null) {
            System.setProperty("user.home", savedHome);
        }
    }

    @BeforeEach
    void setUp() {
        // A new conf and factory for each test, so no current session carries over from one test
        // to the next.
        desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        sessionFactory = new SessionFactory(desmodoConf);
    }

    @Test
    void opensDsmdAndSavesItIntoTheSameFile() throws Exception {
        File file = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession session = sessionFactory.openSession(file);
        assertNotNull(session);
        assertSame(session, sessionFactory.getCurrentSession());
        assertEquals(file, session.getSessionConf().getFile("trans.file"));
        // writeAtlas put a single descripteur, Chat, into the file.
        assertEquals(1, countDescripteurs(session.getAtlas()));
        // The opening goes to the top of the recent list and its folder becomes the working one.
        assertEquals(file.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));
        assertEquals(dir.toFile().getAbsoluteFile(), desmodoConf.getDirectory("user.workingdir").getAbsoluteFile());

        SessionUtils.createDescripteur(session, "Chien");
        assertTrue(isUnsaved(session));
        // With false, the factory saves into the session's own file and shows no chooser;
        // savesAsCrtxmlAndAsTemplateThroughTheChooser passes true.
        assertTrue(sessionFactory.saveCurrentSession(false));
        assertFalse(isUnsaved(session));
        // The .dsmd file keeps its dsmd root element after the save.
        assertEquals("dsmd", readRootName(file));
        // Reopened by a new factory, the file now holds Chat and Chien: 2.
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));
    }

    @Test
    void savesACrtxmlSessionInTheOldFormat() throws Exception {
        // writeAtlas writes both names through DsmdIO.saveSession, yet this file gets the carto
        // root, so the extension decides the format.
        File file = writeAtlas("ancien.crtxml", "Chat");
        assertEquals("carto", readRootName(file));
        DesmodoSession session = sessionFactory.openSession(file);
        SessionUtils.createDescripteur(session, "Chien");
        assertTrue(sessionFactory.saveCurrentSession(false));
        // Saving keeps the old carto format rather than switching the file to dsmd.
        assertEquals("carto", readRootName(file));
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));
    }

    @Test
    void refusesFilesThatAreNotReadableSessions() throws Exception {
        File good = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession current = sessionFactory.openSession(good);
        File garbled = dir.resolve("garbled.dsmd").toFile();
        // A truncated XML file and a well-formed file with another root element test two different
        // failures.
        Files.writeString(garbled.toPath(), "<dsmd version=\"1.0\"><conf>", StandardCharsets.UTF_8);
        File foreign = dir.resolve("page.dsmd").toFile();
        Files.writeString(foreign.toPath(), "<html><body/></html>", StandardCharsets.UTF_8);
        String errorTitle = desmodoConf.locFenetre("openerror_title");
        String ok = GridBagLayoutDialog.localize("button_ok");

        // The answer thread is started before the call, because openSession does not return while
        // its modal error dialog is open.
        CompletableFuture<String> garbledMessage = answer(errorTitle, ok);
        assertNull(sessionFactory.openSession(garbled));
        CompletableFuture<String> foreignMessage = answer(errorTitle, ok);
        assertNull(sessionFactory.openSession(foreign));
        // The futures are read only after both calls have returned. The garbled file gives the
        // sessionio file exception message, and the foreign file names its unexpected root
        // element, html.
        assertTrue(garbledMessage.join().contains(desmodoConf.locLogging("severe.sessionio.fileexception", garbled.getPath())), garbledMessage.join());
        assertTrue(foreignMessage.join().contains(desmodoConf.locFenetre("openerror_rootelement", "html")), foreignMessage.join());
        // The failed openings leave the current session in place and out of the recent list.
        assertSame(current, sessionFactory.getCurrentSession());
        assertEquals(good.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));
    }

    @Test
    void closesOnlyWhenNothingUnsavedWouldBeLost() throws Exception {
        File file = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession session = sessionFactory.openSession(file);
        SessionUtils.createDescripteur(session, "Chien");
        String title = desmodoConf.locFenetre("unsaved_title");

        // Cancel keeps the session open, so closeCurrentSession returns false.
        CompletableFuture<String> question = answer(title, GridBagLayoutDialog.localize("button_cancel"));
        assertFalse(sessionFactory.closeCurrentSession(false));
        assertEquals(desmodoConf.locFenetre("unsaved_msg_close", file.getPath()), question.join());
        assertSame(session, sessionFactory.getCurrentSession());

        // Saving writes the file, then closes; on exit the question has its own wording.
        question = answer(title, desmodoConf.locFenetre("unsaved_bt_save"));
        // true means the program is exiting, which selects the unsaved_msg_exit wording checked
        // below.
        assertTrue(sessionFactory.closeCurrentSession(true));
        assertEquals(desmodoConf.locFenetre("unsaved_msg_exit", file.getPath()), question.join());
        assertNull(sessionFactory.getCurrentSession());
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));

        // Not saving replaces the session and leaves the file as it was.
        SessionUtils.createDescripteur(sessionFactory.openSession(file), "Souris");
        question = answer(title, desmodoConf.locFenetre("unsaved_bt_discard"));
        assertNotNull(sessionFactory.openNewSession());
        // join only waits until the question has been answered; its text is not checked here.
        question.join();
        // Still 2, because Souris was never written.
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));
    }

    @Test
    void savesAsCrtxmlAndAsTemplateThroughTheChooser() throws Exception {
        File file = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession session = sessionFactory.openSession(file);

        // A name typed without extension gets the one of the chosen filter.
        driveChooser(chooser -> {
            chooser.setFileFilter(FileFilters.CRTXML_FILE);
            chooser.setSelectedFile(new File(dir.toFile(), "copie"));
        });
        // true asks for a new file through the chooser, which the thread started by driveChooser
        // sets to the CRTXML filter and the name copie.
        assertTrue(sessionFactory.saveCurrentSession(true));
        // The name copie plus the extension of the CRTXML filter.
        File copy = new File(dir.toFile(), "copie.crtxml");
        assertEquals("carto", readRootName(copy));
        // After a save-as, the session's file and the top of the recent list both move to the
        // copy.
        assertEquals(copy, session.getSessionConf().getFile("trans.file"));
        assertEquals(copy.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));

        // No filter is set here, so the name modele gets .dsmd, as the path reopened below shows.
        driveChooser(chooser -> chooser.setSelectedFile(new File(dir.toFile(), "modele")));
        sessionFactory.saveCurrentSessionAsTemplate();
        // The template keeps the structure only and reopens as a new, untitled session.
        DesmodoSession fromTemplate = new SessionFactory(desmodoConf).openSession(new File(dir.toFile(), "modele.dsmd"));
        assertTrue(fromTemplate.isFromTemplate());
        assertNull(fromTemplate.getSessionConf().getFile("trans.file"));
        assertEquals(0, countDescripteurs(fromTemplate.getAtlas()));
        // Saving as a template leaves the session's own file unchanged.
        assertEquals(copy, session.getSessionConf().getFile("trans.file"));
    }

    /**
     * Writes an atlas holding one descripteur per libellé, built through a new session of another
     * factory.
     */
    private File writeAtlas(String name, String... libelles) throws Exception {
        // A separate factory, so building the file leaves this test's factory without a current
        // session.
        DesmodoSession session = new SessionFactory(desmodoConf).openNewSession();
        for (String libelle : libelles) {
            SessionUtils.createDescripteur(session, libelle);
        }
        File file = dir.resolve(name).toFile();
        // Writes straight through DsmdIO rather than through the factory; the extension of name
        // decides the root element, as savesACrtxmlSessionInTheOldFormat checks.
        DsmdIO.saveSession(session, file);
        return file;
    }

    private static int countDescripteurs(Atlas atlas) {
        // Counts only the descripteurs in the structure's no-family context; the counts asserted
        // in these tests expect every descripteur created through SessionUtils to be there.
        return atlas.getDescripteurs().getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(atlas.getStructure())).getDescripteurCount();
    }

    private static boolean isUnsaved(DesmodoSession session) {
        SessionConf sessionConf = session.getSessionConf();
        // A session counts as unsaved when either its atlas or its conf holds unsaved changes.
        return sessionConf.getBoolean("trans.unsaved.atlas") || sessionConf.getBoolean("trans.unsaved.conf");
    }

    private static String readRootName(File file) throws Exception {
        // Parses the whole file with a default DOM parser and returns the root element's name, for
        // example dsmd or carto.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getTagName();
    }

    /**
     * Waits in the background for the next file chooser to show, lets the consumer fill it and
     * approves it.
     */
    private static void driveChooser(Consumer<JFileChooser> consumer) {
        Thread thread = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    // Only a showing JDialog whose content pane has a JFileChooser as its first
                    // component is taken for the chooser.
                    if ((window instanceof JDialog) && (window.isShowing())) {
                        java.awt.Container contentPane = ((JDialog) window).getContentPane();
                        if ((contentPane.getComponentCount() > 0) && (contentPane.getComponent(0) instanceof JFileChooser)) {
                            JFileChooser chooser = (JFileChooser) contentPane.getComponent(0);
                            // The consumer and approveSelection run on the event thread; approving
                            // closes the chooser, so the save call waiting on it can go on.
                            SwingUtilities.invokeLater(() -> {
                                consumer.accept(chooser);
                                chooser.approveSelection();
                            });
                            // The thread ends after the first chooser it finds, so each call
                            // handles exactly one chooser.
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        });
        // A daemon thread, so a thread still polling does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Waits in the background for the next dialog titled title to show, clicks its button
     * labelled buttonText in the event thread and gives the text of its message. Should no such
     * dialog show, every shown dialog is closed, so that the test fails instead of waiting.
     */
    private static CompletableFuture<String> answer(String title, String buttonText) {
        CompletableFuture<String> message = new CompletableFuture<String>();
        Thread thread = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (Window window : Window.getWindows()) {
                    // Takes the first showing Dialog whose title matches exactly.
                    if ((window instanceof Dialog) && (window.isShowing()) && (title.equals(((Dialog) window).getTitle()))) {
                        SwingUtilities.invokeLater(() -> {
                            // The message is read before the click, while the dialog is still
                            // open; it is the text of the first text area found in the dialog.
                            message.complete(findAll(window, JTextArea.class).get(0).getText());
                            // The wanted label is passed through MnemonicParse before it is
                            // compared with each button's text.
                            String text = new MnemonicParse(buttonText).getText();
                            findAll(window, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElseThrow().doClick();
                        });
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ie) {
                    // An interrupt leads to the same failure path as a timeout.
                    break;
                }
            }
            // join on the future then throws a CompletionException that wraps this AssertionError.
            message.completeExceptionally(new AssertionError("no dialog " + title));
            SwingUtilities.invokeLater(() -> {
                for (Window window : Window.getWindows()) {
                    if ((window instanceof Dialog) && (window.isShowing())) {
                        window.dispose();
                    }
                }
            });
        });
        thread.setDaemon(true);
        thread.start();
        return message;
    }

    /**
     * The same depth-first walk of the component tree as in HelpMenuTest, collecting every
     * component of the type.
     */
    private static <T extends Component> List<T> findAll(Container container, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                list.add(type.cast(component));
            }
            if (component instanceof Container) {
                list.addAll(findAll((Container) component, type));
            }
        }
        return list;
    }

}
