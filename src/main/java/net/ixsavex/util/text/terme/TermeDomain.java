package net.ixsavex.util.text.terme;

/**
 * Domaine de termes : retrouve un terme à partir de son code.
 */
public interface TermeDomain {

    /**
     * Returns the terme registered with this code, or null when the code was issued but holds no
     * terme (not yet set, or cleared).
     *
     * @throws IllegalCodeException if the code was never issued by this domain
     */
    public Terme getTermeByCode(int code) throws IllegalCodeException;

}
