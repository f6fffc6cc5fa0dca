/*
 * Imports tab-separated labels into the session's atlas. The user picks a destination
 * (descriptors, families or one named grille), enters language codes and pastes text. Every change
 * to the two fields or the destination calls importEnabledTest, which enables the import button
 * only when all three inputs are usable. Pressing import calls parse, which cuts the text into
 * lines and each line into tab tokens, then hands that table to DescripteursLibImport or
 * GrilleLibImport according to the destination string. The constructor builds and shows the
 * dialog.
 */
package fr.belradex.desmodo.swing.expertdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.textimport.DescripteursLibImport;
import net.ixsavex.atlas.textimport.GrilleLibImport;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.text.StringUtils;

public class LibImportDialog extends GridBagLayoutDialog {

    private DesmodoConf outilcartoConf;
    private Session session;
    private JTextArea libText;
    private JButton importButton;
    private JComboBox destinationComboBox;
    private JTextField langField;

    public LibImportDialog(Frame frame, DesmodoConf outilcartoConf, Session session) {
        super(frame, outilcartoConf.locFenetre("dlg_libimport_title"));
        this.outilcartoConf = outilcartoConf;
        this.session = session;
        // The combo items are plain keys, and parse and importEnabledTest both match the selected
        // item against those exact strings.
        destinationComboBox = getDestinationComboBox(session.getAtlas().getStructure());
        gridBagLayoutBuilder.addLabelledLine(outilcartoConf.locFenetre("dlg_libimport_destination"), destinationComboBox, false);
        // The language field starts empty and the text area is empty too, so the import conditions
        // are not met until the user fills them.
        langField = new JTextField("", 10);
        langField.getDocument().addDocumentListener(new SelectDocumentListener());
        gridBagLayoutBuilder.addLabelledLine(outilcartoConf.locFenetre("dlg_libimport_lang"), langField, false);
        libText = ExpertDialogUtils.addImportTextArea(getGridBagLayoutBuilder(), outilcartoConf);
        libText.getDocument().addDocumentListener(new SelectDocumentListener());
        initButtonPanel();
        showWithMemory();
    }

    private void initButtonPanel() {
        importButton = DialogUtils.addActionAndCloseButtonPanel(this, "button_import", false);
        importButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                parse();
            }

        });
    }

    /**
     * Layout of the items: index 0 is the "---" placeholder, 1 and 2 are the fixed destinations,
     * then one "grille_" plus name per grille; with grilles A and B the array has size 5: ---,
     * descripteurs, familles, grille_A, grille_B.
     */
    private JComboBox getDestinationComboBox(Structure structure) {
        GrilleList grilleList = structure.getGrilleList();
        int size = grilleList.getGrilleCount();
        String[] tabItems = new String[3 + size];
        tabItems[0] = "---";
        tabItems[1] = "descripteurs";
        tabItems[2] = "familles";
        for (int i = 0; i < size; i++) {
            tabItems[i + 3] = "grille_" + grilleList.getGrille(i).getGrilleName();
        }
        JComboBox jComboBox = SwingUtils.createComboBox(outilcartoConf, tabItems);
        jComboBox.addActionListener(new SelectActionListener());
        return jComboBox;
    }

    /**
     * Each row of result holds the tab-separated cells of one line, so rows may differ in length;
     * the language codes are parsed before the empty-text check.
     */
    private void parse() {
        int[] langArray = LangIntegerUtils.toCleanLangIntegerArray(langField.getText());
        String text = libText.getText();
        // Empty text leaves the atlas untouched.
        if ((text == null) || (text.length() == 0)) {
            return;
        }
        String[] lignes = StringUtils.getLineTokens(text, (short) 0);
        String[][] result = new String[lignes.length][];
        for (int i = 0; i < lignes.length; i++) {
            result[i] = StringUtils.getTokens(lignes[i], '\t', (short) 1);
        }
        String destination = destinationComboBox.getSelectedItem().toString();
        AtlasEditor atlasEditor = session.getAtlasEditor();
        // A selection matching none of the keys, such as "---", creates the grille importer but
        // imports nothing.
        if (destination.equals("descripteurs")) {
            DescripteursLibImport descripteursLibImport = new DescripteursLibImport(langArray, atlasEditor);
            descripteursLibImport.importValues(result);
        } else {
            GrilleLibImport grilleLibImport = new GrilleLibImport(langArray, atlasEditor);
            if (destination.equals("familles")) {
                grilleLibImport.importValues(session.getAtlas().getStructure().getGrilleDesFamilles(), result);
            } else if (destination.startsWith("grille_")) {
                // Strips the 7-character "grille_" prefix, so "grille_A" gives "A"; a name that no
                // longer resolves to a grille is skipped.
                String grilleName = destination.substring(7);
                Grille grille = session.getAtlas().getStructure().getGrille(grilleName);
                if (grille != null) {
                    grilleLibImport.importValues(grille, result);
                }
            }
        }
    }

    /**
     * Checks the destination, then the text, then the language codes, and later checks are skipped
     * once one fails.
     */
    private void importEnabledTest() {
        boolean enabled = true;
        String destination = (String) destinationComboBox.getSelectedItem();
        if ((destination == null) || (destination.equals("---"))) {
            enabled = false;
        }
        if (enabled) {
            String text = libText.getText();
            if ((text == null) || (text.length() == 0)) {
                enabled = false;
            }
        }
        if (enabled) {
            String lang = langField.getText();
            if (lang == null) {
                enabled = false;
            } else if (LangIntegerUtils.toCleanLangIntegerArray(lang).length == 0) {
                enabled = false;
            }
        }
        importButton.setEnabled(enabled);
    }


    /**
     * One class serves both the language field and the text area, and each kind of document event
     * triggers the same re-check.
     */
    private class SelectDocumentListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            importEnabledTest();
        }

        public void insertUpdate(DocumentEvent e) {
            importEnabledTest();
        }

        public void removeUpdate(DocumentEvent e) {
            importEnabledTest();
        }

    }


    /**
     * Re-checks when the destination selection changes.
     */
    private class SelectActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            importEnabledTest();
        }

    }


}
