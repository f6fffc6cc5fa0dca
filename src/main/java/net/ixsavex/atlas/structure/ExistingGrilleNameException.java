/*
 * Checked exception whose message embeds the grille name already in use.
 */
package net.ixsavex.atlas.structure;

public class ExistingGrilleNameException extends Exception {

    public ExistingGrilleNameException(String grilleName) {
        super("grille with name=" + grilleName + " already exists");
    }

}
