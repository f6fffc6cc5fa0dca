/*
 * Checked exception whose message quotes the rejected grille name, so surrounding whitespace
 * shows.
 */
package net.ixsavex.atlas.structure;

public class InvalidGrilleNameException extends Exception {

    public InvalidGrilleNameException(String grilleName) {
        super("invalid grille name: \"" + grilleName + "\"");
    }

}
