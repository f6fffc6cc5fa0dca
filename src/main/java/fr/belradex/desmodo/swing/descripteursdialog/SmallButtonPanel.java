/*
 * Builds a row of six icon buttons that act on the owner's current selection. check recomputes
 * which buttons are enabled from the selection size and caches whether the selection is unique,
 * along with its term code. The edit and delete actions read that cache, so check must run after
 * every selection change for them to act on the right term. Close, edit, family change and merge
 * are delegated to the owner; copy and delete are done here.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.conf.DesmodoConfKeys;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.display.DisplaySwingConstants;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.DialogL10n;

/**
 * Ensemble de boutons accompagnant la liste des descripteurs
 *
 */

public class SmallButtonPanel extends JPanel implements DisplaySwingConstants, DesmodoConfKeys {

    private JButton copyButton;
    private JButton centerButton;
    private JButton editButton;
    private JButton deleteButton;
    private JButton mergeButton;
    private JButton familleButton;
    private SmallButtonOwner smallButtonOwner;
    private boolean withFamille = false;
    private boolean uniqueSelection = false;
    private int selectionCodeTerme;

    public SmallButtonPanel(SmallButtonOwner smallButtonOwner) {
        super(new GridBagLayout());
        this.smallButtonOwner = smallButtonOwner;
        // Computed once at construction, so families added later do not enable the family button.
        this.withFamille = (smallButtonOwner.getSession().getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.AVAILABLE_FAMILLE).getSize() > 0);

        GridBagConstraints buttonConstraints = DisplaySwingUtils.getFillConstraints(0.0);
        buttonConstraints.insets = new Insets(3, 1, 3, 1);

        centerButton = createAppsButton("button_center");
        centerButton.addActionListener(new CenterAction());
        add(centerButton, buttonConstraints);

        editButton = createAppsButton("button_edit");
        editButton.addActionListener(new EditAction());
        add(editButton, buttonConstraints);

        deleteButton = createAppsButton("button_delete");
        deleteButton.addActionListener(new DeleteAction());
        add(deleteButton, buttonConstraints);

        familleButton = createButton("famille");
        familleButton.addActionListener(new FamilleAction());
        add(familleButton, buttonConstraints);

        mergeButton = createAppsButton("button_merge");
        mergeButton.addActionListener(new MergeAction());
        add(mergeButton, buttonConstraints);

        copyButton = createAppsButton("button_copy");
        copyButton.addActionListener(new CopyAction());
        add(copyButton, buttonConstraints);
    }

    /**
     * The icon path is resolved relative to this class and the tooltip comes from DialogL10n;
     * createButton instead resolves relative to DescripteursDialog and localizes through the
     * configuration with a "dlg_descripteurs_bt_" key.
     */
    private JButton createAppsButton(String buttonName) {
        JButton button = new JButton(new ImageIcon(SmallButtonPanel.class.getResource("images/" + buttonName + "-16x16.png")));
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setToolTipText(DialogL10n.localize(buttonName));
        return button;
    }

    private JButton createButton(String buttonName) {
        JButton button = new JButton(new ImageIcon(DescripteursDialog.class.getResource("images/" + buttonName + "-16x16.png")));
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setToolTipText(smallButtonOwner.getDesmodoConf().locFenetre("dlg_descripteurs_bt_" + buttonName));
        return button;
    }

    /**
     * Any non-empty selection enables copy, and the family button too when families exist. A
     * single selection enables center and edit, and enables delete only when the term has zero
     * links. Two to five selected items enable merge. Example: 3 selected enables copy and merge;
     * 6 enables copy only; 0 disables all six.
     */
    public void check() {
        boolean copy = false;
        boolean merge = false;
        boolean delete = false;
        boolean famille = false;
        int selectionSize = smallButtonOwner.getSelectionSize();
        uniqueSelection = (selectionSize == 1);
        if (selectionSize > 0) {
            copy = true;
            if (uniqueSelection) {
                // Cached for DeleteAction, which uses this code rather than asking the owner
                // again.
                selectionCodeTerme = smallButtonOwner.getSelectedCodeTerme();
                int lienCount = SessionUtils.getLienCount(smallButtonOwner.getSession(), selectionCodeTerme);
                delete = (lienCount == 0);
            } else if (selectionSize < 6) {
                merge = true;
            }
            famille = withFamille;
        }
        deleteButton.setEnabled(delete);
        centerButton.setEnabled(uniqueSelection);
        editButton.setEnabled(uniqueSelection);
        copyButton.setEnabled(copy);
        mergeButton.setEnabled(merge);
        familleButton.setEnabled(famille);
    }


    /**
     * Joins each selected value's toString, one per line, and puts the result on the system
     * clipboard; 10 + 30 per value is only an initial capacity. An empty selection copies nothing.
     */
    private class CopyAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object[] values = smallButtonOwner.getSelectedValues();
            if (values.length > 0) {
                StringBuffer buf = new StringBuffer(10 + 30 * values.length);
                buf.append(values[0].toString());
                for (int i = 1; i < values.length; i++) {
                    buf.append('\n');
                    buf.append(values[i].toString());
                }
                // A null owner means nobody is told when the clipboard contents are replaced.
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(buf.toString()), null);
            }
        }

    }


    private class CenterAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            smallButtonOwner.close();
        }

    }


    private class EditAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Rechecks the flag cached by the last check, the same value that enabled the button.
            if (uniqueSelection) {
                smallButtonOwner.editCurrentTerme();
            }
        }

    }


    private class FamilleAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            smallButtonOwner.changeCurrentFamille();
        }

    }


    private class MergeAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            smallButtonOwner.mergeCurrentDescripteurs();
        }

    }


    private class DeleteAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Deletes the code cached by the last check, without recounting links here.
            if (uniqueSelection) {
                SessionUtils.removeDescripteur(smallButtonOwner.getSession(), selectionCodeTerme);
            }
        }

    }

}
