package net.ixsavex.util.text.terme;

/**
 * Attribution des codes d'un domaine de termes. Chaque code est donné à un propriétaire : seul ce
 * propriétaire peut ensuite enregistrer ou effacer le terme de ce code.
 */
public interface TermeDomainEditor {

    /**
     * Returns the live, read-only view of the domain.
     */
    public TermeDomain getTermeDomain();

    /**
     * Issues the next code (1, 2, 3…), never used before, and remembers owner as its owner. The
     * code holds no terme until setTerme is called.
     */
    public int getNewCode(Object owner);

    /**
     * Registers terme under code; a null terme clears the code, which stays issued.
     *
     * @throws IllegalCodeException if the code was never issued
     * @throws IllegalOwnerException if owner is not the object that received the code
     */
    public void setTerme(int code, Terme terme, Object owner) throws IllegalCodeException, IllegalOwnerException;

}
