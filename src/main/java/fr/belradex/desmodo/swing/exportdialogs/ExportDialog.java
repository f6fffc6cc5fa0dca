/*
 * Builds the shared part of an export dialog: a line showing the current ventilation, a choice
 * between exporting only the current navigation unit or sweeping the groups picked in a list, and
 * an export button whose action gathers navigation units and hands them to a subclass. The
 * constructor fixes the order: ventilation line, then the unique/sweep choice, then the subclass's
 * own controls, then the button panel, then a first enable check, then display. Subclasses supply
 * enablingTest, uniqueExport, balayageExport and addComponents. The selectedType field is shared
 * by the radio listener, the export action and getSelectedTypeString, and selection changes in the
 * group list re-run the enable check.
 */
package fr.belradex.desmodo.swing.exportdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.renderers.NumeroLibelleItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.RendererUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.NavigationUtils;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

abstract public class ExportDialog extends GridBagLayoutDialog {

    /**
     * Export mode codes. UNIQUE exports the current navigation unit alone, and BALAYAGE exports
     * every unit swept from the selected groups; toShortType maps the stored string form to these.
     */
    public final static short UNIQUE = 1;
    public final static short BALAYAGE = 2;
    /**
     * Full-row constraints, filled in by the static block: span to the end of the row, anchored
     * west, filling both ways with a horizontal weight of 1.
     */
    private static GridBagConstraints endOfLineConstraints = new GridBagConstraints();
    protected DesmodoConf desmodoConf;
    protected Navigation navigation;
    /**
     * The constructor overwrites this from its type string; after that only BalayageButtonListener
     * changes it.
     */
    private short selectedType = UNIQUE;
    private ButtonGroup balayageButtonGroup;
    private JList groupeItemJList;
    /**
     * Greyed renderer swapped in while the list is disabled; activeRenderer keeps the list's own
     * renderer, captured before any swap, so setListEnabled can put it back.
     */
    private ListCellRenderer inactiveRenderer;
    private ListCellRenderer activeRenderer;
    private JButton exportButton;
    private MainFrame mainFrame;

    /**
     * The order matters: exportButtonEnabling reads the export button made in initButtonPanel and,
     * through enablingTest, the subclass controls made in addComponents, so it must run after
     * both.
     */
    public ExportDialog(MainFrame mainFrame, DesmodoConf desmodoConf, String titleKey, Navigation navigation, String type, boolean multiple) {
        super(mainFrame, desmodoConf.locFenetre(titleKey));
        this.navigation = navigation;
        this.desmodoConf = desmodoConf;
        // Any string other than "unique" selects BALAYAGE, and a null type throws
        // NullPointerException in toShortType.
        selectedType = toShortType(type);
        this.mainFrame = mainFrame;
        initVentilationLabel();
        gridBagLayoutBuilder.addGlue(0);
        init(navigation.getCurrentVentilationRoot());
        addComponents();
        initButtonPanel(multiple);
        exportButtonEnabling();
        showWithMemory();
    }

    private void initVentilationLabel() {
        VentilationNameItem ventilationNameItem = navigation.getCurrentVentilationNameItem();
        JLabel label = new JLabel(ventilationNameItem.toString());
        label.setOpaque(true);
        Font ventilationFont = desmodoConf.getFont("ui.font");
        // The natural ventilation is shown in italics so it stands apart from named ventilations.
        if (ventilationNameItem.getVentilationName().equals(VentilationUtils.VENTILATION_NATURELLE)) {
            ventilationFont = ventilationFont.deriveFont(Font.ITALIC);
        }
        label.setFont(ventilationFont);
        RendererUtils.seVentilationIcon(label, ventilationNameItem, false);
        RendererUtils.setColorSkin(label, ventilationNameItem, false);
        label.setBorder(SwingUtils.getRectangleBorder(Color.RED, new Insets(1, 3, 1, 3)));
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_fond"), label, false);
    }

