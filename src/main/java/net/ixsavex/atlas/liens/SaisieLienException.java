/*
 * Checked exception whose only content is a message passed to Exception.
 */
package net.ixsavex.atlas.liens;

public class SaisieLienException extends Exception {

    public SaisieLienException(String road) {
        super(road);
    }

}
