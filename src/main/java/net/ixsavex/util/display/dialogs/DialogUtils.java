package net.ixsavex.util.display.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.display.PathLabelledLine;

/**
 * Rows shared by several dialogs: an action button with a close or cancel button, and a path
 * field with its browse button.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Adds a row holding the localized action button (enabled as given) and a localized "close"
     * button that cancels the dialog. Returns the action button, to which the caller adds its
     * listener.
     */
    public static JButton addActionAndCloseButtonPanel(GridBagLayoutDialog dialog, String actionKey, boolean enabled) {
        return addActionButtonPanel(dialog, actionKey, enabled, "button_close");
    }

    /**
     * Same as addActionAndCloseButtonPanel with a "cancel" button.
     */
    public static JButton addActionAndCancelButtonPanel(GridBagLayoutDialog dialog, String actionKey, boolean enabled) {
        return addActionButtonPanel(dialog, actionKey, enabled, "button_cancel");
    }

    private static JButton addActionButtonPanel(GridBagLayoutDialog dialog, String actionKey, boolean enabled, String cancelKey) {
        JButton actionButton = DisplaySwingUtils.createLocalizedButton(actionKey, enabled);
        JButton cancelButton = dialog.createLocalizedCancelButton(cancelKey, true);
        dialog.getGridBagLayoutBuilder().addButtonPanel(new JButton[]{actionButton, cancelButton});
        return actionButton;
    }

    /**
     * Adds a labelled line whose component is a text field holding path (empty when null) and a
     * localized "browse" button. The caller attaches the browse action.
     */
    public static PathLabelledLine addPathLabelledLine(GridBagLayoutBuilder gridBagLayoutBuilder, String label, String path) {
        JTextField textField = new JTextField((path != null) ? path : "", 25);
        JButton browseButton = DisplaySwingUtils.createLocalizedButton("button_browse", true);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints fieldConstraints = new GridBagConstraints();
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.weightx = 1;
        panel.add(textField, fieldConstraints);
        GridBagConstraints buttonConstraints = new GridBagConstraints();
        buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;
        buttonConstraints.insets = new Insets(0, 3, 0, 0);
        panel.add(browseButton, buttonConstraints);
        LabelledLine labelledLine = gridBagLayoutBuilder.addLabelledLine(label, panel, true);
        return new PathLabelledLine(labelledLine, textField, browseButton);
    }

    /**
     * Enables or disables the component a scroll pane shows, with its scroll bars.
     */
    public static void setEnabled(JScrollPane scrollPane, boolean enabled) {
        scrollPane.getVerticalScrollBar().setEnabled(enabled);
        scrollPane.getHorizontalScrollBar().setEnabled(enabled);
        if (scrollPane.getViewport().getView() != null) {
            scrollPane.getViewport().getView().setEnabled(enabled);
        }
    }

}
