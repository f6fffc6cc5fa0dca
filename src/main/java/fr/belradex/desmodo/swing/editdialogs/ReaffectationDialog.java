/*
 * Reattaches one child descripteur under a parent descripteur in a chosen contexte, by creating a
 * hierarchical link through SessionUtils when the user accepts. The constructor builds a family
 * combo and a parent combo filled from that family. It adds a number field that picks a parent by
 * its 1-based position, and two radio buttons that choose between the caller's current contexte
 * and one picked from a combo. FamilleListener reloads the parent list and resets the number bound
 * when the family changes, and NumeroListener moves the parent selection as digits are typed.
 * After a successful accept, the choices are kept as a Parameters object that getCurrentParameters
 * returns, so a caller can pass it back to reopen the dialog with the same defaults.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.renderers.NumeroLibelleItemCellRenderer;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.text.DefaultFormatter;

import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

/**
 * Rows appear top to bottom in the order the constructor adds them to the inherited
 * gridBagLayoutBuilder.
 */
public class ReaffectationDialog extends GridBagLayoutDialog {

    private JButton acceptButton;
    private Session session;
    /**
     * Starts as the checked constructor argument and is replaced only after a link has been
     * created on accept.
     */
    private Parameters currentParameters;
    private JComboBox descripteurPereComboBox;
    private JComboBox familleComboBox;
    private JFormattedTextField numeroTextField;
    /**
     * Kept as a field so FamilleListener can change its upper bound when the parent list is
     * swapped.
     */
    private NumeroFormatter numeroFormatter;
    /**
     * Code of the descripteur being reattached; it is the child side of the link created on accept
     * and cannot be changed in the dialog.
     */
    private int codedescripteurFils;
    private ButtonGroup contexteButtonGroup;
    private DesmodoConf desmodoConf;
    private JComboBox activeContexteComboBox;
    /**
     * Used as the link's contexte when the current-contexte button is selected; its row is enabled
     * only if this code names a type 3 term.
     */
    private int currentContexteCode;
    /**
     * Kept so AcceptListener can tell which of the two grouped radio buttons is on.
     */
    private JRadioButton currentContexteButton;

