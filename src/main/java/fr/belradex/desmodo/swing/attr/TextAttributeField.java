/*
 * Edits an attribute as free text checked against the definition's format type. addTo shows the
 * start values joined by "; " and sizes the field by format. Each document event then re-parses
 * the whole text, reports a removal, a valid change or an error to the base class, and recolors
 * the text for the new state.
 */
package fr.belradex.desmodo.swing.attr;

import java.awt.Color;
import java.awt.Component;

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

class TextAttributeField extends AttributeField {

    private LabelledLine labelledLine;
    private JTextField textField;

    TextAttributeField(AttributeDef attributeDef) {
        super(attributeDef);
    }

    public void setEnabled(boolean enabled) {
        labelledLine.setEnabled(enabled);
    }

    public Component getFocusComponent() {
        return textField;
    }

    public void addTo(GridBagLayoutBuilder gridBagLayoutBuilder) {
        StringBuilder builder = new StringBuilder();
        Attribute attr = getStartAttribute();
        if (attr != null) {
            int valueCount = attr.getValueCount();
            // Example: values "a" and "b" become "a; b"; no start attribute gives an empty field.
            for (int i = 0; i < valueCount; i++) {
                if (i > 0) {
                    builder.append("; ");
                }
                builder.append(attr.getValue(i));
            }
        }
        textField = new JTextField(builder.toString());
        textField.setName(getFocusName());
        textField.getDocument().addDocumentListener(new TextListener());
        boolean fullWidth = true;
        String formatType = getFormatType();
        // Short formats get a fixed narrow field: any type starting with "integer" gets 5 columns
        // and "datation" gets 10; others stretch across the row.
        if (formatType.startsWith("integer")) {
            fullWidth = false;
            textField.setColumns(5);
        } else if (formatType.equals("datation")) {
            fullWidth = false;
            textField.setColumns(10);
        }
        labelledLine = gridBagLayoutBuilder.addLabelledLine(getLabelText(), textField, fullWidth);
    }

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
     * Validation uses the field's own format type, so the same code checks integers, dates or any
     * other text format.
     */
    private void checkChange() {
        CleanedString value = CleanedString.newInstance(textField.getText());
        // A null CleanedString, as for emptied text, means removal rather than an invalid value.
        if (value == null) {
            fireAttributeRemoved();
            return;
        }
        Attribute attribute = AttributeBuilder.toAttribute(getAttributeKey(), value);
        if (AttributeUtils.testAttribute(attribute, getFormatType())) {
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

}
