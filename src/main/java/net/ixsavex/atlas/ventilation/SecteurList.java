/*
 * Indexed read access to secteurs through a count and a positional getter.
 */
package net.ixsavex.atlas.ventilation;

public interface SecteurList {

    public int getSecteurCount();

    public Secteur getSecteur(int index);

}
