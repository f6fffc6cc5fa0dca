/*
 * Builds a dialog for reordering the descriptors of the link chosen by the saisie parameters,
 * shown as a single-selection list with up and down buttons beside it. Each move goes through the
 * editable model, marks the dialog as changed and enables the accept button. A selection listener
 * enables each arrow according to the selected position. Closing without changes disposes at once.
 * Otherwise a yes/no confirmation decides, and only an accepted close writes the new order to the
 * session.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.atlas.wrapper.LibelleItemManager;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.YesNoDialog;
import net.ixsavex.util.exceptions.SwitchException;

public class LienOrderDialog extends GridBagLayoutDialog
        implements DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    private Session session;
    private JButton acceptButton;
    private SaisieParameters saisieParameters;
    private JList descripteursList;
    private EditableDescripteursModel descripteursModel;
    private SmallButtonPanel smallButtonPanel;
    /**
     * Set only by reportChangeDone, after a successful up or down move; ExitListener reads it to
     * decide whether to confirm and save.
     */
    private boolean changeDone;

    public LienOrderDialog(Frame frame, DesmodoConf desmodoConf, Session session, SaisieParameters saisieParameters) {
        super(frame, desmodoConf.locFenetre("dlg_lienorder_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        this.saisieParameters = saisieParameters;
        // The constructor throws SwitchException for a link class other than the two handled; when
        // no link is found, only the term labels and the buttons are shown.
        EditUtils.addTermeLabels(gridBagLayoutBuilder, desmodoConf, session, saisieParameters);
        LibelleItemManager libelleItemManager = session.getLibelleItemManager();
        Object lien = EditUtils.getLien(session, saisieParameters);
        if (lien != null) {
            if (lien instanceof LienStructurel) {
                descripteursModel = EditableDescripteursModel.fromLienStructurel(libelleItemManager, (LienStructurel) lien);
            } else if (lien instanceof LienHierarchiqueGroup) {
                descripteursModel = EditableDescripteursModel.fromLienHierachiqueGroup(libelleItemManager, (LienHierarchiqueGroup) lien);
            } else {
                throw new SwitchException("unknown class = " + lien.getClass());
            }
            initDescripteursList();
        }
        initButtonPanel();
        // Runs last, so the dialog is displayed only after every component has been added.
        showWithMemory();
    }

    private void initButtonPanel() {
        JButton closeButton = DisplaySwingUtils.createLocalizedButton("button_accept", false);
        closeButton.addActionListener(
                new ExitListener("accept"));
        // Kept in a field so reportChangeDone can enable accept after the first move.
        this.acceptButton = closeButton;
        JButton cancelButton = DisplaySwingUtils.createLocalizedButton("button_cancel", true);
        cancelButton.addActionListener(
                new ExitListener("cancel"));
        // F2 triggers the accept button, the same ExitListener path as a click.
        associateButtonToFunctionKey(closeButton, KeyEvent.VK_F2, true);
        JButton[] buttonArray = {closeButton, cancelButton};
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttonArray),
                DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    private void initDescripteursList() {
        descripteursList = SwingUtils.createLibelleItemList(desmodoConf, false);
        descripteursList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        descripteursList.setModel(descripteursModel);
        descripteursList.addListSelectionListener(new DescripteursSelectionListener());
        JPanel panel = new JPanel(new GridBagLayout());
        // Components go into the nested panel while it is the builder's current container; the
        // previous container is restored before the panel itself is added.
        Container oldContainer = gridBagLayoutBuilder.setCurrentContainer(panel);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        // Fills both directions with 200x200 as the scroll area's size, so the list takes the
        // extra space and the small buttons keep theirs.
        gridBagLayoutBuilder.addScrollComponent(descripteursList, constraints, new Dimension(200, 200));
        smallButtonPanel = new SmallButtonPanel();
        GridBagConstraints buttonsConstraints = DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.NORTH);
        buttonsConstraints.insets = new Insets(1, 5, 1, 5);
        gridBagLayoutBuilder.addComponent(smallButtonPanel, buttonsConstraints);
        gridBagLayoutBuilder.setCurrentContainer(oldContainer);
        gridBagLayoutBuilder.addComponent(panel, 1.0);
    }

    /**
     * Writes the displayed order back to the session. It runs only after a move, which needs the
     * list, so the model is never null here.
     */
    private void changeOrder() {
        int length = descripteursModel.getSize();
        int[] termeInAtlasCodeArray = new int[length];
        LibelleItem libelleItem;
        // Collects term codes in list order; a model showing items with codes 12, 7 and 30 gives
        // {12, 7, 30}.
        for (int i = 0; i < length; i++) {
            libelleItem = (LibelleItem) descripteursModel.getElementAt(i);
            termeInAtlasCodeArray[i] = libelleItem.getTermeInAtlasCode();
        }
        // The two type checks are independent; for any other parameter class nothing is written.
        if (saisieParameters instanceof LienStructurelParameters) {
            LienStructurelParameters lienStructurelParameters = (LienStructurelParameters) saisieParameters;
            Contexte contexte1 = lienStructurelParameters.getContexte1();
            Contexte contexte2 = lienStructurelParameters.getContexte2();
            SessionUtils.updateDescripeurIndex(session, contexte1, contexte2, termeInAtlasCodeArray);
        }
        if (saisieParameters instanceof LienSimpleParameters) {
            LienSimpleParameters lienSimpleParameters = (LienSimpleParameters) saisieParameters;
            Descripteur descripteur = lienSimpleParameters.getDescripteur();
            Contexte contexte = lienSimpleParameters.getContexte();
            SessionUtils.updateDescripeurIndex(session, descripteur, contexte, termeInAtlasCodeArray);
        }
    }

    private void reportChangeDone() {
        changeDone = true;
        acceptButton.setEnabled(true);
    }


    private class UpAction implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            // Without a selection the index is -1, but the arrow buttons stay disabled then, so
            // this normally holds a real row.
            int index = descripteursList.getSelectedIndex();
            if (descripteursModel.up(index)) {
                reportChangeDone();
                // Reselects the moved item at its new row: from 2 it moves to 1. The selection
                // change reruns check, updating the arrows.
                descripteursList.setSelectedIndex(index - 1);
            }
        }

    }


    private class DownAction implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            int index = descripteursList.getSelectedIndex();
            if (descripteursModel.down(index)) {
                reportChangeDone();
                // Mirror of UpAction: from row 1 the item and the selection move to row 2.
                descripteursList.setSelectedIndex(index + 1);
            }
        }

    }


    private class DescripteursSelectionListener implements ListSelectionListener {

        /**
         * Guard against re-entry while check runs: a nested selection event seen while it is true
         * is ignored.
         */
        private boolean processEvent;

        private DescripteursSelectionListener() {
        }

        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            if (!processEvent) {
                processEvent = true;
                check();
                processEvent = false;
            }
        }

        private void setProcessEvent(boolean processEvent) {
            this.processEvent = processEvent;
        }

        /**
         * With three rows, row 0 enables only down, row 2 only up and row 1 both. An empty
         * selection or a single row disables both.
         */
        private void check() {
            boolean upFound = false;
            boolean downFound = false;
            if (!descripteursList.isSelectionEmpty()) {
                int index = descripteursList.getSelectedIndex();
                if (index != 0) {
                    upFound = true;
                }
                if (index != (descripteursList.getModel().getSize() - 1)) {
                    downFound = true;
                }
            }
            smallButtonPanel.enableUp(upFound);
            smallButtonPanel.enableDown(downFound);
        }

    }


    private class SmallButtonPanel extends JPanel {

        private JButton upButton;
        private JButton downButton;

        private SmallButtonPanel() {
            super(new GridBagLayout());
            setOpaque(false);
            GridBagConstraints buttonConstraints = DisplaySwingUtils.getFillConstraints(0);
            buttonConstraints.insets = new Insets(3, 1, 3, 1);
            upButton = createButton("up");
            upButton.addActionListener(new UpAction());
            add(upButton, buttonConstraints);
            downButton = createButton("down");
            downButton.addActionListener(new DownAction());
            add(downButton, buttonConstraints);
        }

        private JButton createButton(String name) {
            // Icons load from class-relative resources such as "up-16x16.png"; tooltips use keys
            // such as "dlg_grille_tip_up".
            ImageIcon icon = new ImageIcon(LienOrderDialog.class.getResource(name + "-16x16.png"));
            JButton button = new JButton(icon);
            // Arrows start disabled until a row is selected and check enables them.
            button.setEnabled(false);
            button.setMargin(new Insets(1, 1, 1, 1));
            String key = "dlg_grille_tip_" + name;
            button.setToolTipText(desmodoConf.locFenetre(key));
            return button;
        }

        private void enableUp(boolean upEnabled) {
            upButton.setEnabled(upEnabled);
        }

        private void enableDown(boolean downEnabled) {
            downButton.setEnabled(downEnabled);
        }

    }


    private class ExitListener implements ActionListener {

        private String type;

        private ExitListener(String type) {
            this.type = type;
        }

        /**
         * Without a change the dialog closes at once, without confirmation and without writing.
         */
        public void actionPerformed(ActionEvent ae) {
            if (!changeDone) {
                dispose(false);
                return;
            }
            // The type gives the keys, e.g. "accept" gives "global_modif_accept_title" and
            // "dlg_lienorder_accept_message".
            String titleKey = "global_modif_" + type + "_title";
            String message = "dlg_lienorder_" + type + "_message";
            String title = desmodoConf.locFenetre(titleKey);
            message = desmodoConf.locFenetre(message);
            YesNoDialog yesNoDialog = new YesNoDialog(LienOrderDialog.this, title, message);
            // If the confirmation is cancelled the dialog stays open. Otherwise "accept" saves the
            // order and disposes with true, and "cancel" disposes with false and saves nothing.
            if (yesNoDialog.isNotCancelled()) {
                boolean done = type.equals("accept");
                if (done) {
                    changeOrder();
                }
                dispose(done);
            }
        }

    }

}
