package net.ixsavex.util.display.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import net.ixsavex.util.text.StringUtils;

/**
 * Modal dialog showing a log record: its level, its message and, when the record carries a
 * throwable, the stack trace. It shows itself in its constructor.
 * <p>
 * The message of the record is a key of the record's resource bundle, localized with the record's
 * parameters for the locale of DialogL10n; without a bundle (or without the key in it) the message
 * is used as a MessageFormat pattern when it holds a "{0" placeholder, else as it is. The
 * throwable is the record's own or, failing that, the last Throwable among the parameters (which
 * is where LoggingUtils.logWithThrowable puts it).
 * </p>
 */
public class LogRecordDialog extends GridBagLayoutDialog {

    public LogRecordDialog(Dialog owner, String title, LogRecord logRecord) {
        super(owner, title);
        gridBagLayoutBuilder.addLabelledLine(localize("dlg_logrecord_level"), new JLabel(logRecord.getLevel().getLocalizedName()), true);
        gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(getMessageText(logRecord), null));
        Throwable throwable = getThrowable(logRecord);
        if (throwable != null) {
            JTextArea traceArea = new JTextArea(getStackTrace(throwable));
            traceArea.setEditable(false);
            traceArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, traceArea.getFont().getSize()));
            traceArea.setCaretPosition(0);
            gridBagLayoutBuilder.addLabelledLine(localize("dlg_logrecord_details"), null, false);
            gridBagLayoutBuilder.addScrollComponent(traceArea, 1, new Dimension(500, 200));
        } else {
            gridBagLayoutBuilder.addGlue(1);
        }
        JButton closeButton = createLocalizedCancelButton("button_close", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{closeButton});
        getRootPane().setDefaultButton(closeButton);
        setInitialFocusOn(closeButton);
        // The size follows the record, so the bounds of a previous record are not reused.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    private static String getMessageText(LogRecord logRecord) {
        String message = logRecord.getMessage();
        if (message == null) {
            return "";
        }
        Object[] params = logRecord.getParameters();
        ResourceBundle resourceBundle = logRecord.getResourceBundle();
        if (resourceBundle != null) {
            try {
                return StringUtils.getMessage(resourceBundle, message, params, DialogL10n.getCurrentLocale());
            } catch (MissingResourceException mre) {
                // The message is not a key of the bundle: shown as it is below.
            } catch (IllegalArgumentException iae) {
                return resourceBundle.getString(message);
            }
        }
        if ((params != null) && (params.length > 0) && (message.indexOf("{0") != -1)) {
            try {
                return new MessageFormat(message, DialogL10n.getCurrentLocale()).format(params);
            } catch (IllegalArgumentException iae) {
                return message;
            }
        }
        return message;
    }

    private static Throwable getThrowable(LogRecord logRecord) {
        Throwable throwable = logRecord.getThrown();
        if (throwable != null) {
            return throwable;
        }
        Object[] params = logRecord.getParameters();
        if (params != null) {
            for (int i = params.length - 1; i >= 0; i--) {
                if (params[i] instanceof Throwable) {
                    return (Throwable) params[i];
                }
            }
        }
        return null;
    }

    private static String getStackTrace(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.close();
        return stringWriter.toString();
    }

}
