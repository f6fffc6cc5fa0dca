/*
 * Tests of DesmodoConf that point user.home at a JUnit temporary folder before each test and
 * restore it after, so every conf built by newConf reads and saves its ini under that folder. The
 * round-trip tests set typed values, call save, then build a second conf to read them back. The
 * other tests write the ini by hand through writeIni, then check which keys a new conf takes from
 * the file and which keep their defaults.
 */
package fr.belradex.desmodo.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.awt.Rectangle;
import java.io.File;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DesmodoConf between two runs of the program: save() writes ~/.desmodo/desmodo.ini and the next
 * DesmodoConf reads it, keeping its built-in default for a key the file lacks or holds as bad text.
 */
class DesmodoConfTest implements DesmodoConfKeys {

    /**
     * A new folder for each test, given by JUnit; it is user.home while the test runs.
     */
    @TempDir
    Path home;
    /**
     * Holds the real user.home between useTemporaryHome and restoreHome, so that later tests of
     * the JVM see it again.
     */
    private String savedHome;

    @BeforeEach
    void useTemporaryHome() {
        savedHome = System.getProperty("user.home");
        // Must happen before any DesmodoConf is built: the default working directory checked in
        // keysMissingFromTheIniKeepTheirDefaults is expected to be this folder.
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    /**
     * Each call reads the ini as it is on disk at that moment, so a second call after save plays
     * the part of the program's next start.
     */
    private static DesmodoConf newConf() {
        return new DesmodoConf(new DefaultDeclinaison());
    }

    /**
     * Writes the ini file DefaultDeclinaison ("desmodo") reads, one "key=value" line per entry.
     */
    private void writeIni(String... lines) throws Exception {
        Path iniFile = home.resolve(".desmodo").resolve("desmodo.ini");
        Files.createDirectories(iniFile.getParent());
        // The callers pass bare keys such as svgexport.width, and DesmodoConf.PREFIXE is put
        // before each one as the line is written.
        try (Writer writer = Files.newBufferedWriter(iniFile, StandardCharsets.ISO_8859_1)) {
            for (String line : lines) {
                writer.write(DesmodoConf.PREFIXE + line + "\n");
            }
        }
    }

    @Test
    void typedValuesSurviveSaveAndTheNextStart() {
        // A folder name with a space and one with '=' check that such characters survive the save
        // and reload and give equal File objects.
        File sourceFile = home.resolve("a b").resolve("source.dsmd").toFile();
        File workingDir = home.resolve("travail=1").toFile();
        DesmodoConf desmodoConf = newConf();
        // A negative x checks that the sign survives as well.
        desmodoConf.setRectangle(DC_USER_MAINFRAME_BOUNDS, new Rectangle(-5, 10, 800, 600));
        desmodoConf.setFile(DC_COMPILATION_SOURCEFILE, sourceFile);
        desmodoConf.setDirectory(DC_USER_WORKINGDIR, workingDir);
        desmodoConf.setMessageFormat(DC_EXT_BROWSER_PATTERN, new MessageFormat("firefox -new-tab {0}"));
        desmodoConf.setInteger(DC_USER_DIALOG_SAISIE_TABINDEX, 2);
        desmodoConf.save();
        DesmodoConf reloaded = newConf();
        assertEquals(new Rectangle(-5, 10, 800, 600), reloaded.getRectangle(DC_USER_MAINFRAME_BOUNDS));
        assertEquals(sourceFile, reloaded.getFile(DC_COMPILATION_SOURCEFILE));
        assertEquals(workingDir, reloaded.getDirectory(DC_USER_WORKINGDIR));
        // getWorkingDirectory is expected to read the same user.workingdir key as getDirectory.
        assertEquals(workingDir, reloaded.getWorkingDirectory());
        assertEquals("firefox -new-tab {0}", reloaded.getMessageFormat(DC_EXT_BROWSER_PATTERN).toPattern());
        assertEquals(2, reloaded.getInteger(DC_USER_DIALOG_SAISIE_TABINDEX));
    }

    @Test
    void keysMissingFromTheIniKeepTheirDefaults() throws Exception {
        // Only one key is present: the width comes from the file, and every other value below
        // comes from the built-in defaults.
        writeIni("svgexport.width=1024");
        DesmodoConf desmodoConf = newConf();
        assertEquals(1024, desmodoConf.getPositiveInteger(DC_SVGEXPORT_WIDTH));
        assertEquals(600, desmodoConf.getPositiveInteger(DC_SVGEXPORT_HEIGHT));
        assertEquals(new Rectangle(60, 60, 580, 420), desmodoConf.getRectangle(DC_USER_MAINFRAME_BOUNDS));
        assertEquals(home.toFile(), desmodoConf.getDirectory(DC_USER_WORKINGDIR));
        // An unset browser pattern gives an empty MessageFormat, not null, since toPattern is
        // called on it.
        assertEquals("", desmodoConf.getMessageFormat(DC_EXT_BROWSER_PATTERN).toPattern());
    }

    @Test
    void zeroExportSizeIsStoredAndReadBack() {
        // The export dialogs' size fields give 0 when the user types 0 or leaves them empty.
        DesmodoConf desmodoConf = newConf();
        // 0 is stored even though the setter is named positive. The reload gives 0 back rather
        // than the default, for example 600 for svgexport.height.
        desmodoConf.setPositiveInteger(DC_USER_IMAGEEXPORT_WIDTH, 0);
        desmodoConf.setPositiveInteger(DC_SVGEXPORT_HEIGHT, 0);
        desmodoConf.save();
        DesmodoConf reloaded = newConf();
        assertEquals(0, reloaded.getPositiveInteger(DC_USER_IMAGEEXPORT_WIDTH));
        assertEquals(0, reloaded.getPositiveInteger(DC_SVGEXPORT_HEIGHT));
    }

    @Test
    void massEditLineWrapHasItsOwnKey() {
        DesmodoConf desmodoConf = newConf();
        assertFalse(desmodoConf.getBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP));
        desmodoConf.setBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP, true);
        desmodoConf.save();
        DesmodoConf reloaded = newConf();
        assertTrue(reloaded.getBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP));
        // The ventilationnameselector flag stays false, which shows that setting the mass-edit
        // flag wrote only to its own key.
        assertFalse(reloaded.getBoolean(DC_USER_DIALOG_VENTILATIONNAMESELECTOR_VISIBLE));
    }

    @Test
    void badIniTextKeepsTheDefault() throws Exception {
        // The bad values are a negative level, a rectangle with three numbers instead of four, a
        // tab index that is not a number, and a boolean given as yes.
        writeIni("ui.level=-1", "user.mainframe.bounds=1,2,3", "user.dialog.saisie.tabindex=two", "compilation.recursive=yes");
        DesmodoConf desmodoConf = newConf();
        // Each bad key keeps its default: ui.level stays 1, the bounds stay 60,60,580,420, the tab
        // index stays 0 and compilation.recursive stays true.
        assertEquals(1, desmodoConf.getPositiveInteger(DC_UI_LEVEL));
        assertEquals(new Rectangle(60, 60, 580, 420), desmodoConf.getRectangle(DC_USER_MAINFRAME_BOUNDS));
        assertEquals(0, desmodoConf.getInteger(DC_USER_DIALOG_SAISIE_TABINDEX));
        assertTrue(desmodoConf.getBoolean(DC_COMPILATION_RECURSIVE));
    }

}
