/*
 * Read-only view of a label entry: its display text and collated form, its owning group with
 * position and size, and its terme code and type.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.util.text.collation.CollationUnit;

public interface LibelleItem {

    public String toString();

    public CollationUnit getCollatedString();

    public GroupeItem getGroupeItem();

    public int getGroupeIndex();

    public int getGroupeSize();

    public int getTermeInAtlasCode();
    
    public short getTermeInAtlasType();
}
