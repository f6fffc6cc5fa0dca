/*
 * Draws a square coloured-bullet icon beside each libelle in a list. It fills in the abstract icon
 * step of LibelleItemCellRenderer with colours taken from the item's group.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.RectBulletIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.LibelleItem;

public class ColorLibelleItemCellRenderer extends LibelleItemCellRenderer {
    

    public ColorLibelleItemCellRenderer(Font font, boolean isOpaque) {
        super(font, isOpaque);
    }
    
    /**
     * Type 6 groups get a RectBulletIcon with both colours null. Every other group gets its skin's
     * selected background colour with a grey bullet, whether or not the row is selected.
     */
    public void setIcon(LibelleItem libelleItem, boolean isSelected) {
        GroupeItem groupeItem = libelleItem.getGroupeItem();
        Color color = null;
        Color bulletColor = null;
        if (groupeItem.getTermeInAtlasType() == 6) {
            color = null;
            bulletColor = null;
        } else {
            color = groupeItem.getColorSkin().getSelectedBackgroundColor();
            bulletColor = Color.GRAY;
        }
        setIcon(new RectBulletIcon(getIconDimension(), color, bulletColor));
    }
    

    /**
     * The side of the square is the font size forced to odd, so a 12-point font gives 11 x 11 and
     * a 13-point font stays 13 x 13.
     */
    private Dimension getIconDimension() {
        int size = getFont().getSize();
        if ((size & 1) == 0) {
            size--;
        }
        return new Dimension(size, size);
    }


}
