/*
 * Builds a dialog for the text style sheet options: block sizes, chapeau length, an optional line
 * cap and two fonts, with each field starting from the current SessionConf value. The constructor
 * adds the headed sections in order, then the button row, and shows the dialog last. Accept copies
 * the widgets into private fields and disposes the dialog, and callers read the choices through
 * the getters afterwards. If accept is never pressed, the getters keep the Java defaults: 0, false
 * and null.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.PositiveIntegerTextField;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

/**
 * JDialogue permettant de choisir les options de la feuille de style texte
 *
 */
public class TextSkinDialog extends GridBagLayoutDialog
        implements SessionConfKeys {

    private DesmodoConf desmodoConf;
    private SessionConf sessionConf;
    private JButton acceptButton;
    private int lineLength;
    private int chapeauLength;
    private int lineMax;
    private Font bordureFont;
    private Font liaisonFont;
    /**
     * These are the indexes returned by addFontBlock, which are later passed to getFont to read
     * back the font chosen in each block.
     */
    private int bordureFontBlockIndex;
    private int liaisonFontBlockIndex;
    private boolean lineLimitation;
    private IntegerFieldGroup linelengthField;
    private IntegerFieldGroup chapeaulengthField;
    private IntegerFieldGroup lineMaxField;
    private JCheckBox lineLimitationCheckBox;
    private Border intertitreBorder;

    public TextSkinDialog(Dialog parent, DesmodoConf desmodoConf, SessionConf sessionConf) {
        super(parent, desmodoConf.locFenetre("dlg_textskin_title"));
        int col;
        // This must be built before the first initIntertitre call, which reads it. It gives each
        // heading 12 px of space above and 2 below, then a one-pixel blue line under it.
        this.intertitreBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(12, 0, 2, 0),
                BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
        this.desmodoConf = desmodoConf;
        this.sessionConf = sessionConf;
        col = 1;
        // The font family names are queried once and shared by both font blocks.
        String[] avalaibleFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        initIntertitre("dlg_textskin_blocksize");
        initBlockSize();
        initIntertitre("dlg_textskin_chapeaulength");
        initChapeauLength();
        initIntertitre("dlg_textskin_font_liaison");
        // Each block starts from the font stored in the session under its key, and the returned
        // index is the only link back to that block on accept.
        liaisonFontBlockIndex = addFontBlock(sessionConf.getFont("skin.font.liaison"), col, avalaibleFonts);
        initIntertitre("dlg_textskin_font_bordure");
        bordureFontBlockIndex = addFontBlock(sessionConf.getFont("skin.font.bordure"), col, avalaibleFonts);
        gridBagLayoutBuilder.addGlue(1);
        initButtonPanel();
        // This is the last step, so the dialog appears with every component and listener already
        // in place.
        showWithMemory();
    }

    void initBlockSize() {
        linelengthField = new IntegerFieldGroup("skin.linelength", "dlg_textskin_linechar");
        gridBagLayoutBuilder.addComponent(linelengthField.getPanel());
        // The checkbox's initial state comes from the session and also decides whether the
        // line-max field starts enabled.
        boolean limitation = sessionConf.getBoolean("skin.linelimitation");
        String checkBoxText = desmodoConf.locFenetre("dlg_textskin_linelimitation");
        lineLimitationCheckBox = new JCheckBox(checkBoxText, limitation);
        gridBagLayoutBuilder.addComponent(lineLimitationCheckBox);
        lineMaxField = new IntegerFieldGroup("skin.linemax", "dlg_textskin_linemax");
        gridBagLayoutBuilder.addComponent(lineMaxField.getPanel());
        lineMaxField.setEnabled(limitation);
        // From here on, the listener keeps the line-max field's enabled state in step with the
        // checkbox.
        lineLimitationCheckBox.addActionListener(new LimitationCheckBoxListener());
    }

    void initChapeauLength() {
        chapeaulengthField = new IntegerFieldGroup("skin.chapeaulength", "dlg_textskin_maxchar");
        gridBagLayoutBuilder.addComponent(chapeaulengthField.getPanel());
    }

    void initButtonPanel() {
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        // Binds F2 to the accept button as well as clicks.
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent evt) {
                        // Each integer goes through IntegerFieldGroup.intValue, so a field left at
                        // 0 yields the stored session value instead.
                        lineLength = linelengthField.intValue();
                        chapeauLength = chapeaulengthField.intValue();
                        liaisonFont = getFont(liaisonFontBlockIndex);
                        bordureFont = getFont(bordureFontBlockIndex);
                        lineLimitation = lineLimitationCheckBox.isSelected();
                        // The line max is read even when limitation is off, so getLineMax holds a
                        // value in that case as well.
                        lineMax = lineMaxField.intValue();
                        // The dialog is disposed only after all six results are stored.
                        dispose(true);
                    }
                });
        // The cancel button sets none of the result fields.
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        JButton[] buttons = {acceptButton, cancelButton};
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    void initIntertitre(String locKey) {
        JLabel label = new JLabel(desmodoConf.locFenetre(locKey));
        label.setBorder(intertitreBorder);
        gridBagLayoutBuilder.addComponent(label);
    }

    public int getLineLength() {
        return lineLength;
    }

    public int getChapeauLength() {
        return chapeauLength;
    }

    public Font getLiaisonFont() {
        return liaisonFont;
    }

    public boolean getLineLimitation() {
        return lineLimitation;
    }

    public Font getBordureFont() {
        return bordureFont;
    }

    public int getLineMax() {
        return lineMax;
    }

    /**
     * Pairs a positive-integer field with a label, both tied to one session key whose value seeds
     * the field and stands in for a zero.
     */
    class IntegerFieldGroup {

        String name;
        PositiveIntegerTextField field;
        JLabel label;

        IntegerFieldGroup(String name, String locKey) {
            this.name = name;
            this.field = new PositiveIntegerTextField(sessionConf.getPositiveInteger(name), 2);
            this.label = new JLabel(desmodoConf.locFenetre(locKey));
        }

        JPanel getPanel() {
            // The field takes its preferred width on the left, and the label fills the remainder
            // with weightx 1, anchored west and 3 px from the field.
            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(field, new GridBagConstraints());
            GridBagConstraints gbc = DisplaySwingUtils.getSimpleRemainderConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.weightx = 1;
            gbc.insets = new Insets(0, 3, 0, 0);
            panel.add(label, gbc);
            return panel;
        }

        /**
         * A value of 0 falls back to the session value under name. For example, field 0 with a
         * stored 72 returns 72, while field 80 returns 80.
         */
        public int intValue() {
            int value = field.intValue();
            if (value == 0) {
                value = sessionConf.getPositiveInteger(name);
            }
            return value;
        }

        /**
         * Greys out the field and the label together.
         */
        void setEnabled(boolean value) {
            field.setEnabled(value);
            label.setEnabled(value);
        }
    }

    /**
     * Enables or disables the line-max field each time the checkbox is clicked.
     */
    class LimitationCheckBoxListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            JCheckBox source = (JCheckBox) evt.getSource();
            lineMaxField.setEnabled(source.isSelected());
        }
    }
}
