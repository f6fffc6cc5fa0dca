/*
 * Indexed read access to liaisons through a count and a positional getter.
 */
package net.ixsavex.atlas.ventilation;

public interface LiaisonList {

    public int getLiaisonCount();

    public Liaison getLiaison(int index);

}
