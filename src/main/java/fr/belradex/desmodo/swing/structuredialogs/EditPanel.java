/*
 * Swing panel that edits the labels, attributes and active flag of the term selected in a grid
 * dialog. The constructor borrows the dialog's shared GridBagLayoutBuilder and points it at each
 * panel in turn, restoring the previous container each time, to build a labels tab, an attributes
 * tab and a checkbox. update(TermeNode) loads a node into these widgets and enables the panel only
 * for a node this grid accepts. Edits flow back through three listeners that write into that node
 * and call reporteCurrentNodeChange on the dialog. The panel starts disabled.
 */
package fr.belradex.desmodo.swing.structuredialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.attr.AttributeChangeListener;
import fr.belradex.desmodo.swing.editdialogs.AttributeFields;
import fr.belradex.desmodo.swing.editdialogs.LibelleAreas;
import fr.belradex.desmodo.swing.trees.ContexteNode;
import fr.belradex.desmodo.swing.trees.TermeNode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.text.Libelle;

class EditPanel extends JPanel {

    private JTabbedPane saisieTabbedPane;
    private AttributeFields attributeFields;
    private LibelleAreas libelleAreas;
    private JCheckBox inactiveCheckBox;
    /**
     * Created at field initialisation, so it already exists when the constructor attaches it to
     * the checkbox.
     */
    private InactiveAction inactiveAction = new InactiveAction();
    private GridBagLayoutBuilder gridBagLayoutBuilder;
    private DesmodoConf desmodoConf;
    private TermeNode currentTermeNode;
    private Session session;
    private GrilleDialog grilleDialog;
    /**
     * When true, update accepts only ContexteNode terms for editing.
     */
    boolean isGrilleDesFamilles;

    EditPanel(GrilleDialog grilleDialog) {
        super(new GridBagLayout());
        this.grilleDialog = grilleDialog;
        gridBagLayoutBuilder = grilleDialog.getGridBagLayoutBuilder();
        desmodoConf = grilleDialog.getDesmodoConf();
        session = grilleDialog.getSession();
        isGrilleDesFamilles = grilleDialog.isGrilleDesFamilles();
        // setCurrentContainer returns the builder's previous container, which is restored at the
        // end so the dialog's own layout continues where it was.
        Container initialContainer = gridBagLayoutBuilder.setCurrentContainer(this);
        setPreferredSize(new Dimension(200, 250));
        saisieTabbedPane = new JTabbedPane();
        saisieTabbedPane.setPreferredSize(new Dimension(200, 200));
        intLibellesOnglet();
        initAttributsOnglet();
        gridBagLayoutBuilder.addComponent(saisieTabbedPane, 1.0);
        String libelleInactive = (isGrilleDesFamilles) ? "dlg_grille_activefamille" : "dlg_grille_activecontexte";
        inactiveCheckBox = new JCheckBox(desmodoConf.locFenetre(libelleInactive));
        inactiveCheckBox.addActionListener(inactiveAction);
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        gridBagLayoutBuilder.addComponent(inactiveCheckBox, c);
        gridBagLayoutBuilder.addGlue(0.5);
        // Must run after both tabs and the checkbox exist, because the override touches them all;
        // currentTermeNode is still null here, but the disabled branch never reads it.
        setEnabled(false);
        gridBagLayoutBuilder.setCurrentContainer(initialContainer);
    }

    private void intLibellesOnglet() {
        JPanel libellePanel = new JPanel(new GridBagLayout());
        Container initialContainer = gridBagLayoutBuilder.setCurrentContainer(libellePanel);
        libelleAreas = new LibelleAreas(session.getAtlas(), null);
        libelleAreas.setChangeListener(new LibelleChangeListener());
        libelleAreas.addComponents(gridBagLayoutBuilder, 1.0);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_tab_libelles"), libellePanel);
        gridBagLayoutBuilder.setCurrentContainer(initialContainer);
    }