    public ReaffectationDialog(Frame frame, DesmodoConf desmodoConf, Session session, int codedescripteurFils, int currentContexteCode, Parameters parameters) {
        super(frame, desmodoConf.locFenetre("dlg_reaffectation_title"));
        this.session = session;
        this.currentParameters = checkParameters(parameters);
        this.codedescripteurFils = codedescripteurFils;
        this.desmodoConf = desmodoConf;
        this.currentContexteCode = currentContexteCode;
        // The parameters must be checked before this point, since both the family and the parent
        // are read from them.
        GroupeItem groupeItem = currentParameters.getFamilleGroupeItem();
        Descripteur pere = currentParameters.getDescripteurPere();
        NumeroLibelleItemCellRenderer libelleItemRenderer = new NumeroLibelleItemCellRenderer(desmodoConf.getFont("ui.font"), false);
        // The child is shown through a renderer, not an editable field, so it is display only.
        libelleItemRenderer.setLibelleItem(session.getLibelleItemManager().getLibelleItem(codedescripteurFils), false);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_reaffectation_descfils"), libelleItemRenderer, false);
        descripteurPereComboBox = SwingUtils.createLibelleItemComboBox(desmodoConf, true);
        ComboBoxModel<LibelleItem> libelleItemModel = session.getLibelleItemManager().getLibelleItemModel(groupeItem);
        descripteurPereComboBox.setModel(libelleItemModel);
        descripteurPereComboBox.setSelectedItem(currentParameters.getLibelleItemPere());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_reaffectation_descpere"), descripteurPereComboBox, true);

        familleComboBox = SwingUtils.createGroupeItemComboBox(desmodoConf);
        // group type 2: the families
        familleComboBox.setModel(session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.NOTEMPTY_FAMILLE_WITHSANSFAMILLE));
        familleComboBox.setSelectedItem(groupeItem);
        // The listener is attached after the initial selection, so choosing the starting family
        // neither reloads the parent list nor clears the number field.
        familleComboBox.addActionListener(new FamilleListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_reaffectation_famille"), familleComboBox, 0d, 1);

        // The typed number is first bounded by the size of the parent's family; FamilleListener
        // later resets the bound to the size of each new parent list.
        int familleSize = DescripteursUtils.getFamilleSize(pere);
        numeroFormatter = new NumeroFormatter(familleSize);
        numeroTextField = new JFormattedTextField(numeroFormatter);
        numeroTextField.setColumns(5);
        ((DefaultFormatter) numeroTextField.getFormatter()).setAllowsInvalid(false);
        ((DefaultFormatter) numeroTextField.getFormatter()).setCommitsOnValidEdit(true);
        numeroTextField.addPropertyChangeListener("value", new NumeroListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_reaffectation_numero"), numeroTextField, -1d, 1);

        contexteButtonGroup = new ButtonGroup();
        // A null label means the current contexte code is not a contexte term, so that row is
        // disabled and the selected-contexte button is forced on.
        JLabel currentContexteLabel = getCurrentContexteLabel(currentContexteCode);
        boolean isCurrentContexteSelected = currentParameters.isCurrentContexteSelected();
        if (currentContexteLabel == null) {
            isCurrentContexteSelected = false;
        }
        currentContexteButton = new JRadioButton(desmodoConf.locFenetre("dlg_reaffectation_currentcontexte"), isCurrentContexteSelected);
        contexteButtonGroup.add(currentContexteButton);
        LabelledLine labelledLine4 = gridBagLayoutBuilder.addLabelledLine(currentContexteButton, currentContexteLabel, false);
        if (currentContexteLabel == null) {
            labelledLine4.setEnabled(false);
        }
        JRadioButton selectedContexteButton = new JRadioButton(desmodoConf.locFenetre("dlg_reaffectation_selectedcontexte"), !isCurrentContexteSelected);
        selectedContexteButton.addItemListener(new SelectedContexteRadioButtonListener());
        contexteButtonGroup.add(selectedContexteButton);
        activeContexteComboBox = SwingUtils.createLibelleItemComboBox(desmodoConf, true);
        ComboBoxModel<LibelleItem> gridContexteLibelleItemModel = session.getLibelleItemManager().getAvailableInGrilleContexteLibelleItemModel();
        activeContexteComboBox.setModel(gridContexteLibelleItemModel);
        // Searches the available contextes for the stored selected code by position; when it is
        // not found, the first entry is selected.
        boolean done = false;
        int selectedContexteCode = currentParameters.getSelectedContexteCode();
        for (int i = 0; i < gridContexteLibelleItemModel.getSize(); i++) {
            LibelleItem libelleItem = gridContexteLibelleItemModel.getElementAt(i);
            if (libelleItem.getTermeInAtlasCode() == selectedContexteCode) {
                activeContexteComboBox.setSelectedIndex(i);
                done = true;
                break;
            }
        }
        if (!done) {
            activeContexteComboBox.setSelectedIndex(0);
        }
        // The combo is usable only while the selected-contexte button is on;
        // SelectedContexteRadioButtonListener keeps this in step afterwards.
        activeContexteComboBox.setEnabled(!isCurrentContexteSelected);
        gridBagLayoutBuilder.addLabelledLine(selectedContexteButton, activeContexteComboBox, true);

        gridBagLayoutBuilder.addGlue(0.1d);
        addButtonPanel();
        // Focus starts in the number field so a parent can be chosen by typing its position right
        // away.
        setInitialFocusOn(numeroTextField);
        showWithMemory();
    }

    /**
     * The renderer returned here acts as a JLabel and shows the term the same way the combo items
     * are drawn. A null return tells the constructor to disable the row.
     */
    public JLabel getCurrentContexteLabel(int currentContexteCode) {
        LibelleItem libelleItem = session.getLibelleItemManager().getLibelleItem(currentContexteCode);
        // only a term of type 3 (a contexte) gets a label
        if (libelleItem.getTermeInAtlasType() != 3) {
            return null;
        }
        NumeroLibelleItemCellRenderer libelleItemRenderer = new NumeroLibelleItemCellRenderer(desmodoConf.getFont("ui.font"), false);
        libelleItemRenderer.setLibelleItem(libelleItem, false);
        return libelleItemRenderer;
    }

    public Parameters getCurrentParameters() {
        return currentParameters;
    }

    /**
     * Points all three combos at one empty model once the dialog is gone, so they stop listening
     * to the session's models, since a JComboBox listens to its model until the model is replaced.
     */
    @Override
    public void afterDisposal() {
        ComboBoxModel model = SwingUtils.getEmptyComboBoxModel();
        descripteurPereComboBox.setModel(model);
        familleComboBox.setModel(model);
        activeContexteComboBox.setModel(model);
    }

    /**
     * Falls back to the defaults when no parameters are given or when the stored parent no longer
     * exists in the atlas. This way, the family lookup and the parent label work on a live
     * descripteur.
     */
    private Parameters checkParameters(Parameters parameters) {
        if (parameters == null) {
            return getDefaultParameters(session);
        } else if (!AtlasUtils.stillExists(parameters.getDescripteurPere())) {
            return getDefaultParameters(session);
        } else {
            return parameters;
        }
    }

    /**
     * Accept is also bound to F2, and the cancel button comes from the superclass helper. The
     * array order puts accept first in the panel.
     */
    private void addButtonPanel() {
        JButton[] buttons = new JButton[2];
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        acceptButton.addActionListener(new AcceptListener());
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        buttons[0] = acceptButton;
        buttons[1] = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    /**
     * The default parent is the navigation's current ventilation root when that root is a
     * descripteur; otherwise it is the first descripteur of the atlas. The default contexte is the
     * one returned by StructureUtils.getHorsgrilleContexte, and the current-contexte button starts
     * off.
     */
    public static Parameters getDefaultParameters(Session session) {
        TermeInAtlas ventilationTermeInAtlas = session.getNavigation().getCurrentVentilationRoot();
        Descripteur pere;
        if (ventilationTermeInAtlas instanceof Descripteur) {
            pere = (Descripteur) ventilationTermeInAtlas;
        } else {
            pere = DescripteursUtils.getFirstDescripteur(session.getAtlas().getDescripteurs());
        }
        int contexteCode = StructureUtils.getHorsgrilleContexte(session.getAtlas().getStructure()).getCode();
        Parameters parameters = new Parameters(session, pere, false, contexteCode);
        return parameters;
    }

    private class NumeroListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Positions are 1-based, so a typed 3 selects index 2. A value of 0 means an empty
            // field and leaves the selection as it is, which includes the reset done by
            // FamilleListener.
            Numero numero = (Numero) evt.getNewValue();
            if ((numero != null) && (numero.numero > 0)) {
                descripteurPereComboBox.setSelectedIndex(numero.numero - 1);
                descripteurPereComboBox.repaint();
            }
        }

    }


    private class SelectedContexteRadioButtonListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent evt) {
            // Fires on both selection and deselection of this button, and the two buttons share a
            // ButtonGroup, so picking either one switches the combo on or off.
            JRadioButton radioButton = (JRadioButton) evt.getItemSelectable();
            boolean flag = radioButton.isSelected();
            activeContexteComboBox.setEnabled(flag);
        }

    }

    private class AcceptListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // With no parent selected, the dialog closes with false and no link is created.
            LibelleItem libelleItemPere = (LibelleItem) descripteurPereComboBox.getSelectedItem();
            if (libelleItemPere == null) {
                dispose(false);
                return;
            }
            int pereCode = libelleItemPere.getTermeInAtlasCode();
            int contexteCode;
            // The link's contexte follows the radio choice: either the caller's current contexte
            // code or the code of the item in the contexte combo.
            boolean isCurrentContexteSelected = currentContexteButton.isSelected();
            if (isCurrentContexteSelected) {
                contexteCode = currentContexteCode;
            } else {
                LibelleItem contexteLibelleItem = (LibelleItem) activeContexteComboBox.getSelectedItem();
                contexteCode = contexteLibelleItem.getTermeInAtlasCode();
            }
            try {
                SessionUtils.createLienHierarchique(session, pereCode, codedescripteurFils, contexteCode);
                Descripteur pere = SessionUtils.getDescripteur(session, pereCode);
                // The remembered contexte is always read from the combo, even when the current
                // contexte was used, so the next opening restores the combo choice as well.
                int selectedContexteCode = ((LibelleItem) activeContexteComboBox.getSelectedItem()).getTermeInAtlasCode();
                currentParameters = new Parameters(session, pere, isCurrentContexteSelected, selectedContexteCode);
            } catch (LienSurLuiMemeException lslme) {
                new MessageDialog(ReaffectationDialog.this, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre("dlg_msgerror_liensurluimeme"));
                return;
            } catch (LienExistantException lee) {
                new MessageDialog(ReaffectationDialog.this, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre("dlg_msgerror_lienexistant"));
                return;
            }
            // Reached only after the link was created and currentParameters was replaced.
            dispose(true);
        }

    }


    private class FamilleListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // For example, choosing a family with 7 items sets the number bound to 7, selects the
            // first parent and clears the number field. An empty family disables accept, since
            // there would be no parent to link.
            GroupeItem groupeItem = (GroupeItem) familleComboBox.getSelectedItem();
            if (groupeItem != null) {
                ComboBoxModel libelleItemModel = session.getLibelleItemManager().getLibelleItemModel(groupeItem);
                descripteurPereComboBox.setModel(libelleItemModel);
                numeroFormatter.setMax(libelleItemModel.getSize());
                if (libelleItemModel.getSize() == 0) {
                    acceptButton.setEnabled(false);
                } else {
                    acceptButton.setEnabled(true);
                    descripteurPereComboBox.setSelectedIndex(0);
                }
                descripteurPereComboBox.repaint();
                // Numero 0 displays as an empty field, and NumeroListener ignores 0, so the parent
                // just selected at index 0 stays selected.
                numeroTextField.setValue(new Numero(null, 0));
                numeroTextField.requestFocusInWindow();
            }
        }

    }


    private class NumeroFormatter extends DefaultFormatter {

        private int max = 999;

        private NumeroFormatter(int max) {
            this.max = max;
        }

        private void setMax(int max) {
            this.max = max;
        }

        /**
         * Each edited string is turned into a Numero. A NumberFormatException from parsing or from
         * the range check becomes a ParseException, which makes the field refuse the edit, for
         * example a lone "-" or a number above max.
         */
        @Override
        public Object stringToValue(String s)
                throws ParseException {
            try {
                return new Numero(s, max);
            } catch (NumberFormatException nfe) {
                throw new ParseException("bad Numero value", 0);
            }
        }

    }


    /**
     * Value held by the number field, where 0 stands for empty. Accepted numbers run from 0 to max
     * inclusive: with max 5, "5" is kept, "6" throws and "" gives 0.
     */
    private static class Numero {

        private int numero;

        private Numero(String numero, int max) throws NumberFormatException {
            if ((numero == null) || (numero.length() == 0)) {
                this.numero = 0;
            } else {
                this.numero = Integer.parseInt(numero);
                if ((this.numero < 0) || (this.numero > max)) {
                    throw new NumberFormatException();
                }
            }
        }

        /**
         * Used as the field's display text, so the 0 value shows as a blank field instead of "0".
         */
        @Override
        public String toString() {
            if (numero == 0) {
                return "";
            } else {
                return String.valueOf(numero);
            }
        }

    }


    /**
     * Snapshot of the dialog's choices, passed in and handed back out. It holds the session rather
     * than the family or label, so getFamilleGroupeItem and getLibelleItemPere look them up again
     * on each call.
     */
    public static class Parameters {

        private Descripteur descripteurPere;
        private Session session;
        private boolean isCurrentContexteSelected;
        private int selectedContexteCode;

        /**
         * A null parent or session is rejected at once, so the getters can rely on both.
         */
        public Parameters(Session session, Descripteur descripteurPere, boolean isCurrentContexteSelected, int selectedContexteCode) {
            if (descripteurPere == null) {
                throw new IllegalArgumentException("descripteurPere argument is null");
            }
            if (session == null) {
                throw new IllegalArgumentException("session argument is null");
            }
            this.descripteurPere = descripteurPere;
            this.session = session;
            this.isCurrentContexteSelected = isCurrentContexteSelected;
            this.selectedContexteCode = selectedContexteCode;
        }

        public GroupeItem getFamilleGroupeItem() {
            return SessionUtils.getFamilleGroupeItem(session, descripteurPere);
        }

        public Descripteur getDescripteurPere() {
            return descripteurPere;
        }

        public LibelleItem getLibelleItemPere() {
            return session.getLibelleItemManager().getLibelleItem(descripteurPere.getCode());
        }

        public boolean isCurrentContexteSelected() {
            return isCurrentContexteSelected;
        }

        public int getSelectedContexteCode() {
            return selectedContexteCode;
        }

    }

}
