/*
 * Dialog to create a descripteur (when given null) or edit one, with a libelles tab, an attributes
 * tab, a famille combo box and accept and cancel buttons. FieldChangeListener tracks changed and
 * invalid attribute keys and libelle state; checkValidation enables accept only when libelle
 * content exists, no attribute is invalid and something changed, and colours the attributes tab.
 * Accept builds a DescripteurEdit from the libelle changes, attribute changes and chosen famille
 * context; getDescripteurEdit stays null otherwise. Static fields carry the selected tab and
 * focused field name to the next dialog instance.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.attr.AttributeChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ixsavex.atlas.commands.DescripteurEdit;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.Libelle;

public class DescripteurEditDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private JButton acceptButton;
    private Descripteur descripteur;
    private JComboBox familleComboBox;
    private AttributeFields attributeFields;
    private LibelleAreas libelleAreas;
    private DescripteurEdit descripteurEdit;
    private Session session;
    private JTabbedPane saisieTabbedPane;
    /**
     * Static, so shared by all instances; written only on accept, so a cancelled dialog does not
     * change what the next one restores.
     */
    private static int lastOngletIndex = 0;
    private static String lastFocus = null;
    /**
     * Tab 0 is libelles and tab 1 attributes, following the order they are added in initDialog.
     */
    private int currentOngletIndex;
    private FieldChangeListener fieldChangeListener = new FieldChangeListener();
    /**
     * Keys with a valid change; errorSet holds keys with an invalid value. Each listener method
     * removes a key from one set when adding it to the other, so a key is never in both.
     */
    private Set<AttributeKey> changedSet = new HashSet<AttributeKey>();
    private Set<AttributeKey> errorSet = new HashSet<AttributeKey>();
    private boolean libChanged = false;
    /**
     * Accept stays disabled while false, that is while the libelle areas have no content.
     */
    private boolean withLib;


    public DescripteurEditDialog(Frame owner, DesmodoConf desmodoConf, Session session, Descripteur descripteur) {
        super(owner, desmodoConf.locFenetre((descripteur == null) ? "dlg_descripteuredit_title_new" : "dlg_descripteuredit_title_exist"));
        initDialog(desmodoConf, session, descripteur);
    }

    public DescripteurEditDialog(Dialog owner, DesmodoConf desmodoConf, Session session, Descripteur descripteur) {
        super(owner, desmodoConf.locFenetre((descripteur == null) ? "dlg_descripteuredit_title_new" : "dlg_descripteuredit_title_exist"));
        initDialog(desmodoConf, session, descripteur);
    }

    public DescripteurEdit getDescripteurEdit() {
        return descripteurEdit;
    }

    @Override
    public void afterDisposal() {
        // Swaps out the model taken from the session's GroupeItemManager so the disposed combo box
        // no longer refers to it.
        familleComboBox.setModel(SwingUtils.getEmptyComboBoxModel());
    }

    private void initDialog(DesmodoConf desmodoConf, Session session, Descripteur descripteur) {
        this.desmodoConf = desmodoConf;
        this.session = session;
        this.descripteur = descripteur;
        saisieTabbedPane = new JTabbedPane();
        // Libelles must be added before attributs so their tab indexes are 0 and 1, which the
        // index checks rely on.
        intLibellesOnglet();
        initAttributsOnglet();
        saisieTabbedPane.setPreferredSize(new Dimension(200, 200));
        // Reopens on the tab of the last accepted dialog; currentOngletIndex is set to match so
        // focus lookups use that tab.
        saisieTabbedPane.setSelectedIndex(lastOngletIndex);
        gridBagLayoutBuilder.addComponent(saisieTabbedPane, 1.0);
        currentOngletIndex = lastOngletIndex;
        familleComboBox = SwingUtils.createGroupeItemComboBox(desmodoConf);
        ComboBoxModel familleListModel = session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.AVAILABLE_FAMILLE_WITHSANSFAMILLE);
        familleComboBox.setModel(familleListModel);
        // For an existing descripteur, selects the entry whose terme code equals the famille's
        // code; if none matches, construction fails with IllegalStateException. A new descripteur
        // gets the first entry.
        if (descripteur != null) {
            int familleInAtlasCode = descripteur.getFamille().getCode();
            boolean found = false;
            for (int i = 0; i < familleListModel.getSize(); i++) {
                if (((GroupeItem) familleListModel.getElementAt(i)).getTermeInAtlasCode() == familleInAtlasCode) {
                    familleComboBox.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new IllegalStateException("illegalCodeException : le code de la famille ne correspond pas à un GroupeItem disponible.");
            }
        } else {
            familleComboBox.setSelectedIndex(0);
        }
        gridBagLayoutBuilder.addGlue(0.0, new Dimension(10, 7));
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_descripteuredit_famille"), familleComboBox, true);
        // Accept starts disabled; checkValidation enables it after a change.
        initButtonPanel(false);
        // Focus starts on the field named lastFocus in the restored tab, or on that tab's first
        // field.
        setInitialFocusOn(getFocusComponent(lastFocus));
        // Added after setSelectedIndex, so restoring the tab triggers no tab-change handling.
        saisieTabbedPane.addChangeListener(new TabChangeListener());
        showWithMemory();
    }

    private void intLibellesOnglet() {
        JPanel jp = new JPanel(new GridBagLayout());
        Container saveContainer = gridBagLayoutBuilder.setCurrentContainer(jp);
        libelleAreas = new LibelleAreas(session.getAtlas(), descripteur);
        // Starts from whether the descripteur already has libelle content; a new descripteur may
        // start false.
        setWithLib(libelleAreas.hasContents());
        libelleAreas.setChangeListener(fieldChangeListener);
        libelleAreas.addComponents(gridBagLayoutBuilder, 1.0);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_tab_libelles"), jp);
        gridBagLayoutBuilder.setCurrentContainer(saveContainer);
    }

    private void initAttributsOnglet() {
        JPanel jp = new JPanel(new GridBagLayout());
        Container saveContainer = gridBagLayoutBuilder.setCurrentContainer(jp);
        attributeFields = new AttributeFields(desmodoConf, session, gridBagLayoutBuilder);
        // A null descripteur, for creation, yields fields for the "descripteur" scope only,
        // without start values.
        attributeFields.updateFields(descripteur, "descripteur");
        attributeFields.setChangeListener(fieldChangeListener);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_attributs"), jp);
        // The attributes tab is disabled when neither scope nor descripteur yields a field.
        if (attributeFields.isEmpty()) {
            saisieTabbedPane.setEnabledAt(saisieTabbedPane.getTabCount() - 1, false);
        }
        gridBagLayoutBuilder.setCurrentContainer(saveContainer);
    }

    private Component getFocusComponent(String lastFocus) {
        // Index 1 means attributes; any other index is handled as libelles.
        if (currentOngletIndex == 1) {
            return attributeFields.getFocusComponent(lastFocus);
        } else {
            return libelleAreas.getFocusComponent(lastFocus);
        }
    }

    private void initButtonPanel(boolean acceptButtonState) {
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", acceptButtonState);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            // The edit is set before dispose so the caller can read it afterwards; tab and focus
            // are remembered here only, so cancel keeps the previous memory.
            public void actionPerformed(ActionEvent ae) {
                ChangeLibelleHolder changeLibelleHolder = libelleAreas.toChangeLibelleHolder();
                ChangeAttributeHolder changeAttributeHolder = attributeFields.toChangeAttributeHolder();
                GroupeItem item = (GroupeItem) familleComboBox.getSelectedItem();
                Contexte familleContexte = SessionUtils.getContexte(session, item.getTermeInAtlasCode());
                descripteurEdit = new DescripteurEdit(descripteur);
                descripteurEdit.setChangeAttributeHolder(changeAttributeHolder);
                descripteurEdit.setChangeLibelleHolder(changeLibelleHolder);
                descripteurEdit.setFamilleContexte(familleContexte);
                lastOngletIndex = currentOngletIndex;
                lastFocus = getLastFocusName();
                dispose(true);
            }
        });
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        JButton[] buttonArray = new JButton[]{acceptButton, cancelButton};
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttonArray), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    private String getLastFocusName() {
        if (currentOngletIndex == 1) {
            return attributeFields.getLastFocusName();
        } else {
            return libelleAreas.getLastFocusName();
        }
    }

    /**
     * Example: with content, errorSet empty and changedSet {k}, accept is enabled and the tab
     * turns blue; any key in errorSet disables accept and turns the tab red; a libelle-only change
     * enables accept with the tab black.
     */
    private void checkValidation() {
        boolean enabled = false;
        boolean noError = (errorSet.isEmpty());
        if ((withLib) && (noError)) {
            if ((libChanged) || (changedSet.size() > 0)) {
                enabled = true;
            }
        }
        acceptButton.setEnabled(enabled);
        if (!noError) {
            saisieTabbedPane.setForegroundAt(1, Color.RED);
        } else {
            if (changedSet.size() > 0) {
                saisieTabbedPane.setForegroundAt(1, Color.BLUE);
            } else {
                saisieTabbedPane.setForegroundAt(1, Color.BLACK);
            }
        }
    }

    private void setWithLib(boolean b) {
        this.withLib = b;
    }


    private class TabChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            int index = saisieTabbedPane.getSelectedIndex();
            if (index != currentOngletIndex) {
                currentOngletIndex = index;
                String lastFocus = getLastFocusName();
                // Moves focus to the last focused field of the newly shown tab, or to its first
                // field.
                getFocusComponent(lastFocus).requestFocusInWindow();
            }
        }
    }


    private class FieldChangeListener implements LibelleAreas.ChangeListener, AttributeChangeListener {

        /**
         * libChanged is set in both cases and never reset, so reverting a libelle still counts as
         * a change; a null libelle rechecks whether any content remains.
         */
        public void libelleChange(int status, Libelle libelle) {
            if (libelle != null) {
                setWithLib(true);
                libChanged = true;
            } else {
                libChanged = true;
                if (!libelleAreas.hasContents()) {
                    setWithLib(false);
                }
            }
            checkValidation();
        }

        public void attributeChange(AttributeKey attributeKey, Attribute newAttribute) {
            errorSet.remove(attributeKey);
            changedSet.add(attributeKey);
            checkValidation();
        }

        public void changeCancelled(AttributeKey attributeKey) {
            errorSet.remove(attributeKey);
            changedSet.remove(attributeKey);
            checkValidation();
        }

        public void wrongChangeValue(AttributeKey attributeKey) {
            errorSet.add(attributeKey);
            changedSet.remove(attributeKey);
            checkValidation();
        }
    }

}