    private void initAttributsOnglet() {
        JPanel attributsPanel = new JPanel(new GridBagLayout());
        Container initialContainer = gridBagLayoutBuilder.setCurrentContainer(attributsPanel);
        attributeFields = new AttributeFields(desmodoConf, session, gridBagLayoutBuilder);
        attributeFields.setChangeListener(new InternalAttributeChangeListener());
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_attributs"), attributsPanel);
        // The attributes tab was just added, so it is the last tab (index 1); with no attribute
        // fields it stays disabled.
        if (attributeFields.isEmpty()) {
            int tabCount = saisieTabbedPane.getTabCount();
            saisieTabbedPane.setEnabledAt(tabCount - 1, false);
        }
        gridBagLayoutBuilder.setCurrentContainer(initialContainer);
    }

    void update(TermeNode terme) {
        currentTermeNode = terme;
        // Example: in a family grid, a node that is not a ContexteNode takes the else branch, so
        // the widgets are cleared and the panel is disabled.
        if ((currentTermeNode != null) && ((!isGrilleDesFamilles) || (currentTermeNode instanceof ContexteNode))) {
            libelleAreas.updateLibelles(currentTermeNode.toChangeLibelleHolder());
            attributeFields.updateFields(currentTermeNode.toChangeAttributeHolder(), "contexte");
            // Goes through inactiveAction so this programmatic change is not written back to the
            // node as an edit.
            inactiveAction.setSelected(currentTermeNode.isActive());
            // Called after currentTermeNode is set, because setEnabled(true) reads isInactivable
            // on it.
            setEnabled(true);
        } else {
            libelleAreas.updateLibelles(null);
            attributeFields.updateFields(null, null);
            inactiveAction.setSelected(false);
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Tab 0 holds the labels and tab 1 the attributes, in the order the constructor added
        // them.
        saisieTabbedPane.setEnabledAt(0, enabled);
        libelleAreas.setEnabled(enabled);
        if (attributeFields.isEmpty()) {
            saisieTabbedPane.setEnabledAt(1, false);
            attributeFields.setEnabled(false);
        } else {
            saisieTabbedPane.setEnabledAt(1, enabled);
            attributeFields.setEnabled(enabled);
        }
        // Enabling requires a non-null currentTermeNode; the checkbox is enabled only if that node
        // is inactivable.
        if (enabled) {
            if (currentTermeNode.isInactivable()) {
                inactiveCheckBox.setEnabled(true);
            } else {
                inactiveCheckBox.setEnabled(false);
            }
        } else {
            inactiveCheckBox.setEnabled(false);
        }
    }


    private class LibelleChangeListener implements LibelleAreas.ChangeListener {

        @Override
        public void libelleChange(int type, Libelle libelle) {
            // Stores the edited label in the current node, then tells the dialog that this node
            // changed.
            currentTermeNode.setLibelle(type, libelle);
            grilleDialog.reporteCurrentNodeChange();
        }

    }


    private class InternalAttributeChangeListener implements AttributeChangeListener {

        @Override
        public void wrongChangeValue(AttributeKey attributeKey) {

        }

        @Override
        public void attributeChange(AttributeKey attributeKey, Attribute attribute) {
            // Same path as labels: the node is updated first, then the dialog is notified.
            currentTermeNode.setAttribute(attributeKey, attribute);
            grilleDialog.reporteCurrentNodeChange();
        }

        @Override
        public void changeCancelled(AttributeKey attributeKey) {

        }

    }

    private class InactiveAction implements ActionListener {

        /**
         * Reentrancy guard: true while setSelected changes the checkbox or while an event is being
         * handled, so actionPerformed ignores those events.
         */
        private boolean processEvent;

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (!processEvent) {
                processEvent = true;
                // Non-inactivable nodes are left unchanged even if an event arrives.
                if (currentTermeNode.isInactivable()) {
                    // The checkbox's selected state is stored directly as the node's active flag.
                    currentTermeNode.setActive(inactiveCheckBox.isSelected());
                    grilleDialog.reporteCurrentNodeChange();
                }
                processEvent = false;
            }
        }

        /**
         * Sets the checkbox state without triggering a write to the node.
         */
        private void setSelected(boolean selected) {
            processEvent = true;
            inactiveCheckBox.setSelected(selected);
            processEvent = false;
        }

    }

}
