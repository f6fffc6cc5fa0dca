package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.LienRadioButton;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.PositiveIntegerTextField;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.CleanedString;

/**
 * Enters one descripteur into the lien named by the parameters (the secteur heading clicked in
 * write mode). Tab 0 picks an existing descripteur by famille and list, or by its number in the
 * list; tab 1 takes the libellé of a new descripteur. The radio buttons give the kind of lien:
 * <ul>
 * <li>two contextes (LienStructurelParameters): the descripteur joins their lien structurel;</li>
 * <li>a descripteur and a contexte (LienSimpleParameters): a lien hiérarchique in that contexte
 * with the descripteur as père (aval) or as fils (amont), or a lien symétrique with both ends in
 * that contexte; the choice is kept in user.liensimple.type;</li>
 * <li>two descripteurs (LienCroiseParameters): the descripteur is linked to both, hors grille, as
 * their fils (double lien hiérarchique aval) or by two liens symétriques; the choice is kept in
 * user.doublelien.type.</li>
 * </ul>
 * Accept creates the new descripteur if any and the lien inside one compound event. A lien of a
 * descripteur to itself or a lien that already exists shows an error message and leaves the dialog
 * open. The tab, and the lien type, are remembered only when the lien is created.
 */
public class SaisieDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    private final static int EXISTANT_TAB = 0;
    private final static int NOUVEAU_TAB = 1;
    private final static String COMPOUND_EVENT_NAME = "saisie";
    private DesmodoConf desmodoConf;
    private Session session;
    private SaisieParameters saisieParameters;
    private ButtonGroup lienTypeButtonGroup = new ButtonGroup();
    private JTabbedPane saisieTabbedPane;
    private JComboBox familleComboBox;
    private JComboBox descripteurComboBox;
    private PositiveIntegerTextField numeroTextField;
    private JTextField libelleTextField;
    private JButton acceptButton;

    public SaisieDialog(Frame frame, DesmodoConf desmodoConf, Session session, SaisieParameters saisieParameters) {
        super(frame, desmodoConf.locFenetre("dlg_saisie_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        this.saisieParameters = saisieParameters;
        // Also rejects an unknown SaisieParameters implementation before anything else is built.
        EditUtils.addTermeLabels(gridBagLayoutBuilder, desmodoConf, session, saisieParameters);
        initLienTypeRadios();
        saisieTabbedPane = new JTabbedPane();
        initExistantOnglet();
        initNouveauOnglet();
        int tabIndex = desmodoConf.getInteger(DC_USER_DIALOG_SAISIE_TABINDEX);
        if ((tabIndex < 0) || (tabIndex >= saisieTabbedPane.getTabCount())) {
            tabIndex = EXISTANT_TAB;
        }
        saisieTabbedPane.setSelectedIndex(tabIndex);
        gridBagLayoutBuilder.addComponent(saisieTabbedPane, 1.0);
        // Added after the initial selection, so building the dialog moves no focus.
        saisieTabbedPane.addChangeListener(new TabChangeListener());
        initButtonPanel();
        checkAccept();
        setInitialFocusOn(getFocusComponent());
        showWithMemory();
    }

    @Override
    public void afterDisposal() {
        // The closed dialog's combo boxes stop listening to the shared models of the session
        // managers.
        ComboBoxModel model = SwingUtils.getEmptyComboBoxModel();
        familleComboBox.setModel(model);
        descripteurComboBox.setModel(model);
    }

    /**
     * One LienRadioButton per lien type the parameters allow, the remembered one selected (the
     * first when the remembered type is not among them).
     */
    private void initLienTypeRadios() {
        String[] lienTypes = getLienTypes();
        String confKey = getLienTypeConfKey();
        String defaut = (confKey != null) ? desmodoConf.getString(confKey) : null;
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_lientype"), null, false);
        GridBagConstraints constraints = DisplaySwingUtils.getFillConstraints(0.0);
        LienRadioButton firstButton = null;
        boolean selected = false;
        for (String lienType : lienTypes) {
            LienRadioButton radioButton = new LienRadioButton(lienType, desmodoConf);
            lienTypeButtonGroup.add(radioButton);
            gridBagLayoutBuilder.addComponent(radioButton, constraints);
            if (firstButton == null) {
                firstButton = radioButton;
            }
            if (lienType.equals(defaut)) {
                radioButton.setSelected(true);
                selected = true;
            }
        }
        if (!selected) {
            firstButton.setSelected(true);
        }
    }

    private void initExistantOnglet() {
        JPanel panel = new JPanel(new GridBagLayout());
        Container saveContainer = gridBagLayoutBuilder.setCurrentContainer(panel);
        familleComboBox = SwingUtils.createGroupeItemComboBox(desmodoConf);
        familleComboBox.setModel(session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.NOTEMPTY_FAMILLE_WITHSANSFAMILLE));
        // An atlas without any descripteur has no famille to list, and selectLastFamille needs at
        // least one entry.
        if (familleComboBox.getModel().getSize() > 0) {
            SwingUtils.selectLastFamille(familleComboBox, session);
        }
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_famille"), familleComboBox, true);
        descripteurComboBox = SwingUtils.createLibelleItemComboBox(desmodoConf, true);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_choix"), descripteurComboBox, true);
        numeroTextField = new PositiveIntegerTextField(-1, 5);
        numeroTextField.getDocument().addDocumentListener(new NumeroListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_numero"), numeroTextField, false);
        gridBagLayoutBuilder.addGlue(1.0);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_saisie_tab_existant"), panel);
        gridBagLayoutBuilder.setCurrentContainer(saveContainer);
        updateDescripteurModel();
        // Added once the lists are filled; checkAccept needs the accept button, built later.
        descripteurComboBox.addActionListener(new CheckAcceptListener());
        familleComboBox.addActionListener(new FamilleListener());
    }

    private void initNouveauOnglet() {
        JPanel panel = new JPanel(new GridBagLayout());
        Container saveContainer = gridBagLayoutBuilder.setCurrentContainer(panel);
        libelleTextField = new JTextField(25);
        libelleTextField.getDocument().addDocumentListener(new LibelleListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_saisie_libelle"), libelleTextField, true);
        gridBagLayoutBuilder.addGlue(1.0);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_saisie_tab_nouveau"), panel);
        gridBagLayoutBuilder.setCurrentContainer(saveContainer);
    }

    private void initButtonPanel() {
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        acceptButton.addActionListener(new AcceptListener());
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        JButton[] buttons = {acceptButton, createLocalizedCancelButton("button_cancel", true)};
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    /**
     * Loads the descripteurs of the selected famille, selects the first one and clears the number,
     * which pointed into the previous list.
     */
    private void updateDescripteurModel() {
        GroupeItem groupeItem = (GroupeItem) familleComboBox.getSelectedItem();
        if (groupeItem == null) {
            descripteurComboBox.setModel(SwingUtils.getEmptyComboBoxModel());
        } else {
            ComboBoxModel libelleItemModel = session.getLibelleItemManager().getLibelleItemModel(groupeItem);
            descripteurComboBox.setModel(libelleItemModel);
            if (libelleItemModel.getSize() > 0) {
                descripteurComboBox.setSelectedIndex(0);
            }
        }
        numeroTextField.setText("");
    }

    /**
     * Accept needs a selected descripteur on tab 0, and a libellé that is not blank on tab 1.
     */
    private void checkAccept() {
        boolean enabled;
        if (saisieTabbedPane.getSelectedIndex() == NOUVEAU_TAB) {
            enabled = (CleanedString.newInstance(libelleTextField.getText()) != null);
        } else {
            enabled = (descripteurComboBox.getSelectedItem() != null);
        }
        acceptButton.setEnabled(enabled);
    }

    private Component getFocusComponent() {
        if (saisieTabbedPane.getSelectedIndex() == NOUVEAU_TAB) {
            return libelleTextField;
        } else {
            return numeroTextField;
        }
    }

    private String[] getLienTypes() {
        if (saisieParameters instanceof LienStructurelParameters) {
            return new String[]{LienRadioButton.LIENSTRUCTUREL};
        } else if (saisieParameters instanceof LienSimpleParameters) {
            return new String[]{LienRadioButton.LIENHIERARCHIQUE_AVAL, LienRadioButton.LIENHIERARCHIQUE_AMONT, LienRadioButton.LIENSYMETRIQUE};
        } else if (saisieParameters instanceof LienCroiseParameters) {
            return new String[]{LienRadioButton.DOUBLELIENHIERARCHIQUE_AVAL, LienRadioButton.DOUBLELIENSYMETRIQUE};
        } else {
            throw new SwitchException("unknown saisieParameters implementation : " + saisieParameters.getClass());
        }
    }

    /**
     * The conf key remembering the lien type, or null when the parameters allow a single type.
     */
    private String getLienTypeConfKey() {
        if (saisieParameters instanceof LienSimpleParameters) {
            return DC_USER_LIENSIMPLE_TYPE;
        } else if (saisieParameters instanceof LienCroiseParameters) {
            return DC_USER_DOUBLELIEN_TYPE;
        } else {
            return null;
        }
    }

    private String getSelectedLienType() {
        Enumeration<AbstractButton> elements = lienTypeButtonGroup.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton button = elements.nextElement();
            if (button.isSelected()) {
                return button.getName();
            }
        }
        // initLienTypeRadios always selects one button.
        throw new IllegalStateException("no lien type selected");
    }

    /**
     * Creates the descripteur when descripteur is null (with libelle in the working language,
     * without famille, as SessionUtils.createDescripteur(session, text) does), then adds it to the
     * lien, all inside one compound event. The compound event is closed even when the lien is
     * refused. The existing descripteur is checked against the termes of the parameters before
     * anything is edited.
     */
    private void saisir(Descripteur descripteur, String libelle, String lienType) throws LienExistantException, LienSurLuiMemeException {
        if (descripteur != null) {
            checkNotSelf(descripteur.getCode());
        }
        AtlasEditor atlasEditor = session.getAtlasEditor();
        atlasEditor.startCompoundEvent(session, COMPOUND_EVENT_NAME);
        try {
            if (descripteur == null) {
                // SessionUtils.createDescripteur(session, text) opens a compound event of its own
                // and compound events do not nest, so the variant that leaves grouping to the
                // caller is used.
                int sansfamilleCode = StructureUtils.getSansfamilleContexte(session.getAtlas().getStructure()).getCode();
                descripteur = SessionUtils.createDescripteurs(session, new String[]{libelle}, sansfamilleCode, false)[0];
            }
            addToLien(descripteur.getCode(), lienType);
        } finally {
            atlasEditor.endCompoundEvent(session, COMPOUND_EVENT_NAME);
        }
    }

    /**
     * A descripteur of the parameters cannot be linked to itself. createLienHierarchique checks
     * this, but createLienSymetrique does not, and createDoubleLienHierarchique would create the
     * first of its two liens before refusing the second.
     */
    private void checkNotSelf(int code) throws LienSurLuiMemeException {
        if (saisieParameters instanceof LienSimpleParameters) {
            if (code == ((LienSimpleParameters) saisieParameters).getDescripteur().getCode()) {
                throw new LienSurLuiMemeException();
            }
        } else if (saisieParameters instanceof LienCroiseParameters) {
            LienCroiseParameters sp = (LienCroiseParameters) saisieParameters;
            if ((code == sp.getDescripteur1().getCode()) || (code == sp.getDescripteur2().getCode())) {
                throw new LienSurLuiMemeException();
            }
        }
    }

    private void addToLien(int code, String lienType) throws LienExistantException, LienSurLuiMemeException {
        if (saisieParameters instanceof LienStructurelParameters) {
            LienStructurelParameters sp = (LienStructurelParameters) saisieParameters;
            SessionUtils.createLienStructurel(session, sp.getContexte1().getCode(), sp.getContexte2().getCode(), code);
        } else if (saisieParameters instanceof LienSimpleParameters) {
            LienSimpleParameters sp = (LienSimpleParameters) saisieParameters;
            int descripteurCode = sp.getDescripteur().getCode();
            int contexteCode = sp.getContexte().getCode();
            if (lienType.equals(LienRadioButton.LIENHIERARCHIQUE_AVAL)) {
                // "aval": the new term is a fils of the parameters' descripteur, in the lien
                // hiérarchique group that LienOrderDialog reorders.
                SessionUtils.createLienHierarchique(session, descripteurCode, code, contexteCode);
            } else if (lienType.equals(LienRadioButton.LIENHIERARCHIQUE_AMONT)) {
                SessionUtils.createLienHierarchique(session, code, descripteurCode, contexteCode);
            } else if (lienType.equals(LienRadioButton.LIENSYMETRIQUE)) {
                // The same contexte on both sides, as LienChangeDialog does.
                SessionUtils.createLienSymetrique(session, descripteurCode, contexteCode, code, contexteCode);
            } else {
                throw new SwitchException("unknown lienType : " + lienType);
            }
        } else if (saisieParameters instanceof LienCroiseParameters) {
            LienCroiseParameters sp = (LienCroiseParameters) saisieParameters;
            int descripteur1Code = sp.getDescripteur1().getCode();
            int descripteur2Code = sp.getDescripteur2().getCode();
            // false: the compound event is already open.
            if (lienType.equals(LienRadioButton.DOUBLELIENHIERARCHIQUE_AVAL)) {
                SessionUtils.createDoubleLienHierarchique(session, descripteur1Code, descripteur2Code, code, false);
            } else if (lienType.equals(LienRadioButton.DOUBLELIENSYMETRIQUE)) {
                SessionUtils.createDoubleLienSymetrique(session, descripteur1Code, descripteur2Code, code, false);
            } else {
                throw new SwitchException("unknown lienType : " + lienType);
            }
        } else {
            throw new SwitchException("unknown saisieParameters implementation : " + saisieParameters.getClass());
        }
    }


    private class AcceptListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            int tabIndex = saisieTabbedPane.getSelectedIndex();
            String lienType = getSelectedLienType();
            try {
                if (tabIndex == NOUVEAU_TAB) {
                    CleanedString libelle = CleanedString.newInstance(libelleTextField.getText());
                    // checkAccept keeps the button disabled in this case.
                    if (libelle == null) {
                        return;
                    }
                    saisir(null, libelle.toString(), lienType);
                } else {
                    LibelleItem libelleItem = (LibelleItem) descripteurComboBox.getSelectedItem();
                    if (libelleItem == null) {
                        return;
                    }
                    saisir(SessionUtils.getDescripteur(session, libelleItem.getTermeInAtlasCode()), null, lienType);
                }
            } catch (LienSurLuiMemeException lslme) {
                new MessageDialog(SaisieDialog.this, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre("dlg_msgerror_liensurluimeme"));
                return;
            } catch (LienExistantException lee) {
                new MessageDialog(SaisieDialog.this, desmodoConf.locFenetre("dlg_msgerror_title"), desmodoConf.locFenetre("dlg_msgerror_lienexistant"));
                return;
            }
            desmodoConf.setInteger(DC_USER_DIALOG_SAISIE_TABINDEX, tabIndex);
            String confKey = getLienTypeConfKey();
            if (confKey != null) {
                desmodoConf.setString(confKey, lienType);
            }
            dispose(true);
        }

    }


    private class FamilleListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            updateDescripteurModel();
            checkAccept();
            numeroTextField.requestFocusInWindow();
        }

    }


    private class CheckAcceptListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            checkAccept();
        }

    }


    /**
     * Number n selects the n-th descripteur of the list; 0, a blank field or a number past the end
     * of the list leaves the selection as it is.
     */
    private class NumeroListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent evt) {
            selectNumero();
        }

        @Override
        public void removeUpdate(DocumentEvent evt) {
            selectNumero();
        }

        @Override
        public void changedUpdate(DocumentEvent evt) {
        }

        private void selectNumero() {
            int numero = numeroTextField.intValue();
            if ((numero > 0) && (numero <= descripteurComboBox.getModel().getSize())) {
                descripteurComboBox.setSelectedIndex(numero - 1);
                descripteurComboBox.repaint();
            }
        }

    }


    private class LibelleListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent evt) {
            checkAccept();
        }

        @Override
        public void removeUpdate(DocumentEvent evt) {
            checkAccept();
        }

        @Override
        public void changedUpdate(DocumentEvent evt) {
        }

    }


    private class TabChangeListener implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent evt) {
            checkAccept();
            getFocusComponent().requestFocusInWindow();
        }

    }

}
