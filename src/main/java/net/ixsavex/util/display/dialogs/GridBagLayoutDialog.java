package net.ixsavex.util.display.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.PositiveIntegerTextField;

/**
 * Modal dialog whose content pane has a GridBagLayout filled through the gridBagLayoutBuilder
 * field. A subclass builds its components in its constructor and ends it with showWithMemory();
 * the caller then reads isNotCancelled().
 * <p>
 * Closing the window or pressing Escape is dispose(false). dispose(true) or dispose(false) stores
 * the flag read by isNotCancelled, records the dialog's bounds under its class name, runs the
 * afterDisposal hook and disposes the window. The next showWithMemory of the same class reuses the
 * recorded bounds. The record is shared by every dialog of the JVM and can be read and set with
 * the static getBounds and setBounds, so a configuration can keep it between two runs.
 * </p>
 */
public class GridBagLayoutDialog extends JDialog {

    private final static String CANCEL_ACTION = "gridBagLayoutDialog.cancel";
    private final static Map<String, Rectangle> boundsMap = Collections.synchronizedMap(new HashMap<String, Rectangle>());
    protected GridBagLayoutBuilder gridBagLayoutBuilder;
    private boolean notCancelled = false;
    private boolean disposed = false;
    private Component initialFocusComponent;
    private final List<FontBlock> fontBlockList = new ArrayList<FontBlock>();

    public GridBagLayoutDialog(Frame owner, String title) {
        super(owner, title, true);
        init();
    }

    public GridBagLayoutDialog(Dialog owner, String title) {
        super(owner, title, true);
        init();
    }

    private void init() {
        JPanel contentPane = new JPanel(new GridBagLayout());
        contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        gridBagLayoutBuilder = new GridBagLayoutBuilder(contentPane);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowEvent) {
                dispose(false);
            }

