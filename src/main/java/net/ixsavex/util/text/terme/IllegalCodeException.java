package net.ixsavex.util.text.terme;

/**
 * Exception levée quand un code n'a pas été attribué par le domaine de termes.
 */
public class IllegalCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalCodeException(int code) {
        super("code not issued: " + code);
    }

}
