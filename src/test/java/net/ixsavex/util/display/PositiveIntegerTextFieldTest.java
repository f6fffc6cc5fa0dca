package net.ixsavex.util.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * The width, height and line-length fields of the export and text-skin dialogs: only digits get
 * in, and an empty field reads as 0 (TextSkinDialog then keeps the stored value).
 */
class PositiveIntegerTextFieldTest {

    @Test
    void onlyDigitsAreKept() throws BadLocationException {
        PositiveIntegerTextField field = new PositiveIntegerTextField(64, 4);
        Document document = field.getDocument();
        document.insertString(2, "0x-1 ", null);
        assertEquals("6401", field.getText());
        field.setText("12,5 px");
        assertEquals("125", field.getText());
        assertEquals(125, field.intValue());
    }

    @Test
    void emptyReadsZeroAndLengthIsBounded() {
        PositiveIntegerTextField field = new PositiveIntegerTextField(-1, 4);
        assertEquals("", field.getText());
        assertEquals(0, field.intValue());
        field.setText("12345678901234");
        assertEquals("123456789", field.getText());
        assertEquals(123456789, field.intValue());
    }

}
