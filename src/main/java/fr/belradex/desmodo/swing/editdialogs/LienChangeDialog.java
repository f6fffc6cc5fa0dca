/*
 * Replaces an existing link between two descriptors with a new link of a different type. The
 * constructor reads the link from the Liaison, finds the other end and the context to reuse, and
 * shows the current type as a selected radio button. It then offers the two other types as
 * choices, so the current type is never offered. On accept, the chosen link is created and the old
 * liaison removed inside one compound editor event, and the chosen type is saved as the next
 * default.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.LienRadioButton;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.ventilation.Liaison;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

/**
 * Boite de dialogue permettant de changer un liens existant.
 * Propose les différentes liens existants entre les deux descripteurs concernés, sauf le lien existant.
 * On propose de définir le nouveau liens et non de modifier le type du lien existant.
 */
public class LienChangeDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private Session session;
    /**
     * Descriptor of the Liaison's term, the end from which the link is viewed.
     */
    private Descripteur descripteurLiaison;
    /**
     * The other end of the link, set by initLien.
     */
    private Descripteur descripteurCentral;
    /**
     * Holds only the two new-type choices; the current-type button has its own group.
     */
    private ButtonGroup newButtonGroup = new ButtonGroup();
    private Liaison liaison;
    private Lien lien;
    /**
     * Context carried over unchanged to the new link.
     */
    private Contexte contexte;

    /**
     * Order matters here: descripteurLiaison and lien must be set before getButtonArray and
     * initLien read them.
     */
    public LienChangeDialog(Frame parentFrame, DesmodoConf desmodoConf, Session session, Liaison liaison) {
        super(parentFrame, desmodoConf.locFenetre("dlg_lienchange_title"));
        descripteurLiaison = (Descripteur) liaison.getTermeInAtlas();
        this.desmodoConf = desmodoConf;
        this.session = session;
        this.liaison = liaison;
        lien = liaison.getLien();
        String[] buttonArray = getButtonArray();
        initLien();
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_lienchange_current"), null, false);
        // buttonArray[0] is the current type; elements 1 and 2 are the alternatives.
        initCurrentRadio(buttonArray[0]);
        gridBagLayoutBuilder.addGlue(0.1);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_lienchange_new"), null, false);
        initNewRadio(buttonArray);
        gridBagLayoutBuilder.addGlue(0.9);
        initButtonPanel();
        showWithMemory();
    }

    /**
     * A hierarchical link gives its own context; a symmetric link gives the context on the viewed
     * descriptor's side, e.g. if descripteurLiaison is descriptor 0, the context comes from
     * getContexte(0).
     */
    private void initLien() {

        if (lien instanceof LienHierarchique) {
            LienHierarchique hlien = (LienHierarchique) lien;
            contexte = hlien.getContexte();
            if (hlien.getDescripteurPere().equals(descripteurLiaison)) {
                descripteurCentral = hlien.getDescripteurFils();
            } else {
                descripteurCentral = hlien.getDescripteurPere();
            }
        } else {
            // Any link that is not hierarchical is cast as symmetric.
            LienSymetrique slien = (LienSymetrique) lien;
            if (slien.getDescripteur(0).equals(descripteurLiaison)) {
                descripteurCentral = slien.getDescripteur(1);
                contexte = slien.getContexte(0);
            } else {
                descripteurCentral = slien.getDescripteur(0);
                contexte = slien.getContexte(1);
            }
        }
    }

    private void initButtonPanel() {
        JButton[] buttons = new JButton[2];
        JButton button = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        button.addActionListener(new AcceptListener());
        // F2 also triggers the accept button.
        associateButtonToFunctionKey(button, KeyEvent.VK_F2, true);
        buttons[0] = button;
        buttons[1] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    /**
     * The current type gets its own one-button group with an orange selection background and a
     * blue border, so it stays selected and separate from the new-type choices.
     */
    private void initCurrentRadio(String buttonName) {
        GridBagConstraints constraints = DisplaySwingUtils.getFillConstraints(0.0);
        LienRadioButton radioButton = new LienRadioButton(buttonName, desmodoConf);
        radioButton.setSelectionBackgroundColor(Color.ORANGE);
        radioButton.setSelectionBorderColor(Color.BLUE);
        radioButton.setSelected(true);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(radioButton);
        gridBagLayoutBuilder.addComponent(radioButton, constraints);
    }

    private void initNewRadio(String[] buttonArray) {
        // The saved default is compared with the third choice only; any other value selects the
        // second choice.
        String defaut = desmodoConf.getString("user.lienchange.type");
        GridBagConstraints constraints = DisplaySwingUtils.getFillConstraints(0.0);
        LienRadioButton radioButton = new LienRadioButton(buttonArray[1], desmodoConf);
        newButtonGroup.add(radioButton);
        gridBagLayoutBuilder.addComponent(radioButton, constraints);
        LienRadioButton radioButton2 = new LienRadioButton(buttonArray[2], desmodoConf);
        newButtonGroup.add(radioButton2);
        gridBagLayoutBuilder.addComponent(radioButton2, constraints);
        if (defaut.equals(buttonArray[2])) {
            radioButton2.setSelected(true);
        } else {
            radioButton.setSelected(true);
        }
    }

    /**
     * Builds [current, choice, choice] as seen from descripteurLiaison. Example: if
     * descripteurLiaison is the parent of a hierarchical link, the current type is amont and the
     * choices are aval then symmetric; in each of the three cases, element 0 does not appear among
     * elements 1 and 2.
     */
    private String[] getButtonArray() {
        String[] buttonArray = new String[3];
        if (lien instanceof LienSymetrique) {
            buttonArray[0] = "liensymetrique";
            buttonArray[1] = "lienhierarchique_aval";
            buttonArray[2] = "lienhierarchique_amont";
        } else if (lien instanceof LienHierarchique) {
            LienHierarchique hlien = (LienHierarchique) lien;
            if (hlien.getDescripteurPere().equals(descripteurLiaison)) {
                buttonArray[0] = "lienhierarchique_amont";
                buttonArray[1] = "lienhierarchique_aval";
                buttonArray[2] = "liensymetrique";
            } else {
                buttonArray[0] = "lienhierarchique_aval";
                buttonArray[1] = "liensymetrique";
                buttonArray[2] = "lienhierarchique_amont";
            }
        }
        return buttonArray;
    }

    /**
     * initNewRadio selects one button at the start, and the group keeps one selected afterwards.
     */
    private JRadioButton getSelectedButton() {
        Enumeration elements = newButtonGroup.getElements();
        while (elements.hasMoreElements()) {
            JRadioButton button = (JRadioButton) elements.nextElement();
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }


    private class AcceptListener implements ActionListener {

        AcceptListener() {
        }

        /**
         * The button name carries the type: aval makes descripteurCentral the parent, amont makes
         * descripteurLiaison the parent, and symmetric uses the same context on both sides.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            JRadioButton button = getSelectedButton();
            String name = button.getName();
            AtlasEditor atlasEditor = session.getAtlasEditor();
            LiensEditor liensEditor = atlasEditor.getLiensEditor();
            try {
                atlasEditor.startCompoundEvent(session, "lienChange");
                if (name.equals("lienhierarchique_aval")) {
                    liensEditor.createLienHierarchique(descripteurCentral, descripteurLiaison, contexte, -1);
                } else if (name.equals("lienhierarchique_amont")) {
                    liensEditor.createLienHierarchique(descripteurLiaison, descripteurCentral, contexte, -1);
                } else if (name.equals("liensymetrique")) {
                    liensEditor.createLienSymetrique(descripteurCentral, contexte, descripteurLiaison, contexte);
                }
                // The old liaison is removed only after the new link has been created, within the
                // same compound event.
                SessionUtils.removeLiaison(session, liaison);
                atlasEditor.endCompoundEvent(session, "lienChange");
            } catch (InvalidContexteException ice) {
                throw new IllegalStateException("invalidContexte : le code contexte doit correspondre à hors grille ou à un contexte de grille");
            } catch (LienSurLuiMemeException lslme) {
                throw new IllegalStateException(lslme);
            } catch (LienExistantException lee) {
                atlasEditor.endCompoundEvent(session, "lienChange");
                new MessageDialog(LienChangeDialog.this, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre("dlg_msgerror_lienexistant"));
                return;
            }
            // Only a successful change updates the default that initNewRadio reads next time.
            desmodoConf.setString("user.lienchange.type", name);
            dispose(true);
        }

    }

}
