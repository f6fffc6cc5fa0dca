package net.ixsavex.util.display.dialogs;

/**
 * Splits a menu or button text into its displayed text and its mnemonic. A single '&amp;' marks
 * the letter that follows it as the mnemonic and is removed from the text; "&amp;&amp;" stands
 * for a literal '&amp;'. Only the first marker counts: later single markers are removed as well.
 * A '&amp;' at the end of the text or before a white space is kept as a literal character. For
 * example "Sa&amp;ve" gives the text "Save" with the mnemonic 'v', and "R&amp;&amp;D" gives "R&amp;D"
 * without mnemonic.
 */
public class MnemonicParse {

    private final String text;
    private final char mnemonic;
    private final int mnemonicIndex;

    /**
     * A null string is read as the empty string.
     */
    public MnemonicParse(String s) {
        if (s == null) {
            s = "";
        }
        StringBuilder buf = new StringBuilder(s.length());
        char mnemonicChar = 0;
        int index = -1;
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char carac = s.charAt(i);
            if (carac != '&') {
                buf.append(carac);
                continue;
            }
            if (i == length - 1) {
                buf.append('&');
                continue;
            }
            char next = s.charAt(i + 1);
            if (next == '&') {
                buf.append('&');
                i++;
            } else if (Character.isWhitespace(next)) {
                buf.append('&');
            } else if (index == -1) {
                index = buf.length();
                mnemonicChar = next;
            }
        }
        this.text = buf.toString();
        this.mnemonic = mnemonicChar;
        this.mnemonicIndex = index;
    }

    /**
     * Returns the text without its markers.
     */
    public String getText() {
        return text;
    }

    public boolean hasMnemonic() {
        return (mnemonicIndex != -1);
    }

    /**
     * Returns the mnemonic character as written in the text, or the character 0 when there is
     * none.
     */
    public char getMnemonic() {
        return mnemonic;
    }

    /**
     * Index in getText() of the mnemonic character, or -1 when there is none. Lets a button
     * underline the marked occurrence rather than the first one of the same letter.
     */
    public int getMnemonicIndex() {
        return mnemonicIndex;
    }

}
