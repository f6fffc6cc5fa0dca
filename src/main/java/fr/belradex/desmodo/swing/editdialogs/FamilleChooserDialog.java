/*
 * Dialog in which the user picks one famille from the session's list of available familles, built
 * from the AVAILABLE_FAMILLE_WITHSANSFAMILLE model. The constructor builds a single-selection
 * list, registers the selection listener, adds the accept and cancel buttons and then shows the
 * dialog. The listener copies each selection into selectedGroupeItem and enables the accept button
 * only while something is selected; callers read getSelectedGroupeItem afterwards. afterDisposal
 * detaches the listener before replacing the list model with an empty one.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class FamilleChooserDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private Session session;
    private JList famillesList;
    private JButton acceptButton;
    private GroupeItem selectedGroupeItem;
    /**
     * Created at field initialisation so it exists when the constructor registers it.
     */
    private FamilleSelectionListener familleSelectionListener = new FamilleSelectionListener();

    public FamilleChooserDialog(Dialog dialog, DesmodoConf desmodoConf, Session session, String titleKey) {
        super(dialog, titleKey);
        this.desmodoConf = desmodoConf;
        this.session = session;
        famillesList = SwingUtils.createGroupeItemList(desmodoConf);
        famillesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        famillesList.setModel(session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.AVAILABLE_FAMILLE_WITHSANSFAMILLE));
        famillesList.addListSelectionListener(familleSelectionListener);
        gridBagLayoutBuilder.addScrollComponent(famillesList, 1d, new Dimension(200, 250));
        initButtonPanel();
        // Shown only after the list and button panel are in place.
        showWithMemory();
    }

    private void initButtonPanel() {
        acceptButton = createLocalizedAcceptButton("button_accept", false);
        // F2 also triggers the accept button.
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        JButton[] buttons = new JButton[2];
        buttons[0] = acceptButton;
        buttons[1] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    public GroupeItem getSelectedGroupeItem() {
        return selectedGroupeItem;
    }

    @Override
    public void afterDisposal() {
        // The listener is unbound first: JList.setModel clears the selection, which would
        // otherwise fire valueChanged and overwrite selectedGroupeItem with null after the user
        // accepted.
        familleSelectionListener.unbind();
        famillesList.setModel(SwingUtils.getEmptyComboBoxModel());
    }

    private class FamilleSelectionListener implements ListSelectionListener {

        /**
         * Re-entrancy guard; unbind sets it to true for good so late events are ignored.
         */
        private boolean processEvent = false;

        public void valueChanged(ListSelectionEvent e) {
            if (processEvent) {
                return;
            }
            processEvent = true;
            selectedGroupeItem = (GroupeItem) famillesList.getSelectedValue();
            // Accept is enabled exactly when a famille is selected, and disabled again if the
            // selection is cleared.
            acceptButton.setEnabled(selectedGroupeItem != null);
            processEvent = false;
        }

        private void unbind() {
            processEvent = true;
            famillesList.removeListSelectionListener(this);
        }

    }

}
