/*
 * Lets the user pick which families (including the no-family entry) a session is limited to, from
 * a multi-select list backed by the session's available-family list model. The constructor
 * preselects every row when the session has no family limitation. Otherwise it preselects only the
 * rows whose atlas code is in the session's limitation map. A "select all" button is kept in step
 * with the selection by a listener. On disposal, afterDisposal records the chosen values and
 * whether every row was chosen, so getSelectedObjects and isAllSelected carry results only after
 * the dialog is closed.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class LimitationFamillesDialog extends GridBagLayoutDialog implements SessionConfKeys {

    private DesmodoConf desmodoConf;
    private JList famillesList;
    private JButton selectionAll;
    /**
     * Stays null until afterDisposal fills it.
     */
    private Object[] selectedObjects;
    /**
     * True when the user kept every row, which callers read as "no limitation".
     */
    private boolean allSelected;

    public LimitationFamillesDialog(Dialog dialog, DesmodoConf desmodoConf, Session session) {
        super(dialog, desmodoConf.locFenetre("selection_title"));
        this.desmodoConf = desmodoConf;
        SessionConf sessionConf = session.getSessionConf();
        famillesList = SwingUtils.createGroupeItemList(desmodoConf);
        famillesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        ListModel listModel = session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.AVAILABLE_FAMILLE_WITHSANSFAMILLE);
        famillesList.setModel(listModel);
        // A false or unset "limitation.familles" means no limitation, so every row starts
        // selected.
        boolean noLimitation = !sessionConf.getBoolean("limitation.familles");
        if (noLimitation) {
            famillesList.addSelectionInterval(0, listModel.getSize() - 1);
        } else {
            IntHashMap limitationMap = SessionUtils.getFamillesLimitationMap(sessionConf, session.getAtlas().getStructure());
            for (int i = 0; i < listModel.getSize(); i++) {
                GroupeItem groupeItem = (GroupeItem) listModel.getElementAt(i);
                // Rows are matched to the limitation map by their atlas code, not by position or
                // label.
                if (limitationMap.containsKey(groupeItem.getTermeInAtlasCode())) {
                    famillesList.addSelectionInterval(i, i);
                }
            }
        }
        // The listener is added after the preselection, so it never sees those events; the
        // button's starting state is set explicitly when it is created instead.
        famillesList.addListSelectionListener(new EnabledListSelectionListener());
        gridBagLayoutBuilder.addScrollComponent(famillesList, 1.0, new Dimension(200, 250));

        // Enabled at start only when a limitation exists; without one every row is already
        // selected.
        selectionAll = DisplaySwingUtils.createButton(desmodoConf.locFenetre("selection_bt_all"), !noLimitation);
        selectionAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // Selecting everything makes the listener disable this button.
                famillesList.addSelectionInterval(0, famillesList.getModel().getSize() - 1);
            }
        });
        GridBagConstraints gbc = DisplaySwingUtils.getFillConstraints(0.0);
        gbc.insets = new Insets(0, 1, 0, 1);
        gridBagLayoutBuilder.addComponent(selectionAll, gbc);
        initButtonPanel();
        showWithMemory();
    }

    private void initButtonPanel() {
        JButton okButton = createLocalizedAcceptButton("button_accept", true);
        associateButtonToFunctionKey(okButton, 113, true);
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{okButton, cancelButton}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    public Object[] getSelectedObjects() {
        return selectedObjects;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void afterDisposal() {
        // Example: 5 rows with 5 selected gives allSelected true; with 3 selected it is false and
        // the 3 values are returned.
        selectedObjects = famillesList.getSelectedValues();
        allSelected = (selectedObjects.length == famillesList.getModel().getSize());
        // The list is given an empty model once its results are read, so it no longer holds the
        // session's model after closing.
        famillesList.setModel(SwingUtils.getEmptyComboBoxModel());
    }

    private class EnabledListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent lse) {
            ListSelectionModel listSelectionModel = famillesList.getSelectionModel();
            // Enabled only while at least one row is unselected.
            boolean enabled = (famillesList.getSelectedValues().length < famillesList.getModel().getSize());
            selectionAll.setEnabled(enabled);
        }
    }
}