            @Override
            public void windowOpened(WindowEvent windowEvent) {
                if (initialFocusComponent != null) {
                    initialFocusComponent.requestFocusInWindow();
                }
            }

        });
        JRootPane rootPane = getRootPane();
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_ACTION);
        rootPane.getActionMap().put(CANCEL_ACTION, new AbstractAction() {

            public void actionPerformed(ActionEvent actionEvent) {
                dispose(false);
            }

        });
    }

    public GridBagLayoutBuilder getGridBagLayoutBuilder() {
        return gridBagLayoutBuilder;
    }

    /**
     * The component that gets the keyboard focus when the dialog opens.
     */
    public void setInitialFocusOn(Component component) {
        this.initialFocusComponent = component;
    }

    /**
     * Gives the dialog the bounds recorded for its class or, when there are none, packs it and
     * centres it on its owner; then shows it. For a modal dialog this returns once the dialog is
     * disposed.
     */
    public void showWithMemory() {
        disposed = false;
        Rectangle bounds = getBounds(getClass().getName());
        if (bounds != null) {
            setBounds(bounds);
        } else {
            pack();
            setLocationRelativeTo(getOwner());
        }
        setVisible(true);
    }

    /**
     * True when the dialog was closed by dispose(true) (an accept button), false when it was
     * cancelled or is still open.
     */
    public boolean isNotCancelled() {
        return notCancelled;
    }

    /**
     * Closes the dialog: stores notCancelled, records the bounds, calls afterDisposal and disposes
     * the window. Later calls do nothing until the dialog is shown again.
     */
    public void dispose(boolean notCancelled) {
        if (disposed) {
            return;
        }
        disposed = true;
        this.notCancelled = notCancelled;
        if (isShowing()) {
            setBounds(getClass().getName(), getBounds());
        }
        try {
            afterDisposal();
        } finally {
            super.dispose();
        }
    }

    /**
     * Same as dispose(false), so a dialog closed from outside also records its bounds and runs
     * afterDisposal.
     */
    @Override
    public void dispose() {
        dispose(false);
    }

    /**
     * Hook run by dispose before the window goes away; does nothing here.
     */
    public void afterDisposal() {
    }

    /**
     * Button with the localized text of key; a click is dispose(true).
     */
    public JButton createLocalizedAcceptButton(String key, boolean enabled) {
        JButton button = DisplaySwingUtils.createLocalizedButton(key, enabled);
        button.addActionListener(new DisposeListener(true));
        return button;
    }

    /**
     * Button with the localized text of key; a click is dispose(false), like Escape.
     */
    public JButton createLocalizedCancelButton(String key, boolean enabled) {
        return createCancelButton(localize(key), enabled);
    }

    /**
     * Adds the button row of Accept, the default button also clicked by F2, and Cancel; returns
     * the Accept button.
     */
    JButton addAcceptCancelButtons() {
        JButton acceptButton = createLocalizedAcceptButton("button_accept", true);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addButtonPanel(new JButton[]{acceptButton, cancelButton});
        getRootPane().setDefaultButton(acceptButton);
        return acceptButton;
    }

    /**
     * Button with the given text; a click is dispose(false), like Escape.
     */
    public JButton createCancelButton(String text, boolean enabled) {
        JButton button = DisplaySwingUtils.createButton(text, enabled);
        button.addActionListener(new DisposeListener(false));
        return button;
    }

    /**
     * Makes the function key (a KeyEvent code such as VK_F2) click the button while the dialog
     * has the focus and the button is enabled. With showInToolTip, the key name is added to the
     * button's tooltip.
     */
    public void associateButtonToFunctionKey(final JButton button, int keyCode, boolean showInToolTip) {
        String actionKey = "gridBagLayoutDialog.key." + keyCode;
        JRootPane rootPane = getRootPane();
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(keyCode, 0), actionKey);
        rootPane.getActionMap().put(actionKey, new AbstractAction() {

            public void actionPerformed(ActionEvent actionEvent) {
                if (button.isEnabled()) {
                    button.doClick();
                }
            }

        });
        if (showInToolTip) {
            String keyText = KeyEvent.getKeyText(keyCode);
            String toolTip = button.getToolTipText();
            if ((toolTip == null) || (toolTip.length() == 0)) {
                button.setToolTipText(keyText);
            } else {
                button.setToolTipText(toolTip + " (" + keyText + ")");
            }
        }
    }

    /**
     * Adds a row for choosing a font, starting at column gridx: the family among
     * fontFamilyNames, the size and bold and italic toggles, set from initialFont. Returns the
     * index of the block for getFont(int).
     */
    public int addFontBlock(Font initialFont, int gridx, String[] fontFamilyNames) {
        FontBlock fontBlock = new FontBlock(initialFont, fontFamilyNames);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.insets = new Insets(2, 3, 2, 3);
        gridBagLayoutBuilder.addComponent(fontBlock.panel, gbc);
        fontBlockList.add(fontBlock);
        return fontBlockList.size() - 1;
    }

    /**
     * Font of the current choice in the block. An empty or zero size keeps the initial size.
     */
    public Font getFont(int blockIndex) {
        return fontBlockList.get(blockIndex).toFont();
    }

    /**
     * Bounds recorded for the dialog class of that name, or null. A copy is returned.
     */
    public static Rectangle getBounds(String className) {
        Rectangle bounds = boundsMap.get(className);
        if (bounds == null) {
            return null;
        }
        return new Rectangle(bounds);
    }

    /**
     * Records (a copy of) the bounds for the dialog class of that name; null removes the record.
     */
    public static void setBounds(String className, Rectangle bounds) {
        if (bounds == null) {
            boundsMap.remove(className);
        } else {
            boundsMap.put(className, new Rectangle(bounds));
        }
    }

    /**
     * Text of the key in the util dialog bundle (see DialogL10n).
     */
    public static String localize(String key) {
        return DialogL10n.localize(key);
    }


    private class DisposeListener implements ActionListener {

        private final boolean notCancelled;

        private DisposeListener(boolean notCancelled) {
            this.notCancelled = notCancelled;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            dispose(notCancelled);
        }

    }


    private static class FontBlock {

        private final Font initialFont;
        private final JPanel panel;
        private final JComboBox<String> familyComboBox;
        private final PositiveIntegerTextField sizeField;
        private final JToggleButton boldButton;
        private final JToggleButton italicButton;

        private FontBlock(Font font, String[] fontFamilyNames) {
            if (font == null) {
                font = new Font(Font.DIALOG, Font.PLAIN, 12);
            }
            this.initialFont = font;
            List<String> nameList = new ArrayList<String>();
            if (fontFamilyNames != null) {
                Collections.addAll(nameList, fontFamilyNames);
            }
            String family = font.getFamily();
            if (!nameList.contains(family)) {
                nameList.add(0, family);
            }
            familyComboBox = new JComboBox<String>(nameList.toArray(new String[nameList.size()]));
            familyComboBox.setSelectedItem(family);
            sizeField = new PositiveIntegerTextField(font.getSize(), 3);
            boldButton = new JToggleButton("B", font.isBold());
            boldButton.setFont(boldButton.getFont().deriveFont(Font.BOLD));
            boldButton.setMargin(new Insets(1, 4, 1, 4));
            italicButton = new JToggleButton("I", font.isItalic());
            italicButton.setFont(italicButton.getFont().deriveFont(Font.ITALIC));
            italicButton.setMargin(new Insets(1, 4, 1, 4));
            panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 3, 0));
            panel.add(familyComboBox);
            panel.add(sizeField);
            panel.add(boldButton);
            panel.add(italicButton);
        }

        private Font toFont() {
            String family = (String) familyComboBox.getSelectedItem();
            if (family == null) {
                family = initialFont.getFamily();
            }
            int size = sizeField.intValue();
            if (size == 0) {
                size = initialFont.getSize();
            }
            int style = Font.PLAIN;
            if (boldButton.isSelected()) {
                style = style | Font.BOLD;
            }
            if (italicButton.isSelected()) {
                style = style | Font.ITALIC;
            }
            return new Font(family, style, size);
        }

    }

}
