package net.ixsavex.util.text;

/**
 * Texte nettoyé : sans espace au début ni à la fin, chaque suite de blancs ou de caractères de
 * contrôle (tabulations, retours à la ligne) réduite à une seule espace. Une instance n'est jamais
 * vide : {@link #newInstance(CharSequence)} retourne null quand il ne reste rien.
 */
public final class CleanedString implements CharSequence {

    private final String value;

    private CleanedString(String value) {
        this.value = value;
    }

    /**
     * Cleans the text. Example: "  a\tb \n\n c " gives "a b c". Returns null when the text is
     * null or holds only blanks and control characters, which callers read as "no value".
     */
    public static CleanedString newInstance(CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        int length = charSequence.length();
        StringBuilder buf = new StringBuilder(length);
        boolean pendingSpace = false;
        for (int i = 0; i < length; i++) {
            char carac = charSequence.charAt(i);
            if ((Character.isWhitespace(carac)) || (Character.isISOControl(carac))) {
                // A run of blanks gives one space, and only if some text follows it.
                if (buf.length() > 0) {
                    pendingSpace = true;
                }
            } else {
                if (pendingSpace) {
                    buf.append(' ');
                    pendingSpace = false;
                }
                buf.append(carac);
            }
        }
        if (buf.length() == 0) {
            return null;
        }
        return new CleanedString(buf.toString());
    }

    @Override
    public int length() {
        return value.length();
    }

    @Override
    public char charAt(int index) {
        return value.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return value.subSequence(start, end);
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CleanedString) {
            return value.equals(((CleanedString) obj).value);
        }
        return false;
    }

}
