/*
 * Renders GroupeItem values as a label in both JList and JTable cells, with one ColorSkin-based
 * colouring step shared by both. In lists, setGroupeItem sets text, colours and an icon chosen
 * from the item's type. In tables, the icon is cleared and only text and colours are set. The same
 * instance is reused for every cell, so each call resets what it draws.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.ColoredBoxIcon;
import fr.belradex.desmodo.swing.icons.ColoredHalfBoxIcon;
import fr.belradex.desmodo.swing.icons.DashedBoxIcon;
import fr.belradex.desmodo.swing.icons.IconUtils;
import fr.belradex.desmodo.swing.icons.StructureIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.awt.ColorSkin;

public class GroupeItemCellRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {


    public GroupeItemCellRenderer(Font font, boolean isOpaque) {
        setOpaque(isOpaque);
        setFont(font);
    }
    
    /**
     * The order is text, then colours, then icon. The icon step sizes itself from the font set in
     * the constructor.
     */
    public void setGroupeItem(GroupeItem groupeItem, boolean selected) {
        setText(groupeItem.toString());
        setColorSkin(groupeItem.getColorSkin(), selected);
        setIcon(groupeItem, selected);
    }


    /**
     * A value that is not a GroupeItem is shown by its toString but keeps the icon and colours of
     * the cell rendered before it. A null value leaves the previous text in place as well.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (!(value instanceof GroupeItem)) {
            if (value != null) {
                setText(value.toString());
            }
            return this;
        }
        GroupeItem groupeItem = (GroupeItem) value;
        if (groupeItem != null) {
            setGroupeItem(groupeItem, isSelected);
        }
        return this;
    }


    /**
     * The value is cast without a type check, so every cell must hold a non-null GroupeItem.
     * setIcon(null) drops any icon left over from an earlier call on this shared instance.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
        GroupeItem groupeItem = (GroupeItem) value;
        setIcon(null);
        setText(groupeItem.toString());
        setColorSkin(groupeItem.getColorSkin(), isSelected);
        return this;
    }



    void setColorSkin(ColorSkin colorSkin, boolean selected) {
        setBackground(selected ? colorSkin.getSelectedBackgroundColor() : colorSkin.getBackgroundColor());
        setForeground(selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor());
    }
    
    
    /**
     * Types 2 and 3 give a StructureIcon. Type 4 gives a full or half box depending on isActive,
     * with the selection state passed through. Type 6 gives a dashed box. Any other type leaves
     * icon null, which clears the label's previous icon.
     */
    private void setIcon(GroupeItem groupeItem, boolean isSelected) {
        short termeInAtlasType = groupeItem.getTermeInAtlasType();
        Dimension dimension = IconUtils.getIconDimension(getFont());
        Icon icon = null;
        ColorSkin colorSkin = groupeItem.getColorSkin() ;
        switch (termeInAtlasType) {
            case 2:
            case 3:
                Color color = isSelected ? colorSkin.getSelectedTextColor() : colorSkin.getSelectedBackgroundColor();
                icon = new StructureIcon(color, dimension.width, dimension.height);
                break;
            case 4:
                if (groupeItem.isActive()) {
                    ColoredBoxIcon.DefaultParameters params = new ColoredBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, isSelected);
                    icon = new ColoredBoxIcon(params);
                } else {
                    ColoredHalfBoxIcon.DefaultParameters params = new ColoredHalfBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, isSelected);
                    icon = new ColoredHalfBoxIcon(params);
                }
                break;
            case 6:
                // Unlike types 2 and 3, an unselected type 6 icon uses the plain text colour
                // rather than the selected background colour.
                Color nomenclatureColor = isSelected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor();
                DashedBoxIcon.DefaultParameters params = new DashedBoxIcon.DefaultParameters(dimension, nomenclatureColor, 0);
                icon = new DashedBoxIcon(params);
                break;
        }
        setIcon(icon);
    }


}
