/*
 * Static helpers that colour a JLabel and give it an icon for a VentilationNameItem;
 * VentilationNameItemCellRenderer uses them for list cells. The icon is chosen from the
 * ventilation name, first by comparing it with three constants of VentilationUtils and then by the
 * prefix of its URI string. The chosen icon is then shifted right in proportion to the item's
 * depth.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.ColoredBoxIcon;
import fr.belradex.desmodo.swing.icons.ColoredHalfBoxIcon;
import fr.belradex.desmodo.swing.icons.EmptyIcon;
import fr.belradex.desmodo.swing.icons.FamillesIcon;
import fr.belradex.desmodo.swing.icons.IconUtils;
import fr.belradex.desmodo.swing.icons.IndentIcon;
import fr.belradex.desmodo.swing.icons.StructureIcon;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.awt.ColorSkin;

public class RendererUtils {

    
    /**
     * Selected labels take the skin's selected background and text colours; others take its plain
     * background and text colours.
     */
    public static void setColorSkin(JLabel label, VentilationNameItem vni, boolean selected) {
        ColorSkin colorskin = vni.getColorSkin();
        label.setBackground(selected ? colorskin.getSelectedBackgroundColor() : colorskin.getBackgroundColor());
        label.setForeground(selected ? colorskin.getSelectedTextColor() : colorskin.getTextColor());
    }

    
    public static void seVentilationIcon(JLabel label, VentilationNameItem vni, boolean selected) {
        boolean isActive = vni.isActive();
        int profondeur = vni.getProfondeur();
        Dimension dimension = IconUtils.getIconDimension(label.getFont());
        Icon icon = null;
        ColorSkin colorSkin = vni.getColorSkin();
        VentilationName ventilationName = vni.getVentilationName();
        // The checks run in order and the first match wins. The natural ventilation gets an empty
        // spacer of icon size, the complete one a StructureIcon in the text colour, and the
        // by-family one a FamillesIcon.
        if (ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE)) {
            icon = new EmptyIcon(dimension.width, dimension.height);
        } else if (ventilationName.equals(VentilationUtils.VENTILATION_COMPLETE)) {
            Color color = selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor();
            icon = new StructureIcon(color, dimension.width, dimension.height);
        } else if (ventilationName.equals(VentilationUtils.VENTILATION_BYFAMILLE)) {
            icon = new FamillesIcon(dimension);
        } else if (ventilationName.toUriString().startsWith("ventilation:famille:")) {
            // Family ventilations get a full box when active and a half box otherwise, both in the
            // selected background colour, with the selection state passed on.
            if (isActive) {
                icon = new ColoredBoxIcon(new ColoredBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, selected));
            } else {
                icon = new ColoredHalfBoxIcon(new ColoredHalfBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, selected));
            }
        } else if ((ventilationName.toUriString().startsWith("ventilation:grille:"))
                || (ventilationName.toUriString().startsWith("ventilation:contexte:"))) {
            // Grid and context ventilations share a StructureIcon, coloured with the selected text
            // colour when selected and the selected background colour otherwise.
            Color color = selected ? colorSkin.getSelectedTextColor() : colorSkin.getSelectedBackgroundColor();
            icon = new StructureIcon(color, dimension.width, dimension.height);
        }
        // A name that matches none of the cases leaves icon null, so the label gets no icon and no
        // indent; depth 0 also skips the indent. The indent is a third of the icon width per
        // level, truncated: depth 2 with a 15-pixel width gives (int) 9.9 = 9.
        if ((profondeur > 0) && (icon != null)) {
            icon = new IndentIcon(icon, (int) (profondeur * dimension.width * 0.33));
        }
        label.setIcon(icon);
    }



}
