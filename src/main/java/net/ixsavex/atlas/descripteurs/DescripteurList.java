/*
 * Read-only indexed sequence of descriptors, read through a count and a position.
 */
package net.ixsavex.atlas.descripteurs;

public interface DescripteurList {

    public int getDescripteurCount();

    public Descripteur getDescripteur(int pos);

}
