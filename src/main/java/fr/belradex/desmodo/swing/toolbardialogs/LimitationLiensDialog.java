/*
 * Shows four check boxes, one per link type code, so the user can choose which link types to keep.
 * Each box starts checked when the given LiensFilter accepts that type, or when there is no
 * filter. On disposal, afterDisposal turns the checked boxes into an array of their type codes in
 * box order. isAllSelected reports whether all four are checked, and callers treat that as no
 * limitation.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Dialog;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class LimitationLiensDialog extends GridBagLayoutDialog {

    private final static String[] TYPEARRAY = new String[]{"lh_av", "lsm", "lh_am", "lst"};
    private DesmodoConf desmodoConf;
    private Session session;
    /**
     * Index order is lh_av, lsm, lh_am, lst, and afterDisposal keeps that order in its result.
     */
    private JCheckBox[] checkBoxes;
    private String[] limitationStringArray;

    public LimitationLiensDialog(Dialog dialog, DesmodoConf desmodoConf, Session session, LiensFilter filter) {
        super(dialog, desmodoConf.locFenetre("selection_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        checkBoxes = new JCheckBox[4];
        // A null filter means no limitation is active, so every type starts checked.
        checkBoxes[0] = initCheckBox("lh_av", (filter == null) ? true : filter.acceptLienHierarchiqueAval());
        checkBoxes[1] = initCheckBox("lsm", (filter == null) ? true : filter.acceptLienSymetrique());
        checkBoxes[2] = initCheckBox("lh_am", (filter == null) ? true : filter.acceptLienHierarchiqueAmont());
        checkBoxes[3] = initCheckBox("lst", (filter == null) ? true : filter.acceptLienStructurel());
        gridBagLayoutBuilder.addGlue(1.0);
        initButtonPanel();
        showWithMemory();
    }

    private JCheckBox initCheckBox(String typeName, boolean enabled) {
        JCheckBox checkBox = new JCheckBox(desmodoConf.locFenetre("dlg_limitationliens_" + typeName));
        // The component name carries the type code that afterDisposal copies into the result.
        checkBox.setName(typeName);
        checkBox.setSelected(enabled);
        gridBagLayoutBuilder.addComponent(checkBox);
        return checkBox;
    }

    void initButtonPanel() {
        JButton okButton = createLocalizedAcceptButton("button_accept", true);
        associateButtonToFunctionKey(okButton, 113, true);
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{okButton, cancelButton}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    public String[] getLimitationStringArray() {
        return limitationStringArray;
    }

    public boolean isAllSelected() {
        // Four is the number of check boxes; this reads the array built in afterDisposal.
        return (limitationStringArray.length == 4);
    }

    @Override
    public void afterDisposal() {
        // Two passes: one to count, then one to fill an exactly sized array. Example: with lh_av
        // and lst checked, l is 2 and the result is {"lh_av", "lst"}. With none checked the result
        // is an empty array, not null.
        int l = 0;
        for (int i = 0; i < 4; i++) {
            if (checkBoxes[i].isSelected()) {
                l++;
            }
        }
        limitationStringArray = new String[l];
        if (l > 0) {
            int p = 0;
            for (int i = 0; i < 4; i++) {
                if (checkBoxes[i].isSelected()) {
                    limitationStringArray[p] = checkBoxes[i].getName();
                    p++;
                }
            }
        }
    }
}
