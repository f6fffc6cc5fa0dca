/*
 * Writes an .ini holding bounds for the grille dialog into the temporary home's .desmodo folder.
 * It then builds a DesmodoConf from a declinaison whose name, boundstest, matches that file, and
 * checks GridBagLayoutDialog's bounds before and after save. Those bounds are static state keyed
 * by dialog class name, so forgetBounds clears both keys after each test.
 */
package fr.belradex.desmodo.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.belradex.desmodo.ActionFilter;
import fr.belradex.desmodo.Declinaison;
import fr.belradex.desmodo.WithTemporaryHome;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.primitives.IntegerListUtils;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Dialog bounds kept between two runs: the .ini values reach GridBagLayoutDialog when the conf is
 * built, and the bounds the dialogs recorded are written back by save(). Needs a display, since
 * DesmodoConf.testBounds reads the screen size (run under xvfb-run).
 */
class DesmodoConfBoundsTest extends WithTemporaryHome {

    /**
     * Keys of GridBagLayoutDialog's bounds: the class names of the two dialogs.
     */
    private static final String GRILLE = "fr.belradex.desmodo.swing.structuredialogs.GrilleDialog";
    private static final String LIENORDER = "fr.belradex.desmodo.swing.editdialogs.LienOrderDialog";

    @AfterEach
    void forgetBounds() {
        GridBagLayoutDialog.setBounds(GRILLE, null);
        GridBagLayoutDialog.setBounds(LIENORDER, null);
    }

    @Test
    void boundsGoFromIniToDialogsAndBack() throws Exception {
        Path iniFile = home.resolve(".desmodo").resolve("boundstest.ini");
        Files.createDirectories(iniFile.getParent());
        // Written in ISO-8859-1, the encoding Properties.load reads. Only the grille key is set,
        // so the lienorder dialog must start with no bounds.
        try (Writer writer = Files.newBufferedWriter(iniFile, StandardCharsets.ISO_8859_1)) {
            writer.write("fr.belradex.desmodo.user.dialog.grille.bounds=10,20,300,200\n");
        }
        DesmodoConf desmodoConf = new DesmodoConf(new TestDeclinaison());
        assertEquals(new Rectangle(10, 20, 300, 200), GridBagLayoutDialog.getBounds(GRILLE));
        assertNull(GridBagLayoutDialog.getBounds(LIENORDER));
        // Clearing grille and setting lienorder stands for what the dialogs record before save.
        GridBagLayoutDialog.setBounds(GRILLE, null);
        GridBagLayoutDialog.setBounds(LIENORDER, new Rectangle(30, 40, 250, 150));
        desmodoConf.save();
        Properties saved = new Properties();
        try (InputStream input = new FileInputStream(iniFile.toFile())) {
            saved.load(input);
        }
        assertEquals("30,40,250,150", saved.getProperty("fr.belradex.desmodo.user.dialog.lienorder.bounds"));
        // A cleared dialog is saved as 0,0,-1,-1 rather than being dropped from the file.
        assertEquals("0,0,-1,-1", saved.getProperty("fr.belradex.desmodo.user.dialog.grille.bounds"));
    }


    /**
     * Only the name and the language list carry values. The other methods return null, or a filter
     * that allows every action.
     */
    private static class TestDeclinaison implements Declinaison {

        public String getName() {
            return "boundstest";
        }

        public Properties getDefaultConf() {
            return null;
        }

        public IntegerList getAvailableLangIntegerList() {
            // "fr", see SessionConf's lang.current default.
            return IntegerListUtils.fromLangInteger(-1927282688);
        }

        public ResourceLocalisation getActionLocalisation(Locale locale) {
            return null;
        }

        public ResourceLocalisation getDeclinaisonLocalisation(Locale locale) {
            return null;
        }

        public ActionFilter[] getAvailableActionFilterArray() {
            // One filter, named _default, that allows every macrokey.
            return new ActionFilter[]{new ActionFilter() {

                public String getName() {
                    return "_default";
                }

                public boolean allowAction(String macrokey) {
                    return true;
                }

            }};
        }

    }

}
