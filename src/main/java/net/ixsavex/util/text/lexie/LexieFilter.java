package net.ixsavex.util.text.lexie;

/**
 * Decides whether a lexie (a word cut out of a libellé) is worth keeping, for example in an index.
 * Implementations depend on the language: minimum lengths, forbidden words, ideograms.
 */
public interface LexieFilter {

    /**
     * Returns true when the lexie is kept, false when it is dropped.
     */
    public boolean acceptLexie(String lexie);

}
