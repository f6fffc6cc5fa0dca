package net.ixsavex.util.primitives;

/**
 * <p> Exception retournée par la méthode <code>parse(String strg)</code> de la classe <code>DateInteger</code>.</p>
 */
public class DateIntegerException extends Exception {

    public DateIntegerException() {
    }

    /**
     * Also thrown by the from factories for out-of-range fields.
     */
    public DateIntegerException(String msg) {
        super(msg);
    }

}