    private void init(TermeInAtlas root) {
        balayageButtonGroup = new ButtonGroup();
        JRadioButton uniqueRadioButton = new JRadioButton(desmodoConf.locFenetre("dlg_export_unique"), selectedType == UNIQUE);
        JRadioButton balayageRadioButton = new JRadioButton(desmodoConf.locFenetre("dlg_export_balayage"), selectedType == BALAYAGE);
        balayageRadioButton.setVerticalAlignment(SwingConstants.BOTTOM);
        balayageRadioButton.addItemListener(new BalayageButtonListener());
        balayageButtonGroup.add(uniqueRadioButton);
        balayageButtonGroup.add(balayageRadioButton);
        NumeroLibelleItemCellRenderer cellRenderer = null;
        LibelleItem currentLibelleItem = null;
        // With no root term there is nothing to show on the unique line, so its renderer stays
        // null and both choices are disabled further down.
        if (root != null) {
            cellRenderer = new NumeroLibelleItemCellRenderer(desmodoConf.getFont("ui.font"), false);
            // Looks up the root's libelle item so that its group can be preselected in the sweep
            // list.
            currentLibelleItem = navigation.getSession().getLibelleItemManager().getLibelleItem(root.getCode());
            cellRenderer.setLibelleItem(currentLibelleItem, false);
        }
        LabelledLine singleLabelledLine = gridBagLayoutBuilder.addLabelledLine(uniqueRadioButton, cellRenderer, false);
        groupeItemJList = SwingUtils.createGroupeItemList(desmodoConf);
        inactiveRenderer = SwingUtils.getDisableListCellRenderer(desmodoConf.getFont("ui.font"), true);
        activeRenderer = groupeItemJList.getCellRenderer();
        groupeItemJList.setModel(navigation.getSession().getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.NOTEMPTY_ALL));
        // Preselects and scrolls to the current item's group before the selection listener is
        // attached, so no enable check fires while the export button does not yet exist.
        if (currentLibelleItem != null) {
            groupeItemJList.setSelectedValue(currentLibelleItem.getGroupeItem(), true);
        }
        groupeItemJList.addListSelectionListener(new BalayageListSelectionListener());
        JScrollPane scrollPane = new JScrollPane(groupeItemJList);
        scrollPane.setPreferredSize(new Dimension(200, 75));
        LabelledLine multipleLabelledLine = gridBagLayoutBuilder.addLabelledLine(balayageRadioButton, scrollPane, 1);
        // With a root, the list is usable only in sweep mode; in unique mode it is drawn with the
        // greyed renderer.
        if (root != null) {
            groupeItemJList.setEnabled(selectedType == BALAYAGE);
            if (selectedType != BALAYAGE) {
                groupeItemJList.setCellRenderer(inactiveRenderer);
            }
        } else {
            groupeItemJList.setCellRenderer(inactiveRenderer);
            singleLabelledLine.setEnabled(false);
            multipleLabelledLine.setEnabled(false);
        }
    }

    private void initButtonPanel(boolean multiple) {
        exportButton = DialogUtils.addActionAndCloseButtonPanel(this, "button_export", multiple);
        exportButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // The export runs on the event thread, so the wait cursor shows until the subclass
                // returns and the default cursor is restored.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (selectedType == UNIQUE) {

                    NavigationUnit navigationUnit = navigation.getCurrentNavigationUnit();
                    uniqueExport(navigationUnit);


                } else {

                    // Each selected group is resolved to its term; grids and contexts are expanded
                    // by NavigationUtils.balaie and the units are appended in selection order.
                    // Other term types add nothing, duplicates are kept, and an empty selection
                    // passes an empty list on.
                    List<NavigationUnit> unitList = new ArrayList<NavigationUnit>();
                    Object[] values = groupeItemJList.getSelectedValues();
                    for (int j = 0; j < values.length; j++) {
                        GroupeItem groupeItem = (GroupeItem) values[j];
                        TermeInAtlas term = SessionUtils.getTermeInAtlas(navigation, groupeItem.getTermeInAtlasCode());
                        if (term instanceof Grille) {
                            unitList.addAll(NavigationUtils.balaie(navigation, (Grille) term));
                        } else if (term instanceof Contexte) {
                            unitList.addAll(NavigationUtils.balaie(navigation, (Contexte) term));
                        }
                    }
                    balayageExport(unitList);

                }
                setCursor(Cursor.getDefaultCursor());
            }
        });
    }

    private class BalayageButtonListener implements ItemListener {

        /**
         * Only the sweep button carries this listener; since both buttons share one group, its
         * deselection means the unique button was chosen. For example, clicking the unique button
         * deselects sweep, which sets UNIQUE and greys the list.
         */
        public void itemStateChanged(ItemEvent ie) {
            JRadioButton button = (JRadioButton) ie.getItemSelectable();
            boolean selected = button.isSelected();
            if (selected) {
                selectedType = BALAYAGE;
            } else {
                selectedType = UNIQUE;
            }
            setListEnabled(selected);
        }
    }

    private class BalayageListSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
            exportButtonEnabling();
        }
    }

    /**
     * Called at construction, on list selection changes and by subclass listeners, so the button
     * follows every input change.
     */
    public void exportButtonEnabling() {
        exportButton.setEnabled(enablingTest());
    }

    public short getSelectedType() {
        return selectedType;
    }

    /**
     * String form saved in the settings and read back by toShortType.
     */
    public String getSelectedTypeString() {
        if (selectedType == UNIQUE) {
            return "unique";
        } else {
            return "balayage";
        }
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public MainFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * Tells the user that the export could not be written.
     */
    protected void showError(Exception e) {
        // The exception's message is appended to the localized text after a blank line.
        String title = desmodoConf.locFenetre("saveerror_title");
        String msg = desmodoConf.locFenetre("saveerror_msg") + "\n\n" + e.getMessage();
        new MessageDialog(this, title, msg, (short) 2);
    }

    /**
     * Decides whether the export button is enabled; it must read only controls that exist once
     * addComponents has run.
     */
    abstract protected boolean enablingTest();

    abstract protected void uniqueExport(NavigationUnit navigationUnit);

    abstract protected void balayageExport(List<NavigationUnit> navigationUnitList);

    abstract protected void addComponents();

    @Override
    public void afterDisposal() {
        // Replaces the list model with an empty one, detaching the list from the session's group
        // model once the dialog is gone.
        groupeItemJList.setModel(SwingUtils.getEmptyComboBoxModel());
    }

    private void setListEnabled(boolean enabled) {
        groupeItemJList.setEnabled(enabled);
        if (enabled) {
            groupeItemJList.setCellRenderer(activeRenderer);
            // Resets the background to white when the active renderer is restored.
            groupeItemJList.setBackground(Color.WHITE);
        } else {
            groupeItemJList.setCellRenderer(inactiveRenderer);
        }
    }

    /**
     * Returns true while the list is disabled (unique mode or no root), so only sweep mode demands
     * at least one selected group.
     */
    public boolean hasBalayageListSelectedItem() {
        if (!groupeItemJList.isEnabled()) {
            return true;
        } else {
            return (groupeItemJList.getSelectedValue() != null);
        }
    }

    private static short toShortType(String type) {
        if (type.equals("unique")) {
            return UNIQUE;
        } else {
            return BALAYAGE;
        }
    }

    static {
        // Run once at class load to fill the shared full-row constraints.
        endOfLineConstraints.gridwidth = GridBagConstraints.REMAINDER;
        endOfLineConstraints.anchor = GridBagConstraints.WEST;
        endOfLineConstraints.fill = GridBagConstraints.BOTH;
        endOfLineConstraints.weightx = 1;
    }
}
