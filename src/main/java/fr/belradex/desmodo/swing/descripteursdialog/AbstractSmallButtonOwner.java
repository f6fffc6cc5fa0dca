/*
 * Supplies the shared behaviour of a descriptor list that drives a SmallButtonPanel. Subclasses
 * supply the selected LibelleItem values and the edit action. This class tracks the selection size
 * and the code of a single selected item, and it changes the family of the selection or merges
 * selected descriptors through SessionUtils. initSmallButtonPanel must run before check, because
 * check refreshes the panel that it creates.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.editdialogs.FamilleChooserDialog;
import fr.belradex.desmodo.swing.renderers.ColorLibelleItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.LibelleItemCellRenderer;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.dialogs.RadioDialog;

public abstract class AbstractSmallButtonOwner implements SmallButtonOwner, DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    private Session session;
    /**
     * Both values are refreshed by check; selectedCodeTerme only changes when exactly one item is
     * selected and otherwise keeps its last value.
     */
    private int selectionSize;
    private int selectedCodeTerme;
    private SmallButtonPanel smallButtonPanel;
    private DescripteursDialog dialog;

    public AbstractSmallButtonOwner(DescripteursDialog dialog) {
        desmodoConf = dialog.getDesmodoConf();
        session = dialog.getSession();
        this.dialog = dialog;
    }

    public int getSelectionSize() {
        return selectionSize;
    }

    public int getSelectedCodeTerme() {
        return selectedCodeTerme;
    }

    public void check() {
        // Every selected value is expected to be a LibelleItem, as the casts here and below
        // require.
        Object[] object = getSelectedValues();
        selectionSize = object.length;
        if (selectionSize > 0) {
            if (selectionSize == 1) {
                LibelleItem libelleItem = (LibelleItem) object[0];
                selectedCodeTerme = libelleItem.getTermeInAtlasCode();
            }
        }
        // The panel is refreshed after the counts are updated, so it can read the new values
        // through this owner.
        smallButtonPanel.check();
    }

    public DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

    public void close() {
        dialog.dispose(true);
    }

    public Session getSession() {
        return session;
    }


    public abstract Object[] getSelectedValues();

    public abstract void editCurrentTerme();

    /**
     * The selection is read after the family dialog closes, so the codes are those selected when
     * the user confirmed; the same new family code is applied to every selected descriptor.
     */
    public void changeCurrentFamille() {
        FamilleChooserDialog dlg = new FamilleChooserDialog(dialog, desmodoConf, session, desmodoConf.locFenetre("dlg_descripteurs_bt_famille"));
        if (dlg.isNotCancelled()) {
            Object[] object = getSelectedValues();
            int[] code = new int[object.length];
            for (int i = 0; i < code.length; i++) {
                code[i] = ((LibelleItem) object[i]).getTermeInAtlasCode();
            }
            int nouvelleFamille = dlg.getSelectedGroupeItem().getTermeInAtlasCode();
            SessionUtils.setFamille(session, code, nouvelleFamille);
        }
    }

    public void mergeCurrentDescripteurs() {
        Object[] object = getSelectedValues();
        if (object.length > 0) {
            // Each selected descriptor is drawn into its own label so that the merge dialog shows
            // one radio choice per descriptor, in selection order.
            JLabel[] labels = new JLabel[object.length];
            for (int i = 0; i < object.length; i++) {
                LibelleItemCellRenderer renderer = new ColorLibelleItemCellRenderer(desmodoConf.getFont("ui.font"), false);
                renderer.setLibelleItem((LibelleItem) object[i], false);
                labels[i] = renderer;
            }
            DescripteursMergeDialog dlg = new DescripteursMergeDialog(labels);
            if (dlg.isNotCancelled()) {
                // The chosen descriptor survives and the others are merged into it: with codes 12,
                // 40 and 57 and index 1 chosen, code is 40 and code2 holds 12 and 57.
                int index = dlg.getSelectedIndex();
                int code = ((LibelleItem) object[index]).getTermeInAtlasCode();
                int[] code2 = new int[object.length - 1];
                int count = 0;
                for (int i = 0; i < object.length; i++) {
                    int test = ((LibelleItem) object[i]).getTermeInAtlasCode();
                    if (test != code) {
                        code2[count] = test;
                        count++;
                    }
                }
                SessionUtils.mergeDescripteurs(session, code, code2);
            }
        }
    }

    public void initSmallButtonPanel(GridBagLayoutBuilder gridBagLayout) {
        // Places the panel in column 1 from row 0, two rows tall, taking the rest of the row and
        // pinned to the top.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        smallButtonPanel = new SmallButtonPanel(this);
        gridBagLayout.addComponent(smallButtonPanel, gridBagConstraints);
    }

    /**
     * Radio dialog owned by the descriptors dialog, whose choices are the descriptor labels.
     */
    private class DescripteursMergeDialog extends RadioDialog {

        DescripteursMergeDialog(JLabel[] labels) {
            super(dialog, desmodoConf.locFenetre("dlg_descripteurs_merge_title"), desmodoConf.locFenetre("dlg_descripteurs_merge_comment"), labels);
        }

    }

}
