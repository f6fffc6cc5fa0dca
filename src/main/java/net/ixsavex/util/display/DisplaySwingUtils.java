package net.ixsavex.util.display;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.ixsavex.util.display.dialogs.DialogL10n;
import net.ixsavex.util.display.dialogs.MnemonicParse;

/**
 * Buttons, button rows and GridBagConstraints shared by the dialogs. Every constraints method
 * returns a new instance, so callers may change it freely.
 */
public final class DisplaySwingUtils {

    private DisplaySwingUtils() {
    }

    /**
     * The text may mark a mnemonic with '&amp;' (see MnemonicParse).
     */
    public static JButton createButton(String text, boolean enabled) {
        MnemonicParse mnemonicParse = new MnemonicParse(text);
        JButton button = new JButton(mnemonicParse.getText());
        if (mnemonicParse.hasMnemonic()) {
            button.setMnemonic(mnemonicParse.getMnemonic());
            button.setDisplayedMnemonicIndex(mnemonicParse.getMnemonicIndex());
        }
        button.setEnabled(enabled);
        return button;
    }

    /**
     * Same as createButton with the text DialogL10n gives for the key.
     */
    public static JButton createLocalizedButton(String key, boolean enabled) {
        return createButton(DialogL10n.localize(key), enabled);
    }

    /**
     * A centred row of the buttons, in array order.
     */
    public static JPanel createButtonPanel(JButton[] buttons) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        for (int i = 0; i < buttons.length; i++) {
            panel.add(buttons[i]);
        }
        return panel;
    }

    /**
     * Last cell of a row, at its preferred size, centred.
     */
    public static GridBagConstraints getSimpleRemainderConstraints() {
        return getSimpleRemainderConstraints(GridBagConstraints.CENTER);
    }

    /**
     * Last cell of a row, at its preferred size, with the given anchor.
     */
    public static GridBagConstraints getSimpleRemainderConstraints(int anchor) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = anchor;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = getDefaultInsets();
        return gbc;
    }

    /**
     * Last cell of a row, filling the remaining width and, in proportion to weighty, the spare
     * height.
     */
    public static GridBagConstraints getFillConstraints(double weighty) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = weighty;
        gbc.insets = getDefaultInsets();
        return gbc;
    }

    /**
     * Label cell of a labelled line, in column gridx of the first free row of that column.
     */
    public static GridBagConstraints getLineLabelConstraints(int anchor, int gridx) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.anchor = anchor;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = getDefaultInsets();
        return gbc;
    }

    static Insets getDefaultInsets() {
        return new Insets(2, 3, 2, 3);
    }

}
