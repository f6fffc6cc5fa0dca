/*
 * Shows descriptors as a list filtered by the text typed in a field below it, with a button panel
 * that follows the list's selection. Each edit of the field refilters the model and selects its
 * first row. Each selection change reaches the button owner's check through
 * DescripteursSelectionListener. Double-clicking the single selected row, or the owner's edit
 * action, opens an edit dialog; once the edit is applied, the edited term is reselected by its
 * code. initPanel must run before the other instance methods, since it creates the list, the field
 * and the button owner, and afterDisposal tears them down.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.editdialogs.DescripteurEditDialog;
import fr.belradex.desmodo.swing.editdialogs.FilteredSortedDescripteursModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.display.GridBagLayoutBuilder;

public class OrdreAlphabetiqueOnglet extends Onglet {

    /**
     * Backs sortedList and is narrowed by the field's text; it is built in the constructor from
     * the session's libelle item manager, so it exists before initPanel.
     */
    private FilteredSortedDescripteursModel filteredModel;
    private JList sortedList;
    private JTextField descripteurTextField;
    /**
     * Created with the instance so that editLibelle and afterDisposal can toggle or unbind the
     * same listener that initDescripteurList registers.
     */
    private DescripteursSelectionListener descripteursSelectionListener = new DescripteursSelectionListener();
    /**
     * Null until initPanel runs; isUniqueSelection and getSelectedCodeTerme dereference it.
     */
    private InternalSmallButtonOwner smallButtonOwner;

    public OrdreAlphabetiqueOnglet(DescripteursDialog descripteursDialog) {
        super(descripteursDialog);
        this.filteredModel = new FilteredSortedDescripteursModel(session.getLibelleItemManager());
    }

    @Override
    public void initPanel(GridBagLayoutBuilder gridbag) {
        initDescripteurList(gridbag);
        smallButtonOwner = new InternalSmallButtonOwner();
        smallButtonOwner.initSmallButtonPanel(gridbag);
        initDescripteurTextField(gridbag);
        // Selecting row 0 fires valueChanged, so the buttons are refreshed at once; an empty model
        // leaves nothing selected.
        if (filteredModel.getSize() > 0) {
            sortedList.setSelectedIndex(0);
        }
    }

    public JComponent getDefaultFocusComponent() {
        return descripteurTextField;
    }

    public boolean isUniqueSelection() {
        return (smallButtonOwner.getSelectionSize() == 1);
    }

    public int getSelectedCodeTerme() {
        return smallButtonOwner.getSelectedCodeTerme();
    }

    /**
     * The listener is unbound first, which leaves processEvent true and removes it, so swapping
     * the list to an empty model reaches no button code; the filtered model is disposed only after
     * the list stops using it.
     */
    public void afterDisposal() {
        descripteursSelectionListener.unbind();
        sortedList.setModel(SwingUtils.getEmptyComboBoxModel());
        filteredModel.dispose();
    }

    /**
     * Maps each descriptor code to its row in the current list by a linear search, keeping the
     * first matching row; codes with no visible row are skipped. Example: three descriptors where
     * only two match, at rows 5 and 2, give [5, 2]; both rows are selected and the list scrolls to
     * row 5, the first one found.
     */
    public void checkNewDescripteurs(Descripteur[] descripteursArray, GroupeItem groupeItem) {
        int[] indexArray = new int[descripteursArray.length];
        ListModel listModel = sortedList.getModel();
        int nextElt = 0;
        int sz = indexArray.length;
        for (int i = 0; i < sz; i++) {
            int code = descripteursArray[i].getCode();
            int size = listModel.getSize();
            for (int j = 0; j < size; j++) {
                if (((LibelleItem) listModel.getElementAt(j)).getTermeInAtlasCode() == code) {
                    indexArray[nextElt] = j;
                    nextElt++;
                    break;
                }
            }
        }
        // The unused tail holds zeros, and passing it on would also select row 0, so the array is
        // cut to the rows actually found.
        if (nextElt < indexArray.length) {
            int[] newArray = new int[nextElt];
            System.arraycopy(indexArray, 0, newArray, 0, nextElt);
            indexArray = newArray;
        }
        // Clearing first drops the previous selection; if no code matched, the list ends with
        // nothing selected.
        sortedList.clearSelection();
        int length = indexArray.length;
        if (length > 0) {
            sortedList.setSelectedIndices(indexArray);
            sortedList.ensureIndexIsVisible(indexArray[0]);
        }
    }

    private void initDescripteurList(GridBagLayoutBuilder gridbag) {
        sortedList = SwingUtils.createLibelleItemList(desmodoConf, false);
        // Several rows can be selected, which the merge and copy buttons rely on.
        sortedList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        sortedList.setModel(filteredModel);
        // Keyboard focus stays in the text field; mouse clicks also send it back there.
        sortedList.setFocusable(false);
        sortedList.addMouseListener(new SortedListMouseListener());
        sortedList.addListSelectionListener(descripteursSelectionListener);
        GridBagConstraints listConstraints = new GridBagConstraints();
        listConstraints.gridx = 0;
        listConstraints.gridy = 0;
        listConstraints.weightx = 1.0;
        listConstraints.weighty = 1.0;
        listConstraints.fill = GridBagConstraints.BOTH;
        // Row 0 with both weights 1.0 lets the scrolled list take the spare space, starting from a
        // 250 by 350 preferred size.
        gridbag.addScrollComponent(sortedList, listConstraints, new Dimension(250, 350));
    }

    private void initDescripteurTextField(GridBagLayoutBuilder gridbag) {
        descripteurTextField = new JTextField();
        Document doc = descripteurTextField.getDocument();
        doc.addDocumentListener(new FieldListener());
        // Key events typed in the field go to a listener that is given the list, since the list
        // itself cannot take focus.
        descripteurTextField.addKeyListener(new CirculationListener(sortedList));
        GridBagConstraints fieldConstraints = new GridBagConstraints();
        fieldConstraints.weightx = 1.0;
        fieldConstraints.gridx = 0;
        fieldConstraints.gridy = 1;
        fieldConstraints.fill = GridBagConstraints.BOTH;
        gridbag.addComponent(descripteurTextField, fieldConstraints);
    }

    /**
     * Looks up the descriptor by code and opens the edit dialog. Only a dialog that was not
     * cancelled applies its result. processEvent is held true while the session is updated, so
     * selection events from the resulting list changes do not reach the buttons. reselect then
     * restores the selection and calls check once before the flag is released.
     */
    private void editLibelle(int codeTerme) {
        Descripteur descripteur = SessionUtils.getDescripteur(session, codeTerme);
        DescripteurEditDialog editDialog = new DescripteurEditDialog(descripteursDialog, desmodoConf, session, descripteur);
        if (editDialog.isNotCancelled()) {
            descripteursSelectionListener.setProcessEvent(true);
            SessionUtils.editDescripteur(session, editDialog.getDescripteurEdit());
            descripteursSelectionListener.reselect();
            descripteursSelectionListener.setProcessEvent(false);
        }
    }


    /**
     * processEvent is a guard: while it is true, selection events are ignored. valueChanged sets
     * it around check, so selection changes made during the check do not re-enter it.
     */
    private class DescripteursSelectionListener implements ListSelectionListener {

        private boolean processEvent;

        /**
         * Leaves processEvent true, so any late event is ignored after disposal.
         */
        private void unbind() {
            processEvent = true;
            sortedList.removeListSelectionListener(this);
        }

        public void valueChanged(ListSelectionEvent e) {
            if (!processEvent) {
                processEvent = true;
                smallButtonOwner.check();
                processEvent = false;
            }
        }

        private void setProcessEvent(boolean b) {
            processEvent = b;
        }

        /**
         * Acts only on a single selection: it scans the rows for the term code, selects and
         * scrolls to the first match, and then calls check directly because the guard is blocking
         * the listener.
         */
        private void reselect() {
            if (isUniqueSelection()) {
                sortedList.clearSelection();
                int code = getSelectedCodeTerme();
                ListModel listModel = sortedList.getModel();
                int size = listModel.getSize();
                for (int i = 0; i < size; i++) {
                    LibelleItem item = (LibelleItem) listModel.getElementAt(i);
                    if (item.getTermeInAtlasCode() == code) {
                        sortedList.setSelectedValue(item, true);
                        break;
                    }
                }
                smallButtonOwner.check();
            }
        }

    }


    private class SortedListMouseListener implements MouseListener {

        public void mouseClicked(MouseEvent e) {
            // An edit needs a double click, exactly one selected row, and the clicked row to be
            // that row. locationToIndex gives -1 when there is no row to hit.
            if (e.getClickCount() > 1) {
                if (isUniqueSelection()) {
                    int index = sortedList.locationToIndex(new Point(e.getX(), e.getY()));
                    if (index >= 0) {
                        ListModel listModel = sortedList.getModel();
                        LibelleItem libelleItem = (LibelleItem) listModel.getElementAt(index);
                        if (libelleItem.getTermeInAtlasCode() == smallButtonOwner.getSelectedCodeTerme()) {
                            editLibelle(smallButtonOwner.getSelectedCodeTerme());
                        }
                    }
                }
            }
            // Every click returns focus to the field, whether or not an edit happened.
            descripteurTextField.requestFocus();
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

    }


    private class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            updateDescripteurList();
        }

        public void insertUpdate(DocumentEvent e) {
            updateDescripteurList();
        }

        public void removeUpdate(DocumentEvent e) {
            updateDescripteurList();
        }

        /**
         * Runs on every insert, removal or attribute change. Typing narrows the model and selects
         * its top row; when the filter leaves no rows, no selection call is made.
         */
        private void updateDescripteurList() {
            String filter = descripteurTextField.getText();
            filteredModel.filter(filter);
            if (filteredModel.getSize() != 0) {
                sortedList.setSelectedIndex(0);
            }
        }

    }


    /**
     * Adapts this tab to the button owner contract: selected values come straight from the list,
     * and editing goes through editLibelle so that the reselect logic applies.
     */
    private class InternalSmallButtonOwner extends AbstractSmallButtonOwner {

        private InternalSmallButtonOwner() {
            super(descripteursDialog);
        }

        public Object[] getSelectedValues() {
            return sortedList.getSelectedValues();
        }

        @Override
        public void editCurrentTerme() {
            editLibelle(getSelectedCodeTerme());
        }

    }

}
