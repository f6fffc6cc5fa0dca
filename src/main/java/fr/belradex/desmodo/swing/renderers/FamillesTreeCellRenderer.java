/*
 * Renders the nodes of a JTree where each node is a DefaultMutableTreeNode carrying a TermeNode.
 * The tree calls getTreeCellRendererComponent, which goes through setTermeNode to set the label
 * text, the colours from the node's ColorSkin and an icon chosen by the kind of node. The same
 * label instance is reconfigured and returned for every row, so each call sets text, colours and
 * icon again.
 */
package fr.belradex.desmodo.swing.renderers;

import fr.belradex.desmodo.swing.icons.ColoredBoxIcon;
import fr.belradex.desmodo.swing.icons.ColoredHalfBoxIcon;
import fr.belradex.desmodo.swing.icons.FamillesIcon;
import fr.belradex.desmodo.swing.trees.ContexteNode;
import fr.belradex.desmodo.swing.trees.TermeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import net.ixsavex.util.awt.ColorSkin;

public class FamillesTreeCellRenderer extends DefaultTreeCellRenderer {

    
    
    public FamillesTreeCellRenderer(Font font, boolean isOpaque) {
        setFont(font);
        setOpaque(isOpaque);
    }
    
    /**
     * The node is cast without a check, so any node that is not a DefaultMutableTreeNode throws
     * ClassCastException.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object node,
                    boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        setTermeNode((DefaultMutableTreeNode)node, selected, leaf);
        return this;
    }
    
    public void setTermeNode(DefaultMutableTreeNode termeNode, boolean selected, boolean leaf) {
        // The user object must be a TermeNode; anything else throws ClassCastException here.
        TermeNode termenod = (TermeNode) termeNode.getUserObject();
        setText(termenod.toString());
        setColorSkin(termenod.getColorSkin(), selected);
        setIcon(termenod, selected, leaf);
    }
    
    /**
     * Selected rows use the skin's selected background and text colours, others its plain ones.
     */
    void setColorSkin(ColorSkin colorSkin, boolean selected) {
        setBackground(selected ? colorSkin.getSelectedBackgroundColor() : colorSkin.getBackgroundColor());
        setForeground(selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor());
    }

    
    /**
     * A ContexteNode gets a full box when active and a half box otherwise, both filled with the
     * skin's selected background colour. Unlike GroupeItemCellRenderer, this always passes false
     * as the last parameter rather than the selection state. Every other node shares FamillesIcon.
     */
    private void setIcon(TermeNode termenod, boolean selected, boolean leaf) {
        Dimension dimension = getIconDimension();
        ColorSkin colorSkin = termenod.getColorSkin();
        Icon icon = null;
        if (termenod instanceof ContexteNode) {
            if (termenod.isActive()) {
                ColoredBoxIcon.DefaultParameters params = new ColoredBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, false);
                icon = new ColoredBoxIcon(params);
            } else {
                ColoredHalfBoxIcon.DefaultParameters params = new ColoredHalfBoxIcon.DefaultParameters(dimension, colorSkin.getSelectedBackgroundColor(), 0, false);
                icon = new ColoredHalfBoxIcon(params);
            }
        } else {
            icon = new FamillesIcon(dimension);
        }
        setIcon(icon);
    }
    
    /**
     * The height is the font size made odd, and the width is 1.5 times that height, rounded up and
     * made odd. Size 12 gives height 11 and width ceil(16.5) = 17; size 14 gives height 13 and
     * width ceil(19.5) = 20, lowered to 19.
     */
    Dimension getIconDimension() {
        int height = getFont().getSize();
        if ((height & 1) == 0) {
            height--;
        }                        
        int width = (int)Math.ceil(1.5 * (float) height);
        if ((width & 1) == 0) {
            width--;
        }         
        return new Dimension(width, height);
    }
}
