/*
 * Read-only view of a grille or contexte entry for display: its label through toString, its colour
 * skin, type code, code, active state and parent group.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.util.awt.ColorSkin;

public interface GroupeItem {

    public String toString();

    public ColorSkin getColorSkin();

    public short getTermeInAtlasType();

    public int getTermeInAtlasCode();

    public boolean isActive();

    public GroupeItem getGroupeParent();

}
