package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Modal dialog choosing one item among several, each shown by a label (a cell renderer, for
 * instance) preceded by a radio button; the first item is selected at the start and a click on a
 * label selects its item. It shows itself in its constructor; after isNotCancelled() the chosen
 * item is read with getSelectedIndex().
 */
public class RadioDialog extends GridBagLayoutDialog {

    private JRadioButton[] radioButtons;

    /**
     * An empty or null comment shows no text above the choices.
     */
    public RadioDialog(Dialog owner, String title, String comment, JLabel[] choices) {
        super(owner, title);
        if ((comment != null) && (comment.length() > 0)) {
            gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(comment, null));
        }
        ButtonGroup buttonGroup = new ButtonGroup();
        radioButtons = new JRadioButton[choices.length];
        for (int i = 0; i < choices.length; i++) {
            final JRadioButton radioButton = new JRadioButton();
            radioButton.setSelected(i == 0);
            buttonGroup.add(radioButton);
            radioButtons[i] = radioButton;
            choices[i].addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    radioButton.setSelected(true);
                    radioButton.requestFocusInWindow();
                }

            });
            gridBagLayoutBuilder.addLabelledLine(radioButton, choices[i], false);
        }
        gridBagLayoutBuilder.addGlue(1);
        addAcceptCancelButtons();
        if (radioButtons.length > 0) {
            setInitialFocusOn(radioButtons[0]);
        }
        // The size follows the number of choices, so the bounds of a previous use are not reused.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * Index in the choices array of the selected item, or -1 when there was no choice.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < radioButtons.length; i++) {
            if (radioButtons[i].isSelected()) {
                return i;
            }
        }
        return -1;
    }

}
