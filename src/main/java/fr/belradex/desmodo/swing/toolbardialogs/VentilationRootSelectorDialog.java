/*
 * Lets the user pick the ventilation root of a Navigation by choosing a group in the left list and
 * then a term in the right list. Selecting a group swaps the right list's model for that group's
 * libelle items. Selecting a term turns it into a TermeInAtlas and passes it to
 * navigation.changeVentilationRoot. In the other direction, navigationChanged moves both
 * selections to match the navigation's current root. Each list listener carries a processingEvent
 * flag, so a selection it sets itself is not handled again as a user choice, and the split divider
 * position is restored from and saved to DesmodoConf.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainToolBar;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationEvent;
import net.ixsavex.atlas.session.NavigationListener;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.atlas.wrapper.LibelleItem;

public class VentilationRootSelectorDialog extends ToolbarDialog implements NavigationListener {

    private JList groupesJList;
    private JList termesJList;
    private JSplitPane splitPane;
    private Navigation navigation;
    /**
     * Kept as fields so the constructor and navigationChanged can drive the selections through
     * setGroupeItemSelected and setLibelleItemSelected under their guards.
     */
    private groupesJListListener groupesJListListener;
    private TermesJListListener termesJListListener;
    private DesmodoConf desmodoConf;
 

    public VentilationRootSelectorDialog(MainToolBar mainToolBar, DesmodoConf desmodoConf, Navigation navigation) {
        super(mainToolBar, desmodoConf, "ventilationrootselector");
        groupesJListListener = new groupesJListListener();
        termesJListListener = new TermesJListListener();
        this.navigation = navigation;
        this.desmodoConf = desmodoConf;
        groupesJList = SwingUtils.createGroupeItemList(desmodoConf);
        groupesJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The group list is filled once, from the model returned for the NOTEMPTY_ALL filter; the
        // term list gets its model only when a group is selected.
        groupesJList.setModel(navigation.getSession().getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.NOTEMPTY_ALL));
        groupesJList.addListSelectionListener(groupesJListListener);
        JScrollPane scrollPane = new JScrollPane(groupesJList);
        scrollPane.setPreferredSize(new Dimension(200, 200));
        termesJList = SwingUtils.createLibelleItemList(desmodoConf, true);
        termesJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        termesJList.addListSelectionListener(termesJListListener);
        JScrollPane scrollPane2 = new JScrollPane(termesJList);
        scrollPane2.setPreferredSize(new Dimension(200, 200));
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, scrollPane2);
        gridBagLayoutBuilder.addComponent(splitPane, 1.0);
        TermeInAtlas root = navigation.getCurrentVentilationRoot();
        // With no current root, the first group is selected so the term list is not empty; this
        // relies on the group model holding at least one entry.
        if (root == null) {
            groupesJListListener.setGroupeItemSelected((GroupeItem) groupesJList.getModel().getElementAt(0));
        } else {
            // The group must be selected before the term, because setGroupeItemSelected replaces
            // the term list's model and setSelectedValue only finds items in the current model.
            LibelleItem libelleItem = navigation.getSession().getLibelleItemManager().getLibelleItem(root.getCode());
            GroupeItem groupeItem = libelleItem.getGroupeItem();
            groupesJListListener.setGroupeItemSelected(groupeItem);
            termesJListListener.setLibelleItemSelected(libelleItem);
        }
        // The window is shown before the divider is placed, since
        // JSplitPane.setDividerLocation(double) has no effect until the split pane has a size.
        showWithMemory();
        int dividerLocation = desmodoConf.getPositiveInteger("user.split.ventilationroot");
        // A stored value above 1 is a pixel position, for example 250 puts the divider at 250 px;
        // 0 or 1 falls back to a third of the width.
        if (dividerLocation > 1) {
            splitPane.setDividerLocation(dividerLocation);
        } else {
            splitPane.setDividerLocation(0.33D);
        }
        // Added only after the initial placement, so restoring the position does not write it
        // straight back to the configuration.
        splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new DividerLocationListener());
    }

    /**
     * Keeps the lists in step with the navigation's ventilation root; the root's group is
     * reselected only when needed, because reselecting it rebuilds the term model.
     */
    public void navigationChanged(NavigationEvent navigationEvent) {
        // Only events whose mask has bit 0 set are handled; all others are ignored.
        if ((navigationEvent.getNavigationEventMask() & 1) != 0) {
            TermeInAtlas root = navigation.getCurrentVentilationRoot();
            if (root == null) {
                // With no root, only the term selection is cleared and the group list keeps its
                // selection and model.
                termesJList.getSelectionModel().clearSelection();
            } else {
                LibelleItem selectedItem = (LibelleItem) termesJList.getSelectedValue();
                LibelleItem libelleItem = navigation.getSession().getLibelleItemManager().getLibelleItem(root.getCode());
                GroupeItem groupeItem = libelleItem.getGroupeItem();
                boolean groupesJListNeedUpdate = true;
                // If the selected term already is the root, nothing changes; if it shares the
                // root's group, the group list is left alone. For example, root X in group G with
                // Y of G selected skips the group step and just selects X.
                if (selectedItem != null) {
                    if (libelleItem.equals(selectedItem)) {
                        return;
                    } else {
                        if (groupeItem.equals(selectedItem.getGroupeItem())) {
                            groupesJListNeedUpdate = false;
                        }
                    }
                }
                if (groupesJListNeedUpdate) {
                    groupesJListListener.setGroupeItemSelected(groupeItem);
                }
                // Goes through the guard, so selecting the root here does not call
                // changeVentilationRoot back.
                termesJListListener.setLibelleItemSelected(libelleItem);
            }
        }
    }

    /**
     * Turns a user's term selection into a change of the navigation's ventilation root, and
     * selects terms for the dialog without triggering that change.
     */
    private class TermesJListListener implements ListSelectionListener {

        /**
         * True while this listener is handling a change or setting a selection, so the event fired
         * by its own setSelectedValue is ignored.
         */
        private boolean processingEvent;

        TermesJListListener() {
        }

        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            if (!processingEvent) {
                processingEvent = true;
                LibelleItem libelleItem = (LibelleItem) termesJList.getSelectedValue();
                // The selection is null after it is cleared, including when setModel swaps the
                // term list's model, and then nothing is sent to the navigation.
                if (libelleItem != null) {
                    // The item only carries a code, so it is resolved into the TermeInAtlas the
                    // navigation expects.
                    TermeInAtlas root = SessionUtils.getTermeInAtlas(navigation, libelleItem.getTermeInAtlasCode());
                    navigation.changeVentilationRoot(root);
                }
                processingEvent = false;
            }
        }

        private void setLibelleItemSelected(LibelleItem libelleItem) {
            if (!processingEvent) {
                processingEvent = true;
                // The true argument scrolls the list so the selected term is visible.
                termesJList.setSelectedValue(libelleItem, true);
                processingEvent = false;
            }
        }

    }

    /**
     * Shows the terms of the selected group in the right list, whether the group was picked by the
     * user or set by the dialog.
     */
    private class groupesJListListener implements ListSelectionListener {

        private boolean processingEvent;

        groupesJListListener() {
        }

        public void valueChanged(ListSelectionEvent listSelectionEvent) {
            if (!processingEvent) {
                processingEvent = true;
                GroupeItem groupeItem = (GroupeItem) groupesJList.getSelectedValue();
                if (groupeItem != null) {
                    // Each new group selection installs a fresh model from the LibelleItemManager,
                    // which drops any term selection.
                    ComboBoxModel comboBoxModel = navigation.getSession().getLibelleItemManager().getLibelleItemModel(groupeItem);
                    termesJList.setModel(comboBoxModel);
                }
                processingEvent = false;
            }
        }

        void setGroupeItemSelected(GroupeItem groupeItem) {
            if (!processingEvent) {
                processingEvent = true;
                // The guard stops valueChanged from handling this selection, so the term model is
                // installed only once, below.
                groupesJList.setSelectedValue(groupeItem, true);
                groupesJList.repaint();
                ComboBoxModel comboBoxModel = navigation.getSession().getLibelleItemManager().getLibelleItemModel(groupeItem);
                termesJList.setModel(comboBoxModel);
                processingEvent = false;
            }
        }

    }

    /**
     * Saves the divider position at each move, raised to at least 1 because the key holds a
     * positive integer. A saved 1 restores as a third of the width, since the constructor uses
     * only values above 1 as pixels.
     */
    private class DividerLocationListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            int dividerLocation = splitPane.getDividerLocation();
            if (dividerLocation < 1) {
                dividerLocation = 1;
            }
            desmodoConf.setPositiveInteger("user.split.ventilationroot", dividerLocation);
        }

    }

}
