/*
 * Collects new labels, one per line, plus a target family, and asks for confirmation through
 * MassEditConfirmDialog. The accept button is enabled only while the text area holds something
 * other than whitespace. Accepting stores the parsed lines and the selected family in fields,
 * opens the confirmation, and disposes this dialog only if that was not cancelled; callers then
 * read the results through the two getters. afterDisposal swaps the session-supplied family model
 * for an empty one.
 */
package fr.belradex.desmodo.swing.expertdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.editdialogs.MassEditConfirmDialog;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.text.StringUtils;

public class MassEditDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    private JButton acceptButton;
    private JTextArea descripteursText;
    /**
     * Stays null until accept is pressed, and is overwritten on each press, even when the
     * confirmation is then cancelled.
     */
    private String[] newLibelles;
    private JComboBox familleComboBox;
    /**
     * Set together with newLibelles on each accept.
     */
    private GroupeItem selectedFamille;

    public MassEditDialog(Dialog dialog, DesmodoConf desmodoConf, Session session) {
        super(dialog, desmodoConf.locFenetre("dlg_massedit_title"));
        this.desmodoConf = desmodoConf;
        gridBagLayoutBuilder.addMultiLineLabel(desmodoConf.locFenetre("dlg_massedit_message"));
        descripteursText = ExpertDialogUtils.addImportTextArea(getGridBagLayoutBuilder(), desmodoConf);
        descripteursText.getDocument().addDocumentListener(new TextListener());
        familleComboBox = SwingUtils.createGroupeItemComboBox(desmodoConf);
        // The session's GroupeItemManager supplies this model, selected by the
        // AVAILABLE_FAMILLE_WITHSANSFAMILLE constant.
        ComboBoxModel comboBoxModel = session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.AVAILABLE_FAMILLE_WITHSANSFAMILLE);
        familleComboBox.setModel(comboBoxModel);
        // Runs after setModel so the selection is made against the session model rather than the
        // combo's initial one.
        SwingUtils.selectLastFamille(familleComboBox, session);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_massedit_famille"), familleComboBox, false);
        initButtonPanel();
        showWithMemory();
    }

    private void initButtonPanel() {
        acceptButton = DialogUtils.addActionAndCancelButtonPanel(this, "button_accept", false);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                newLibelles = StringUtils.getLineTokens(descripteursText.getText(), (short) 2);
                selectedFamille = (GroupeItem) familleComboBox.getSelectedItem();
                MassEditConfirmDialog confirmDialog = new MassEditConfirmDialog(MassEditDialog.this, desmodoConf, newLibelles, selectedFamille);
                if (confirmDialog.isNotCancelled()) {
                    // A cancelled confirmation leaves this dialog open with its text intact, so
                    // the user can edit and accept again.
                    dispose(true);
                }
            }

        });
    }

    public String[] getNewLibelles() {
        return newLibelles;
    }

    public GroupeItem getSelectedFamille() {
        return selectedFamille;
    }


    /**
     * Setting an empty model makes the JComboBox stop listening to the session's model once the
     * dialog is gone.
     */
    @Override
    public void afterDisposal() {
        familleComboBox.setModel(SwingUtils.getEmptyComboBoxModel());
    }


    private class TextListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            testAcceptEnabled();
        }

        public void insertUpdate(DocumentEvent e) {
            testAcceptEnabled();
        }

        public void removeUpdate(DocumentEvent e) {
            testAcceptEnabled();
        }

        /**
         * Trimming means whitespace-only text such as "  \n" keeps accept disabled.
         */
        private void testAcceptEnabled() {
            String text = descripteursText.getText();
            if ((text != null) && (text.trim().length() != 0)) {
                acceptButton.setEnabled(true);
            } else {
                acceptButton.setEnabled(false);
            }
        }

    }


}
