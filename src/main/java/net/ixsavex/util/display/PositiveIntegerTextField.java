package net.ixsavex.util.display;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field that only accepts the digits 0-9, at most MAX_DIGITS of them, so its text is
 * always empty or a non-negative int. Other characters typed or pasted are dropped, and so are
 * the digits beyond the limit.
 */
public class PositiveIntegerTextField extends JTextField {

    /**
     * Nine digits always fit in an int.
     */
    public final static int MAX_DIGITS = 9;

    /**
     * A negative value leaves the field empty.
     */
    public PositiveIntegerTextField(int value, int columns) {
        super(columns);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DigitFilter());
        if (value >= 0) {
            setText(String.valueOf(value));
        }
    }

    /**
     * Returns the value of the text, 0 when the field is empty.
     */
    public int intValue() {
        String text = getText();
        if (text.length() == 0) {
            return 0;
        }
        return Integer.parseInt(text);
    }


    private static class DigitFilter extends DocumentFilter {

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        @Override
        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            int room = MAX_DIGITS - (fb.getDocument().getLength() - length);
            StringBuilder buf = new StringBuilder();
            if (text != null) {
                int textLength = text.length();
                for (int i = 0; i < textLength; i++) {
                    char carac = text.charAt(i);
                    if ((carac >= '0') && (carac <= '9') && (buf.length() < room)) {
                        buf.append(carac);
                    }
                }
            }
            fb.replace(offset, length, buf.toString(), attrs);
        }

    }

}
