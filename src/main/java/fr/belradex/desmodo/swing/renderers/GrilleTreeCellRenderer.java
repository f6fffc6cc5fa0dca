/*
 * Renders JTree nodes that wrap TermeNode objects, choosing for each row between a structure icon
 * and a square bullet and deciding whose ColorSkin colours the label. Nodes of type 2 use their
 * own skin. Active nodes and leaves borrow their parent node's skin, and leaves also get grey text
 * when not selected. The single label is reconfigured on every call, so setTermeNode sets text,
 * colours and icon each time.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.IconUtils;
import fr.belradex.desmodo.swing.icons.SquareBulletIcon;
import fr.belradex.desmodo.swing.icons.StructureIcon;
import fr.belradex.desmodo.swing.trees.TermeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.ixsavex.util.awt.ColorSkin;

public class GrilleTreeCellRenderer extends DefaultTreeCellRenderer {

    
    
    public GrilleTreeCellRenderer(Font font, boolean isOpaque) {
        setFont(font);
        setOpaque(isOpaque);
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object node,
                    boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setTermeNode((DefaultMutableTreeNode)node, selected, leaf);
        return this;
    }
    
    private void setTermeNode(DefaultMutableTreeNode termeNode, boolean selected, boolean leaf) {
        TermeNode termenod = (TermeNode) termeNode.getUserObject();
        setText(termenod.toString());
        Dimension dimension = IconUtils.getIconDimension(getFont());
        Icon icon = null;
        ColorSkin colorSkin;
        Color color;
        boolean textColorOnBulletLabel = true;
        // In every branch the icon colour is the skin's selected text colour when the row is
        // selected, and its selected background colour otherwise.
        if (termenod.getTermeInAtlasType() == 2) {
            colorSkin = termenod.getColorSkin();
            color = selected ? colorSkin.getSelectedTextColor() : colorSkin.getSelectedBackgroundColor();
            icon = new StructureIcon(color, dimension.width, dimension.height);
        } else if ((termenod.isActive()) || (leaf)){
            // Active nodes and leaves take the colour of their parent node
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) termeNode.getParent();
            // The root has no parent, so it keeps its own skin. Forcing leaf to false sends an
            // inactive root to the StructureIcon branch instead of drawing it as a grey leaf
            // bullet.
            if (parentNode == null) {
                leaf = false;
                colorSkin = termenod.getColorSkin();
            } else {
                colorSkin = ((TermeNode) parentNode.getUserObject()).getColorSkin();
            }
            color = selected ? colorSkin.getSelectedTextColor() : colorSkin.getSelectedBackgroundColor();
            // Active is tested before leaf. An active node gets the bullet with !selected as its
            // third argument. A plain leaf gets it with selected and switches the label to grey
            // text.
            if (termenod.isActive()) {
                icon =  new SquareBulletIcon(color, dimension.height, !selected);
            } else if (leaf) {
                icon = new SquareBulletIcon(color, dimension.height, selected);
                textColorOnBulletLabel = false;
            } else {
                icon = new StructureIcon(color, dimension.width, dimension.height);
            }
        } else {
            colorSkin = termenod.getColorSkin();
           color =  selected ? colorSkin.getSelectedTextColor() : colorSkin.getSelectedBackgroundColor();
            icon = new StructureIcon(color, dimension.width, dimension.height);
        }
        // In the active-or-leaf branch this skin is the parent's, so the label background and text
        // also follow the parent.
        setColorSkin(colorSkin, selected, textColorOnBulletLabel);
        setIcon(icon);
    }
    
    /**
     * When textColorOnBulletLabel is false and the row is not selected, the foreground is plain
     * grey instead of the skin's text colour. Selected rows always use the selected text colour.
     */
    private void setColorSkin(ColorSkin skin, boolean selected, boolean textColorOnBulletLabel) {
        setBackground(selected ? skin.getSelectedBackgroundColor() : skin.getBackgroundColor());
        if (textColorOnBulletLabel) {
            setForeground(selected ? skin.getSelectedTextColor() : skin.getTextColor());
        } else {
            setForeground(selected ? skin.getSelectedTextColor() : Color.GRAY);
        }
    }

 
}
