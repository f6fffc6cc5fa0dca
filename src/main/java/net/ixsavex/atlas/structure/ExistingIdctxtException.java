/*
 * Checked exception whose message embeds the idctxt already taken by a contexte.
 */
package net.ixsavex.atlas.structure;

public class ExistingIdctxtException extends Exception {

    public ExistingIdctxtException(String idctxt) {
        super("contexte with idctxt=" + idctxt + " already exists");
    }

}
