package net.ixsavex.util.display;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * A labelled line whose component holds a path text field and a "browse" button. The owner
 * attaches the browse action to the button.
 */
public class PathLabelledLine extends LabelledLine {

    private final JTextField textField;
    private final JButton browseButton;

    /**
     * Wraps the line whose component cell holds the text field and the button.
     */
    public PathLabelledLine(LabelledLine labelledLine, JTextField textField, JButton browseButton) {
        super(labelledLine.getLabel(), labelledLine.getColonLabel(), labelledLine.getComponent());
        this.textField = textField;
        this.browseButton = browseButton;
    }

    public JTextField getJTextField() {
        return textField;
    }

    public JButton getBrowseButton() {
        return browseButton;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

}
