package net.ixsavex.util.text.terme;

/**
 * Exception levée quand un code est modifié par un autre objet que celui qui l'a reçu.
 */
public class IllegalOwnerException extends Exception {

    private static final long serialVersionUID = 1L;

    public IllegalOwnerException(int code) {
        super("not the owner of code: " + code);
    }

}
