/*
 * Edits a color attribute through a text field and a button showing a swatch that opens a color
 * chooser. Each document event re-validates the typed text, updates currentColor, repaints the
 * swatch and drives the base class state. A color picked in the dialog is written back as hex
 * text, so it takes the same path as typing. currentColor is the state shared by the text check,
 * the icon and the dialog.
 */
package fr.belradex.desmodo.swing.attr;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.ColorUtils;

class ColorAttributeField extends AttributeField {

    private LabelledLine labelledLine;
    private JTextField textField;
    private JButton colorButton;
    /**
     * Null until a color parses, and again after the text is emptied; the swatch then paints only
     * its outline.
     */
    private Color currentColor;

    ColorAttributeField(AttributeDef attributeDef) {
        super(attributeDef);
    }

    public void setEnabled(boolean enabled) {
        labelledLine.setEnabled(enabled);
    }

    public Component getFocusComponent() {
        return textField;
    }

    public void addTo(GridBagLayoutBuilder gridBagLayoutBuilder) {
        FlowLayout fl = new FlowLayout();
        fl.setAlignment(FlowLayout.LEADING);
        JPanel panel = new JPanel(fl);
        String controlValue = null;
        Attribute attribute = getStartAttribute();
        if (attribute != null) {
            controlValue = attribute.getValue(0);
        }
        // The text is set in the constructor before the listener is attached, so showing the start
        // value fires no change.
        textField = new JTextField(controlValue, 7);
        textField.setName(getFocusName());
        textField.getDocument().addDocumentListener(new TextListener());
        if (controlValue != null) {
            // A start value that does not parse as a color is shown in red while the state is
            // still NOCHANGE.
            Object obj = AttributeUtils.formatValue(controlValue, "color");
            if (obj != null) {
                currentColor = (Color) obj;
            } else {
                textField.setForeground(Color.RED);
            }
        }
        panel.add(textField);
        colorButton = new JButton(new ColorIcon());
        colorButton.setMargin(new Insets(1, 1, 1, 1));
        colorButton.addActionListener(new ColorChooseAction());
        panel.add(colorButton);
        labelledLine = gridBagLayoutBuilder.addLabelledLine(getLabelText(), panel, true);
    }

    /**
     * Red for invalid input, black when equal to the start value, blue for a pending change.
     */
    private void testState() {
        switch (getChangeState()) {
            case AttributeField.ERROR_STATE:
                textField.setForeground(Color.RED);
                break;
            case AttributeField.NOCHANGE_STATE:
                textField.setForeground(Color.BLACK);
                break;
            case AttributeField.CHANGE_STATE:
                textField.setForeground(Color.BLUE);
                break;
        }
    }

    /**
     * Every edit re-checks the whole text. Empty text clears the swatch and reports removal; valid
     * text also updates the swatch, but invalid text leaves the previous color on it.
     */
    private void checkChange() {
        CleanedString value = CleanedString.newInstance(textField.getText());
        if (value == null) {
            currentColor = null;
            colorButton.repaint();
            fireAttributeRemoved();
            return;
        }
        Attribute attribute = AttributeBuilder.toAttribute(getAttributeKey(), value);
        if (AttributeUtils.testAttribute(attribute, "color")) {
            currentColor = Color.decode(attribute.getValue(0));
            colorButton.repaint();
            fireAttributeChanged(attribute);
        } else {
            fireAttributeError();
        }
        testState();
    }

    private class TextListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            checkChange();
        }

        public void insertUpdate(DocumentEvent e) {
            checkChange();
        }

        public void removeUpdate(DocumentEvent e) {
            checkChange();
        }

    }

    /**
     * Fixed 24 by 16 swatch; the outline uses 23 and 15 because drawRect covers width plus one
     * pixels, so it spans exactly 24 by 16.
     */
    private class ColorIcon implements Icon {

        public ColorIcon() {

        }

        public int getIconHeight() {
            return 16;
        }

        public int getIconWidth() {
            return 24;
        }

        public void paintIcon(Component component, Graphics g, int x, int y) {
            if (currentColor != null) {
                g.setColor(currentColor);
                g.fillRect(x, y, 24, 16);
            }
            g.setColor(Color.GRAY);
            g.drawRect(x, y, 23, 15);
        }

    }

    private class ColorChooseAction implements ActionListener {

        public ColorChooseAction() {

        }

        /**
         * A cancelled dialog returns null and changes nothing. Otherwise setText replaces the
         * text, firing a removal then an insertion event, so checkChange may first see empty text
         * before validating and reporting the hex value.
         */
        public void actionPerformed(ActionEvent evt) {
            Color choosedColor = JColorChooser.showDialog(
                    textField,
                    getDesmodoConf().locFenetre("dlg_grille_color_title"),
                    currentColor);
            if (choosedColor != null) {
                currentColor = choosedColor;
                textField.setText(ColorUtils.toHexFormat(choosedColor));
                colorButton.repaint();
            }
        }

    }

}
