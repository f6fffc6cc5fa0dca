package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog asking for one text. It shows itself in its constructor; after isNotCancelled()
 * the typed text is read with getText().
 * <p>
 * With rows at 1 or less the text is typed in a text field; otherwise in a text area of that
 * many rows that wraps long text, so a long label stays visible. In both, Enter accepts (the text
 * is a single paragraph) and so does F2. Unless allowEmpty is true, accepting is impossible while
 * the text is empty or only white space.
 * </p>
 */
public class InputDialog extends GridBagLayoutDialog {

    private final static String ACCEPT_ACTION = "inputDialog.accept";
    private final static int COLUMNS = 25;
    private JTextComponent textComponent;
    private JButton acceptButton;
    private boolean allowEmpty;

    /**
     * An empty or null message shows no text above the input.
     */
    public InputDialog(Dialog owner, String title, String message, String initialText, int rows, boolean allowEmpty) {
        super(owner, title);
        this.allowEmpty = allowEmpty;
        if ((message != null) && (message.length() > 0)) {
            gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(message, null));
        }
        if (initialText == null) {
            initialText = "";
        }
        acceptButton = createLocalizedAcceptButton("button_accept", true);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        if (rows <= 1) {
            JTextField textField = new JTextField(initialText, COLUMNS);
            textComponent = textField;
            gridBagLayoutBuilder.addComponent(textField);
            gridBagLayoutBuilder.addGlue(1);
        } else {
            JTextArea textArea = new JTextArea(initialText, rows, COLUMNS);
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
            textArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ACCEPT_ACTION);
            textArea.getActionMap().put(ACCEPT_ACTION, new AbstractAction() {

                public void actionPerformed(ActionEvent actionEvent) {
                    if (acceptButton.isEnabled()) {
                        acceptButton.doClick();
                    }
                }

            });
            textComponent = textArea;
            gridBagLayoutBuilder.addScrollComponent(textArea, 1, null);
        }
        textComponent.selectAll();
        textComponent.getDocument().addDocumentListener(new AcceptEnabler());
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{acceptButton, cancelButton});
        getRootPane().setDefaultButton(acceptButton);
        checkAcceptEnabled();
        setInitialFocusOn(textComponent);
        showWithMemory();
    }

    /**
     * The text as typed (not trimmed).
     */
    public String getText() {
        return textComponent.getText();
    }

    private void checkAcceptEnabled() {
        acceptButton.setEnabled(allowEmpty || (textComponent.getText().trim().length() > 0));
    }


    private class AcceptEnabler implements DocumentListener {

        public void insertUpdate(DocumentEvent documentEvent) {
            checkAcceptEnabled();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
            checkAcceptEnabled();
        }

        public void changedUpdate(DocumentEvent documentEvent) {
            checkAcceptEnabled();
        }

    }

}
