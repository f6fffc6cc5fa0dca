package net.ixsavex.util.display.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Modal dialog showing a message with an OK button. It shows itself in its constructor, so the
 * constructor returns once the user has closed it.
 * <p>
 * The type chooses the icon beside the message: 1 information, 2 warning, 3 question, 4 error;
 * any other value (and the constructor without type) shows no icon. The message may hold line
 * breaks ("\n\n" separates paragraphs); long lines are wrapped.
 * </p>
 */
public class MessageDialog extends GridBagLayoutDialog {

    private final static short INFORMATION = 1;
    private final static short WARNING = 2;
    private final static short QUESTION = 3;
    private final static short ERROR = 4;
    private final static int MIN_COLUMNS = 20;
    private final static int MAX_COLUMNS = 45;

    public MessageDialog(Dialog owner, String title, String message) {
        this(owner, title, message, (short) 0);
    }

    public MessageDialog(Dialog owner, String title, String message, short type) {
        super(owner, title);
        init(message, type);
    }

    public MessageDialog(Frame owner, String title, String message, short type) {
        super(owner, title);
        init(message, type);
    }

    private void init(String message, short type) {
        gridBagLayoutBuilder.addComponent(createMessageComponent(message, getIcon(type)), 1);
        JButton okButton = createLocalizedAcceptButton("button_ok", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{okButton});
        getRootPane().setDefaultButton(okButton);
        setInitialFocusOn(okButton);
        // The size follows the message, so the bounds of a previous message are not reused.
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /**
     * The message as a wrapped read-only text, with the icon (which may be null) on its left.
     * Short messages give a narrow text, long lines wrap at about MAX_COLUMNS characters.
     */
    static JComponent createMessageComponent(String message, Icon icon) {
        if (message == null) {
            message = "";
        }
        JTextArea textArea = new JTextArea(message);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setOpaque(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBorder(BorderFactory.createEmptyBorder());
        Font labelFont = UIManager.getFont("Label.font");
        if (labelFont != null) {
            textArea.setFont(labelFont);
        }
        textArea.setColumns(Math.max(MIN_COLUMNS, Math.min(MAX_COLUMNS, getLongestLineLength(message))));
        // Giving the text its width first makes its preferred height the wrapped height.
        Dimension preferredSize = textArea.getPreferredSize();
        textArea.setSize(preferredSize.width, Short.MAX_VALUE);
        JPanel panel = new JPanel(new BorderLayout(12, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        if (icon != null) {
            JLabel iconLabel = new JLabel(icon);
            iconLabel.setVerticalAlignment(SwingConstants.TOP);
            panel.add(iconLabel, BorderLayout.WEST);
        }
        panel.add(textArea, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Icon of the look and feel for the type, or null.
     */
    static Icon getIcon(short type) {
        switch (type) {
            case INFORMATION:
                return UIManager.getIcon("OptionPane.informationIcon");
            case WARNING:
                return UIManager.getIcon("OptionPane.warningIcon");
            case QUESTION:
                return UIManager.getIcon("OptionPane.questionIcon");
            case ERROR:
                return UIManager.getIcon("OptionPane.errorIcon");
            default:
                return null;
        }
    }

    private static int getLongestLineLength(String message) {
        int max = 0;
        int current = 0;
        for (int i = 0; i < message.length(); i++) {
            if (message.charAt(i) == '\n') {
                current = 0;
            } else {
                current++;
                max = Math.max(max, current);
            }
        }
        return max;
    }

}
