package net.ixsavex.util.text;

/**
 * Fournit les valeurs des accolades d'un {@link Gabarit}.
 */
public interface ValueResolver {

    /**
     * Returns the text that replaces the accolade, or null to leave the accolade as it is.
     */
    public String getValue(AccoladeArgument accoladeArgument);

}
