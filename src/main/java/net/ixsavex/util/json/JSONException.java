package net.ixsavex.util.json;

/**
 * Thrown by JSONWriter for a call out of sequence, and for an IOException of the underlying
 * Appendable, which is then the cause.
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }

}
