/*
 * A transparent Swing component that frames a label block's text box. The frame is a
 * HighlightBorder in the given colour, or a border supplied by the caller. setLibelleBlock
 * positions it, adding the overflow's west and north amounts to the block location.
 */
package net.ixsavex.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.Border;

import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.overflow.Overflow;

public class HighlightComponent extends JComponent {

    Color highlightColor;
    //Ce composant dessine un cadre autour d'un textBox : il est agrandi de la taille
    //de la bordure et décalé vers le haut et la gauche d'autant.


    public HighlightComponent(Color highlightColor) {
        super();

        setOpaque(false);

        this.highlightColor = highlightColor;

        Border focusedBorder = new HighlightBorder(highlightColor);
        setBorder(focusedBorder);
    }

    public HighlightComponent(Border border) {
        super();
        setOpaque(false);
        setBorder(border);
    }

    /**
     * A null block only hides the component. Any other block needs a non-null overflow.
     */
    public void setLibelleBlock(LibelleBlock block, Overflow overflow) {
        if (block == null) {
            setVisible(false);
        } else {
            Rectangle rect = redimBorder(block.getTextBox().getDimension(), block.getLocation());
            setSize(rect.width, rect.height);
            setLocation(rect.x + overflow.getWestOverflow(), rect.y + overflow.getNorthOverflow());
            setVisible(true);
        }
    }

    /**
     * Uses the border's insets, or the component's insets when there is no border. Example: with
     * HighlightBorder's 3-px insets, a 100x20 box at (50,40) gives a 106x26 rectangle at (47,37).
     */
    Rectangle redimBorder(Dimension textBoxDimension, Point textBoxLocation) {
        Border border = getBorder();

        Insets insets = null;
        if (border != null)
            insets = border.getBorderInsets(this);
        else
            insets = getInsets();

        Dimension d = new Dimension(textBoxDimension.width + insets.left + insets.right,
                textBoxDimension.height + insets.top + insets.bottom);

        Point p = new Point(textBoxLocation.x - insets.left, textBoxLocation.y - insets.top);
        return new Rectangle(p, d);

    }


}
