/*
 * Builds a numbered index icon for libelle items whose type is 1 or 3, showing the item's position
 * within its group against the group size; other types get no icon. It plugs into
 * LibelleItemCellRenderer as the icon step that runs before text and colours are set.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.AbstractIndexIcon;
import fr.belradex.desmodo.swing.icons.ContexteIndexIcon;
import fr.belradex.desmodo.swing.icons.DescripteurIndexIcon;
import fr.belradex.desmodo.swing.icons.IconUtils;
import fr.belradex.desmodo.swing.icons.IndexIconParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.awt.ColorSkin;

public class NumeroLibelleItemCellRenderer extends LibelleItemCellRenderer {
    

    public NumeroLibelleItemCellRenderer(Font font, boolean isOpaque) {
        super(font, isOpaque);
    }
    
    public void setIcon(LibelleItem libelleItem, boolean selected) {
        short type = libelleItem.getTermeInAtlasType();
        int num = libelleItem.getGroupeIndex();
        // Any other type sets the icon to null. Without that, the shared label would keep the icon
        // of the last numbered row.
        if ((type == 1) || (type == 3)) {
            Dimension dimension = IconUtils.getIconDimension(getFont());
            // The number font is a plain monospaced face one point smaller than the icon height.
            Font numeroFont = new Font("Monospaced", Font.PLAIN, dimension.height  - 1);
            FontMetrics fontMetrics = getFontMetrics(numeroFont);
            ColorSkin colorSkin = libelleItem.getGroupeItem().getColorSkin();
            Color bulletColor = colorSkin.getSelectedBackgroundColor();
            Color counterDotColor = colorSkin.getSelectedBackgroundColor();
            Color numberColor = selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor();
            int total = libelleItem.getGroupeSize();
            // The group index is zero-based, so the first item in a group of 5 is passed as 1 with
            // a total of 5.
            IndexIconParameters params = new IndexIconParameters(dimension, bulletColor, numberColor, fontMetrics, num + 1, total);
            AbstractIndexIcon icon = null;
            // Type 3 gets a ContexteIndexIcon, and type 1 a DescripteurIndexIcon.
            if (type == 3) {
                icon = new ContexteIndexIcon(params);
            } else {
                icon = new DescripteurIndexIcon(params);
            }
            setIcon(icon);
        } else {
            setIcon(null);
        }
    }

}
