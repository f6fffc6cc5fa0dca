/*
 * Shows a dialog with the terme labels for the given saisie parameters and three buttons: saisie,
 * lien order and cancel. Clicking one of the two type buttons stores its constant in actionType
 * and disposes the dialog; the caller reads getActionType afterwards. Cancel leaves actionType at
 * 0, meaning no type was chosen.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class BordureOptionsDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    public final static short SAISIE_TYPE = 1;
    public final static short LIENORDER_TYPE = 2;
    private DesmodoConf desmodoConf;
    /**
     * Stays 0 until a type button is clicked; cancelling leaves it there.
     */
    private short actionType = 0;
    private Session session;

    /**
     * The dialog is shown from the constructor, only after labels and buttons are in place.
     */
    public BordureOptionsDialog(Frame frame, DesmodoConf desmodoConf, Session session, SaisieParameters saisieParameters) {
        super(frame, desmodoConf.locFenetre("dlg_bordureoptions_title"));
        this.desmodoConf = desmodoConf;
        EditUtils.addTermeLabels(gridBagLayoutBuilder, desmodoConf, session, saisieParameters);
        initButtonList(session, saisieParameters);
        showWithMemory();
    }

    private void initButtonList(Session session, SaisieParameters saisieParameters) {
        // Seven slots alternate glue and button (four glues, three buttons), each weighted 1/7,
        // about 0.143, so the buttons get equal spacing.
        double weight = 1.0 / ((2 * 3) + 1);
        // The lien order button is enabled only when EditUtils finds a lien for these parameters.
        boolean hasLien = (EditUtils.getLien(session, saisieParameters) != null);
        gridBagLayoutBuilder.addGlue(weight);
        JButton saisieTypeButton = getTypeButton(SAISIE_TYPE, "dlg_saisie_title", true);
        gridBagLayoutBuilder.addComponent(saisieTypeButton, weight);
        gridBagLayoutBuilder.addGlue(weight);
        JButton lienorderButton = getTypeButton(LIENORDER_TYPE, "dlg_lienorder_title", hasLien);
        gridBagLayoutBuilder.addComponent(lienorderButton, weight);
        gridBagLayoutBuilder.addGlue(weight);
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(cancelButton, weight);
        gridBagLayoutBuilder.addGlue(weight);
    }

    private JButton getTypeButton(short actionType, String key, boolean state) {
        JButton button = DisplaySwingUtils.createButton(desmodoConf.locFenetre(key), state);
        button.addActionListener(new TypeListener(actionType));
        return button;
    }


    public short getActionType() {
        return actionType;
    }


    private class TypeListener implements ActionListener {

        private short type;

        private TypeListener(short type) {
            this.type = type;
        }

        public void actionPerformed(ActionEvent e) {
            // Writes the dialog's actionType before disposing, so the value is set when the caller
            // reads it after disposal.
            actionType = type;
            dispose(true);
        }
    }

}
