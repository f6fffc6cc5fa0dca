package net.ixsavex.util.primitives;

/**
 * Liste d'objets Integer.
 */
public interface IntegerList {

    /**
     * Nombre d'objets Integer, éventuellement nul.
     */
    public int getIntegerCount();

    /**
     * Retourne le iéme objet Integer, en commençant à l'index 0.
     * 
     * @throws IndexOutOfBoundsException
     *             si index < 0 ou index >= getIntegerCount()
     */
    public int getInteger(int index);

}
