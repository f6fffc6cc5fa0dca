package fr.belradex.desmodo.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * A name typed in the chooser gets the extension of the single-type filter (FileFilters gives it
 * with its dot), never twice; the two-type Desmodo filter adds none.
 */
class DesmodoFileChooserTest {

    private static File corrected(short filterType, File selected) {
        DesmodoFileChooser chooser = new DesmodoFileChooser("test", filterType, selected.getParent());
        chooser.setSelectedFile(selected);
        return chooser.getCorrectedFile();
    }

    @Test
    void singleTypeFilterAddsItsExtension() {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        assertEquals(new File(dir, "carte.png"), corrected(DesmodoFileChooser.PNG_FILTER, new File(dir, "carte")));
        assertEquals(new File(dir, "carte.png"), corrected(DesmodoFileChooser.PNG_FILTER, new File(dir, "carte.png")));
        assertEquals(new File(dir, "tables.sxc"), corrected(DesmodoFileChooser.SXC_FILTER, new File(dir, "tables")));
        assertEquals(new File(dir, "atlas"), corrected(DesmodoFileChooser.ALL_DMS_FILTER, new File(dir, "atlas")));
    }

}
