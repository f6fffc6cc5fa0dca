package fr.belradex.desmodo.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.display.FileFilters;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SessionFactory as Desmodo.main joins it: the atlasimpl factory in SessionIO, a DesmodoConf on
 * DefaultDeclinaison, user.home in a temporary folder. The file-chooser paths (save as, template)
 * need a display and are skipped without one; the error and question paths are checked without a
 * display, where the factory writes to the error output and answers questions by cancel.
 */
class SessionFactoryTest {

    private static String savedHome;
    private static Path home;
    @TempDir
    Path dir;
    private DesmodoConf desmodoConf;
    private SessionFactory sessionFactory;

    @BeforeAll
    static void setUpProgram() throws Exception {
        home = Files.createTempDirectory("desmodo-home");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    @BeforeEach
    void setUp() {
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
        assertEquals(1, countDescripteurs(session.getAtlas()));
        // The opening goes to the top of the recent list and its folder becomes the working one.
        assertEquals(file.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));
        assertEquals(dir.toFile().getAbsoluteFile(), desmodoConf.getDirectory("user.workingdir").getAbsoluteFile());

        SessionUtils.createDescripteur(session, "Chien");
        assertTrue(isUnsaved(session));
        assertTrue(sessionFactory.saveCurrentSession(false));
        assertFalse(isUnsaved(session));
        assertEquals("dsmd", readRootName(file));
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));
    }

    @Test
    void savesACrtxmlSessionInTheOldFormat() throws Exception {
        File file = writeAtlas("ancien.crtxml", "Chat");
        assertEquals("carto", readRootName(file));
        DesmodoSession session = sessionFactory.openSession(file);
        SessionUtils.createDescripteur(session, "Chien");
        assertTrue(sessionFactory.saveCurrentSession(false));
        assertEquals("carto", readRootName(file));
        assertEquals(2, countDescripteurs(new SessionFactory(desmodoConf).openSession(file).getAtlas()));
    }

    @Test
    void refusesFilesThatAreNotReadableSessions() throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless(), "error dialogs need no display here");
        File good = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession current = sessionFactory.openSession(good);
        File garbled = dir.resolve("garbled.dsmd").toFile();
        Files.writeString(garbled.toPath(), "<dsmd version=\"1.0\"><conf>", StandardCharsets.UTF_8);
        File foreign = dir.resolve("page.dsmd").toFile();
        Files.writeString(foreign.toPath(), "<html><body/></html>", StandardCharsets.UTF_8);

        String errors = captureErrors(() -> {
            assertNull(sessionFactory.openSession(garbled));
            assertNull(sessionFactory.openSession(foreign));
        });
        // The failed openings leave the current session in place and out of the recent list.
        assertSame(current, sessionFactory.getCurrentSession());
        assertEquals(good.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));
        assertTrue(errors.contains(desmodoConf.locLogging("severe.sessionio.fileexception", garbled.getPath())), errors);
        assertTrue(errors.contains(desmodoConf.locFenetre("openerror_rootelement", "html")), errors);
    }

    @Test
    void closesOnlyWhenNothingUnsavedWouldBeLost() throws Exception {
        assumeTrue(GraphicsEnvironment.isHeadless(), "the save question needs no display here");
        DesmodoSession session = sessionFactory.openSession(writeAtlas("atlas.dsmd", "Chat"));
        SessionUtils.createDescripteur(session, "Chien");
        // Without a display the save question is answered by cancel: the session stays.
        captureErrors(() -> {
            assertFalse(sessionFactory.closeCurrentSession(false));
            assertNull(sessionFactory.openNewSession());
        });
        assertSame(session, sessionFactory.getCurrentSession());
        assertTrue(sessionFactory.saveCurrentSession(false));
        assertTrue(sessionFactory.closeCurrentSession(true));
        assertNull(sessionFactory.getCurrentSession());
    }

    @Test
    void savesAsCrtxmlAndAsTemplateThroughTheChooser() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "file choosers need a display");
        File file = writeAtlas("atlas.dsmd", "Chat");
        DesmodoSession session = sessionFactory.openSession(file);

        // A name typed without extension gets the one of the chosen filter.
        driveChooser(chooser -> {
            chooser.setFileFilter(FileFilters.CRTXML_FILE);
            chooser.setSelectedFile(new File(dir.toFile(), "copie"));
        });
        assertTrue(sessionFactory.saveCurrentSession(true));
        File copy = new File(dir.toFile(), "copie.crtxml");
        assertEquals("carto", readRootName(copy));
        assertEquals(copy, session.getSessionConf().getFile("trans.file"));
        assertEquals(copy.getAbsoluteFile().toURI(), desmodoConf.getURIList().get(0));

        driveChooser(chooser -> chooser.setSelectedFile(new File(dir.toFile(), "modele")));
        sessionFactory.saveCurrentSessionAsTemplate();
        // The template keeps the structure only and reopens as a new, untitled session.
        DesmodoSession fromTemplate = new SessionFactory(desmodoConf).openSession(new File(dir.toFile(), "modele.dsmd"));
        assertTrue(fromTemplate.isFromTemplate());
        assertNull(fromTemplate.getSessionConf().getFile("trans.file"));
        assertEquals(0, countDescripteurs(fromTemplate.getAtlas()));
        assertEquals(copy, session.getSessionConf().getFile("trans.file"));
    }

    /**
     * Writes an atlas holding one descripteur per libellé, built through a new session of another
     * factory.
     */
    private File writeAtlas(String name, String... libelles) throws Exception {
        DesmodoSession session = new SessionFactory(desmodoConf).openNewSession();
        for (String libelle : libelles) {
            SessionUtils.createDescripteur(session, libelle);
        }
        File file = dir.resolve(name).toFile();
        DsmdIO.saveSession(session, file);
        return file;
    }

    private static int countDescripteurs(Atlas atlas) {
        return atlas.getDescripteurs().getInFamilleDescripteurList(StructureUtils.getSansfamilleContexte(atlas.getStructure())).getDescripteurCount();
    }

    private static boolean isUnsaved(DesmodoSession session) {
        SessionConf sessionConf = session.getSessionConf();
        return sessionConf.getBoolean("trans.unsaved.atlas") || sessionConf.getBoolean("trans.unsaved.conf");
    }

    private static String readRootName(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getTagName();
    }

    private static String captureErrors(Runnable runnable) {
        PrintStream savedErr = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            runnable.run();
        } finally {
            System.setErr(savedErr);
        }
        return buffer.toString(StandardCharsets.UTF_8);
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
                    if ((window instanceof JDialog) && (window.isShowing())) {
                        java.awt.Container contentPane = ((JDialog) window).getContentPane();
                        if ((contentPane.getComponentCount() > 0) && (contentPane.getComponent(0) instanceof JFileChooser)) {
                            JFileChooser chooser = (JFileChooser) contentPane.getComponent(0);
                            SwingUtilities.invokeLater(() -> {
                                consumer.accept(chooser);
                                chooser.approveSelection();
                            });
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
        thread.setDaemon(true);
        thread.start();
    }

}
