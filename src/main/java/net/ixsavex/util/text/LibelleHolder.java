package net.ixsavex.util.text;

/**
 * Objet portant des libellés, au plus un par langue, dans un ordre fixe.
 */
public interface LibelleHolder {

    public int getLibelleCount();

    /**
     * @throws IndexOutOfBoundsException if index is not between 0 and getLibelleCount() - 1
     */
    public Libelle getLibelleByIndex(int index);

    /**
     * Returns null when there is no libelle in this language.
     */
    public Libelle getLibelleByLang(int langInteger);

    /**
     * Returns the text of the libelle in this language. When there is none and withDefault is
     * true, another libelle stands in for it: first one of the same language with another region
     * (or without region), then the first libelle. Returns null when nothing is found.
     */
    public String getLibelleString(int langInteger, boolean withDefault);

}
