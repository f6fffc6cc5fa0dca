package net.ixsavex.util.display.dialogs;

import java.awt.Frame;
import java.text.Format;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog editing the command that launches an external browser. It shows itself in its
 * constructor; after isNotCancelled() the new command is read with getValidMessageFormat().
 * <p>
 * The command is a MessageFormat pattern where {0} receives the URL, for example
 * "firefox {0}"; an empty pattern means the system browser. A pattern is valid when it parses
 * and uses the argument {0}, as plain text, and no other argument; an apostrophe must then be
 * written twice, since MessageFormat reads a single one as a quote. The accept button stays
 * disabled while the pattern is invalid, and a line under the field shows the command an example
 * URL would give, or why the pattern is refused.
 * </p>
 * <p>
 * The focus mode tells why the dialog opens: 1 when the system browser could not be launched
 * and no command is defined (the empty pattern is then refused, since it would launch the system
 * browser again), 2 when the user opens it from the configuration menu, 3 when the defined
 * command failed (its text is selected, ready to be replaced).
 * </p>
 */
public class ExternalBrowserDialog extends GridBagLayoutDialog {

    private final static short MODE_NOPATTERN = 1;
    private final static short MODE_CONFIG = 2;
    private final static short MODE_LAUNCHERROR = 3;
    private final static String EXAMPLE_URL = "http://www.example.org/";
    private final short focusMode;
    private final JTextField patternField;
    private final JTextArea statusArea;
    private final JButton acceptButton;
    private MessageFormat validMessageFormat;

    /**
     * A null current pattern counts as the empty one. An unknown focus mode is read as 2.
     */
    public ExternalBrowserDialog(Frame owner, MessageFormat currentPattern, short focusMode) {
        super(owner, localize("dlg_extbrowser_title"));
        if ((focusMode != MODE_NOPATTERN) && (focusMode != MODE_LAUNCHERROR)) {
            focusMode = MODE_CONFIG;
        }
        this.focusMode = focusMode;
        String patternString = (currentPattern != null) ? currentPattern.toPattern() : "";
        gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(localize("dlg_extbrowser_comment_" + focusMode), null));
        patternField = new JTextField(patternString, 30);
        gridBagLayoutBuilder.addLabelledLine(localize("dlg_extbrowser_pattern"), patternField, true);
        statusArea = gridBagLayoutBuilder.addMultiLineLabel("");
        // Room for a two-line status, so a longer one does not change the layout.
        statusArea.setRows(2);
        gridBagLayoutBuilder.addGlue(1);
        acceptButton = addAcceptCancelButtons();
        patternField.getDocument().addDocumentListener(new PatternListener());
        checkPattern();
        if (focusMode == MODE_LAUNCHERROR) {
            patternField.selectAll();
        } else {
            patternField.setCaretPosition(patternString.length());
        }
        setInitialFocusOn(patternField);
        showWithMemory();
    }

    /**
     * The pattern accepted by the user; an empty pattern stands for the system browser. Null only
     * when the dialog was cancelled with an invalid text in the field.
     */
    public MessageFormat getValidMessageFormat() {
        return validMessageFormat;
    }

    /**
     * Returns the MessageFormat of the text, trimmed, when it is a valid browser command pattern
     * (empty, or using {0} as plain text and no other argument), and null otherwise.
     */
    static MessageFormat toValidMessageFormat(String text) {
        String pattern = (text != null) ? text.trim() : "";
        if (pattern.length() == 0) {
            return new MessageFormat("");
        }
        MessageFormat messageFormat;
        try {
            messageFormat = new MessageFormat(pattern);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // The array has one entry per argument index up to the highest one used: its length is 0
        // without {0} (or when it is quoted) and more than 1 when {1} or a later one is used.
        Format[] formats = messageFormat.getFormatsByArgumentIndex();
        if ((formats.length != 1) || (formats[0] != null)) {
            return null;
        }
        return messageFormat;
    }

    private void checkPattern() {
        MessageFormat messageFormat = toValidMessageFormat(patternField.getText());
        String status;
        if (messageFormat == null) {
            status = localize("dlg_extbrowser_error_pattern");
        } else if (messageFormat.toPattern().length() == 0) {
            if (focusMode == MODE_NOPATTERN) {
                messageFormat = null;
                status = localize("dlg_extbrowser_error_empty");
            } else {
                status = localize("dlg_extbrowser_systembrowser");
            }
        } else {
            status = localize("dlg_extbrowser_preview") + " " + messageFormat.format(new Object[]{EXAMPLE_URL});
        }
        validMessageFormat = messageFormat;
        acceptButton.setEnabled(messageFormat != null);
        statusArea.setText(status);
    }


    private class PatternListener implements DocumentListener {

        public void insertUpdate(DocumentEvent documentEvent) {
            checkPattern();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
            checkPattern();
        }

        public void changedUpdate(DocumentEvent documentEvent) {
            checkPattern();
        }

    }

}
