/*
 * Asks the user to confirm a mass edit, showing a count-dependent message above a scrolling list
 * of the affected labels and yes/no buttons. Every row uses one icon built from the group's colour
 * skin and the UI font size.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.SwingUtils;
import fr.belradex.desmodo.swing.icons.RectBulletIcon;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;

import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class MassEditConfirmDialog extends GridBagLayoutDialog
        implements DesmodoConfKeys {

    private DesmodoConf desmodoConf;

    public MassEditConfirmDialog(Dialog dialog, DesmodoConf desmodoConf, String[] labelArray, GroupeItem groupe) {
        super(dialog, desmodoConf.locFenetre("dlg_massedit_confirm_title"));
        this.desmodoConf = desmodoConf;
        String message = null;
        int length = labelArray.length;
        // The message depends on the count: zero and one have their own keys, and four labels give
        // "dlg_massedit_confirm_many" with "4" as argument.
        if (length == 0) {
            message = desmodoConf.locFenetre("dlg_massedit_confirm_none");
        } else if (length == 1) {
            message = desmodoConf.locFenetre("dlg_massedit_confirm_one");
        } else {
            message = desmodoConf.locFenetre("dlg_massedit_confirm_many", String.valueOf(length));
        }
        gridBagLayoutBuilder.addMultiLineLabel(message);
        JList list = SwingUtils.createList(desmodoConf, labelArray, getIcon(groupe));
        gridBagLayoutBuilder.addScrollComponent(list, 1.0, new Dimension(200, 150));
        JButton[] buttonArray = {
            createLocalizedAcceptButton("button_yes", true),
            createLocalizedCancelButton("button_no", true)
        };
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttonArray),
                DisplaySwingUtils.getSimpleRemainderConstraints());
        showWithMemory();
    }

    private Icon getIcon(GroupeItem groupe) {
        Color color = null;
        Color borderColor = null;
        // Groups whose type is 6 keep both colours null, and the icon gets them as such; others
        // get the skin's selected background colour with a gray border.
        if (groupe.getTermeInAtlasType() != 6) {
            color = groupe.getColorSkin().getSelectedBackgroundColor();
            borderColor = Color.GRAY;
        }
        // The icon is a square matching the "ui.font" size, so a 12-point font gives a 12x12
        // bullet.
        int size = desmodoConf.getFont("ui.font").getSize();
        return new RectBulletIcon(new Dimension(size, size), color, borderColor);
    }

}
