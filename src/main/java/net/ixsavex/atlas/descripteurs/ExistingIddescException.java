/*
 * Signals a duplicate identifier at creation. It keeps the offending Iddesc and names it in the
 * message.
 */
package net.ixsavex.atlas.descripteurs;

public class ExistingIddescException extends Exception {

    private Iddesc iddesc;

    public ExistingIddescException(Iddesc iddesc) {
        super("descripteur with iddesc=" + iddesc + " already exists");
        this.iddesc = iddesc;
    }

    public Iddesc getIddesc() {
        return iddesc;
    }

}
