package net.ixsavex.util.langinteger;

/**
 * Thrown by LangInteger.parse when a text is not a language tag. The offending text is kept and
 * returned by getLangInteger.
 */
public class LangIntegerException extends Exception {

    private String langString;

    public LangIntegerException(String langString) {
        super("wrong language code: " + langString);
        this.langString = langString;
    }

    /**
     * Returns the text that could not be parsed, possibly null.
     */
    public String getLangInteger() {
        return langString;
    }

}
