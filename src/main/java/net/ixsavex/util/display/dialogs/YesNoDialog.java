package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;

import javax.swing.JButton;

/**
 * Modal question with a Yes and a No button. It shows itself in its constructor; afterwards
 * isNotCancelled() is true when the answer was Yes, and false for No, Escape or the close box.
 */
public class YesNoDialog extends GridBagLayoutDialog {

    public YesNoDialog(Dialog owner, String title, String message) {
        super(owner, title);
        gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(message, MessageDialog.getIcon((short) 3)), 1);
        JButton yesButton = createLocalizedAcceptButton("button_yes", true);
        JButton noButton = createLocalizedCancelButton("button_no", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{yesButton, noButton});
        getRootPane().setDefaultButton(yesButton);
        setInitialFocusOn(yesButton);
        // The size follows the message, so the bounds of a previous question are not reused.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

}
