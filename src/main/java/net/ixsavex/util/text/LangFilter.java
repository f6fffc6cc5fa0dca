package net.ixsavex.util.text;

/**
 * Filtre sur les langues, utilisé par exemple pour choisir les libellés à exporter.
 */
public interface LangFilter {

    /**
     * Returns true when the libelles of this language (a LangInteger code) are kept.
     */
    public boolean accept(int langInteger);

}
