/*
 * Shows a link block's URL in a label beside that block, on an orange background with a white
 * border.
 */
package net.ixsavex.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.overflow.Overflow;

public class UrlLabel extends JLabel {

    static Color BACKGROUND = new Color(255, 196, 128);
    LinkBlock currentLinkBlock;


    public UrlLabel(Font currentFont) {
        super();
        setFont(currentFont);
        setBorder(new LineBorder(Color.WHITE));
        setVisible(false);
        setOpaque(true);
        setBackground(BACKGROUND);
        setLocation(0, 0);
    }

    /**
     * Passing the same block again returns at once, so the text and location are not recomputed,
     * even if the overflow has changed. A null block hides the label.
     */
    public void reinit(LinkBlock currentLinkBlock, Overflow overflow) {
        if (this.currentLinkBlock == currentLinkBlock) {
            return;
        }
        this.currentLinkBlock = currentLinkBlock;
        if (currentLinkBlock == null) {
            setVisible(false);
            return;
        }

        setText(currentLinkBlock.getUrlString());
        setSize(getPreferredSize());
        computeLocation(currentLinkBlock, overflow);
        setVisible(true);
    }

    /**
     * The label normally sits 1 px to the right of the block and is centred vertically on it.
     * Example: a 12x11 block at (200,50) and a 90x17 label, with zero overflow and a real width of
     * 250. x starts at 213, and 303 exceeds 250, so x becomes 109 and the label ends 1 px left of
     * the block. y is 50 + (11-17)/2 = 47.
     */
    private void computeLocation(LinkBlock block, Overflow overflow) {
        Dimension size = getSize();
        Dimension realSize = overflow.getRealSize();

        Dimension blockSize = block.getSize();
        Point loc = block.getLocation();
        int x = loc.x + overflow.getWestOverflow() + blockSize.width + 1;
        int decalage = (blockSize.height - size.height) / 2;
        int y = loc.y + overflow.getNorthOverflow() + decalage;
        // placé à gauche du bloc s'il déborde à droite
        if ((x + size.width) > realSize.width) {
            x = x - size.width - blockSize.width - 2;
        }
        setLocation(x, y);
    }


}
