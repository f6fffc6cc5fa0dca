package net.ixsavex.util.text.terme;

/**
 * Terme identifié par un code unique dans son domaine.
 */
public interface Terme {

    /**
     * The code given by the domain: strictly positive, never reused within a domain.
     */
    public int getCode();

    public TermeDomain getTermeDomain();

}
