package fr.belradex.desmodo.swing.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Wraps an icon and shifts it to the right by a blank indent, which shows the depth of an item in
 * a flat list. The indent is added to the width; the height is the wrapped icon's.
 */
public class IndentIcon implements Icon {

    private Icon icon;
    private int indent;

    /**
     * A negative indent counts as zero.
     */
    public IndentIcon(Icon icon, int indent) {
        this.icon = icon;
        this.indent = Math.max(indent, 0);
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
        return indent + icon.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x + indent, y);
    }

}
