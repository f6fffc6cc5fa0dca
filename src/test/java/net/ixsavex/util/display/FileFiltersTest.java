/*
 * Checks the FileFilters constants against real files and a directory created in a JUnit temporary
 * directory, so accept sees actual file-system entries and not just names.
 */
package net.ixsavex.util.display;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the file chooser shows under each filter: files of the filter's extensions, in any case,
 * and always the directories to move through.
 */
class FileFiltersTest {

    @TempDir
    Path tempDir;

    @Test
    void filtersMatchTheirExtensionsAndKeepDirectories() throws Exception {
        // The upper-case "DSMD" extension must still match DSMD_FILE, so extension matching
        // ignores case.
        File dsmd = Files.createFile(tempDir.resolve("atlas.DSMD")).toFile();
        File crtxml = Files.createFile(tempDir.resolve("ancien.crtxml")).toFile();
        // The directory's name ends in .png, so under PNG_FILE both the directory rule and the
        // extension rule would accept it. DIR, which refuses the plain file dsmd, is the filter
        // that tells the two apart.
        File subDir = Files.createDirectory(tempDir.resolve("sub.png")).toFile();
        assertTrue(FileFilters.DSMD_FILE.accept(dsmd));
        assertFalse(FileFilters.DSMD_FILE.accept(crtxml));
        // DESMODO_FILES takes both extensions, dsmd and crtxml, while each single-type filter
        // refuses the other one.
        assertTrue(FileFilters.DESMODO_FILES.accept(dsmd));
        assertTrue(FileFilters.DESMODO_FILES.accept(crtxml));
        assertFalse(FileFilters.PNG_FILE.accept(crtxml));
        assertTrue(FileFilters.PNG_FILE.accept(subDir));
        assertTrue(FileFilters.DIR.accept(subDir));
        assertFalse(FileFilters.DIR.accept(dsmd));
    }

}
