/*
 * Edits the atlas title term in a two-tab dialog: labels per language on tab 0 and the title's
 * attributes on tab 1. One listener records label changes and which attribute keys are changed or
 * in error; from these it enables accept and colors the attributes tab. On accept, the changes
 * become a TermeInAtlasEdit that the caller reads afterwards. The selected tab and focused field
 * name are kept in statics so that a later dialog reopens there. The tab listener is attached only
 * after the saved selection is restored, so building the dialog moves no focus.
 */
package fr.belradex.desmodo.swing.metadatadialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.attr.AttributeChangeListener;
import fr.belradex.desmodo.swing.editdialogs.AttributeFields;
import fr.belradex.desmodo.swing.editdialogs.LibelleAreas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.commands.TermeInAtlasEdit;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.Libelle;

public class TitreEditDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private Session session;
    private JButton acceptButton;
    private JTabbedPane saisieTabbedPane;
    private AttributeFields attributeFields;
    private LibelleAreas libelleAreas;
    private TermeInAtlas titre;
    /**
     * Both statics are shared by every instance and updated only on accept, so cancelling keeps
     * the earlier tab and focus.
     */
    private static int lastOngletIndex = 0;
    private static String lastFocus = null;
    /**
     * This tracks the visible tab. getFocusComponent and getLastFocusName use it to choose between
     * the attributes (1) and the labels (any other index).
     */
    private int currentOngletIndex;
    private TermeInAtlasEdit termeInAtlasEdit;
    /**
     * One listener instance serves both the label areas and the attribute fields.
     */
    private FieldChangeListener fieldChangeListener = new FieldChangeListener();
    private Set<AttributeKey> changedSet = new HashSet<AttributeKey>();
    private Set<AttributeKey> errorSet = new HashSet<AttributeKey>();
    /**
     * Set on any label change and never reset, so after a label edit accept stays enabled while no
     * attribute is in error.
     */
    private boolean libChanged = false;

    public TitreEditDialog(Frame frame, DesmodoConf desmodoConf, Session session) {
        super(frame, desmodoConf.locFenetre("dlg_titreedit_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        titre = session.getAtlas().getAtlasMetadata().getTitre();
        saisieTabbedPane = new JTabbedPane();
        intLibellesOnglet();
        initAttributsOnglet();
        saisieTabbedPane.setPreferredSize(new Dimension(200, 200));
        saisieTabbedPane.setSelectedIndex(lastOngletIndex);
        gridBagLayoutBuilder.addComponent(saisieTabbedPane, 1.0);
        // Must be set before the initial focus lookup below, which reads it to pick the tab.
        currentOngletIndex = lastOngletIndex;
        gridBagLayoutBuilder.addGlue(0.0, new Dimension(10, 7));
        // Passing false creates accept disabled until checkValidation finds a change.
        initButtonPanel(false);
        setInitialFocusOn(getFocusComponent(lastFocus));
        saisieTabbedPane.addChangeListener(new TabChangeListener());
        showWithMemory();
    }

    public TermeInAtlasEdit getTermeInAtlasEdit() {
        return termeInAtlasEdit;
    }

    private void initButtonPanel(boolean enabled) {
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", enabled);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ChangeLibelleHolder changeLibelleHolder = libelleAreas.toChangeLibelleHolder();
                ChangeAttributeHolder changeAttributeHolder = attributeFields.toChangeAttributeHolder();
                termeInAtlasEdit = new TermeInAtlasEdit();
                termeInAtlasEdit.setChangeAttributeHolder(changeAttributeHolder);
                termeInAtlasEdit.setChangeLibelleHolder(changeLibelleHolder);
                // Only an accepted dialog records its tab and focus for the next opening.
                lastOngletIndex = currentOngletIndex;
                lastFocus = getLastFocusName();
                dispose(true);
            }
        });
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{acceptButton, createLocalizedCancelButton("button_cancel", true)}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    private void intLibellesOnglet() {
        JPanel ongletLibellePanel = new JPanel(new GridBagLayout());
        // setCurrentContainer redirects the shared layout builder into the tab panel and returns
        // the previous container, which is restored at the end so later components land in the
        // dialog body again.
        Container gb = gridBagLayoutBuilder.setCurrentContainer(ongletLibellePanel);
        libelleAreas = new LibelleAreas(session.getAtlas(), titre);
        libelleAreas.setChangeListener(fieldChangeListener);
        libelleAreas.addComponents(gridBagLayoutBuilder, 1.0);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_tab_libelles"), ongletLibellePanel);
        gridBagLayoutBuilder.setCurrentContainer(gb);
    }

    private void initAttributsOnglet() {
        JPanel ongletAttributsPanel = new JPanel(new GridBagLayout());
        Container gb = gridBagLayoutBuilder.setCurrentContainer(ongletAttributsPanel);
        attributeFields = new AttributeFields(desmodoConf, session, gridBagLayoutBuilder);
        // The fields are loaded before the listener is attached.
        attributeFields.updateFields(titre, "titre");
        attributeFields.setChangeListener(fieldChangeListener);
        saisieTabbedPane.add(desmodoConf.locFenetre("dlg_descripteuredit_attributs"), ongletAttributsPanel);
        // The attributes tab is the last one added, index 1. It is disabled when the title has no
        // attribute fields.
        if (attributeFields.isEmpty()) {
            saisieTabbedPane.setEnabledAt(saisieTabbedPane.getTabCount() - 1, false);
        }
        gridBagLayoutBuilder.setCurrentContainer(gb);
    }

    private Component getFocusComponent(String elementName) {
        if (currentOngletIndex == 1) {
            return attributeFields.getFocusComponent(elementName);
        } else {
            return libelleAreas.getFocusComponent(elementName);
        }
    }

    private String getLastFocusName() {
        if (currentOngletIndex == 1) {
            return attributeFields.getLastFocusName();
        } else {
            return libelleAreas.getLastFocusName();
        }
    }

    /**
     * With a label edit and no attribute change, accept is enabled and the attributes tab stays
     * black. Any key in error disables accept and turns tab 1 red. A valid attribute change turns
     * it blue.
     */
    private void checkValidation() {
        boolean enabled = false;
        boolean noerror = (errorSet.isEmpty());
        if (noerror) {
            if ((libChanged) || (changedSet.size() > 0)) {
                enabled = true;
            }
        }
        acceptButton.setEnabled(enabled);
        if (!noerror) {
            saisieTabbedPane.setForegroundAt(1, Color.RED);
        } else {
            if (changedSet.size() > 0) {
                saisieTabbedPane.setForegroundAt(1, Color.BLUE);
            } else {
                saisieTabbedPane.setForegroundAt(1, Color.BLACK);
            }
        }

    }


    private class TabChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            int index = saisieTabbedPane.getSelectedIndex();
            // currentOngletIndex is updated first, so both the name lookup and the component
            // lookup query the newly shown tab.
            if (index != currentOngletIndex) {
                currentOngletIndex = index;
                String elementName = getLastFocusName();
                Component c = getFocusComponent(elementName);
                c.requestFocusInWindow();
            }
        }
    }

    private class FieldChangeListener implements LibelleAreas.ChangeListener, AttributeChangeListener {

        /**
         * The language and label passed in are ignored; only the fact that a label changed counts.
         */
        public void libelleChange(int lang, Libelle libelle) {
            libChanged = true;
            checkValidation();
        }

        public void attributeChange(AttributeKey key, Attribute attr) {
            errorSet.remove(key);
            changedSet.add(key);
            checkValidation();
        }

        public void changeCancelled(AttributeKey key) {
            errorSet.remove(key);
            changedSet.remove(key);
            checkValidation();
        }

        public void wrongChangeValue(AttributeKey key) {
            errorSet.add(key);
            changedSet.remove(key);
            checkValidation();
        }
    }
}
