package net.ixsavex.atlas.display.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.border.Border;

import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.display.CommonDisplay;
import net.ixsavex.atlas.display.GraphicsUtils;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.overflow.Overflow;

/**
 * Draws one TextBox with its skin through CommonDisplay, inside a border. setTextBox stores the
 * box and its skin, then redim sizes the component to the box plus the border insets and keeps the
 * left and top insets as transx and transy. moveTo subtracts those offsets, so the box itself, not
 * the border, lands on the given point, and paintComponent draws the box at the same offsets. This
 * is why setTextBox must come before moveTo. A null passed to setLibelleBlock, setTextBox or
 * moveTo(Point) hides the component and drops its box.
 */
public class TextBoxComponent extends JComponent {

    TextBox textBox;

    BoxSkin boxSkin;
    int transx;
    int transy;
    /**
     * An optional fill painted under the box. Only the focused-bordure factory sets it.
     */
    Color forcedBackgroundColor = null;

    public TextBoxComponent(Border border) {
        super();
        setVisible(false);
        setBorder(border);
    }


    private void setForcedBackgroundColor(Color c) {
        forcedBackgroundColor = c;
    }

    /**
     * Clearing the box makes paintComponent draw nothing even if the component is shown again. The
     * skin and the offsets are kept.
     */
    public void dispose() {
        textBox = null;
        setVisible(false);
    }

    /**
     * textBox must already be set. Example: with FocusBorder's insets (2,1,2,1), an 80x15 box
     * gives an 82x19 component with transx 1 and transy 2.
     */
    public void redim() {
        Border border = getBorder();
        Insets insets = null;
        if (border != null)
            insets = border.getBorderInsets(this);
        else
            insets = getInsets();

        Dimension dim = textBox.getDimension();
        Dimension dim2 = new Dimension(dim.width + insets.left + insets.right,
                dim.height + insets.top + insets.bottom);
        transx = insets.left;
        transy = insets.top;
        setSize(dim2);
    }


    /**
     * A non-null block also needs a non-null overflow, whose west and north amounts are added to
     * the block location.
     */
    public void setLibelleBlock(LibelleBlock block, Overflow overflow) {
        if (block == null) {
            dispose();
        } else {
            setTextBox(block.getTextBox());
            Point loc = block.getLocation();
            moveTo(loc.x + overflow.getWestOverflow(), loc.y + overflow.getNorthOverflow());
        }
    }

    public void setTextBox(TextBox newTextBox) {
        if (newTextBox == null) {
            dispose();
        } else {
            textBox = newTextBox;
            boxSkin = textBox.getBoxSkin();
            redim();
        }
    }

    public void moveTo(Point p) {
        if (p == null) {
            dispose();
        } else {
            setLocation(p.x - transx, p.y - transy);
            setVisible(true);
        }
    }

    /**
     * Unlike moveTo(Point), this has no null check. It shows the component even when no text box
     * is set, and then only the border is painted.
     */
    public void moveTo(int locx, int locy) {
        setLocation(locx - transx, locy - transy);
        setVisible(true);
    }

    /**
     * The fill covers the whole component. Swing paints the border after paintComponent, so the
     * border is drawn on top of the fill.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (textBox != null) {
            if (forcedBackgroundColor != null) {
                g.setColor(forcedBackgroundColor);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            CommonDisplay.paint(textBox, boxSkin, (Graphics2D) g, new Point(transx, transy));
        }
    }

    /**
     * Combines a white background with a red dotted FocusBorder.
     */
    public static TextBoxComponent createFocusedBordureTextBoxComponent() {
        TextBoxComponent tmp = new TextBoxComponent(new FocusBorder(Color.RED));
        tmp.setForcedBackgroundColor(Color.WHITE);
        return tmp;
    }

    /**
     * Uses a red 3-px HighlightBorder and no forced background.
     */
    public static TextBoxComponent createMovingTextBoxComponent() {
        return new TextBoxComponent(new HighlightBorder(Color.RED));
    }

    /**
     * Its insets are 2 px at top and bottom and 1 px at the sides. It paints a white outline
     * first, then red dotted rows one pixel inside the top and bottom edges, and restores the
     * caller's colour at the end.
     */
    private static class FocusBorder implements Border {

        int dotsize = 1;
        Color color;

        public FocusBorder(Color c) {
            color = c;
        }

        public Insets getBorderInsets(Component c) {
            return new Insets(2, 1, 2, 1);
        }

        public boolean isBorderOpaque() {
            return false;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Color oG = g.getColor();
            g.setColor(Color.WHITE);
            GraphicsUtils.drawHorizontalLine(g, x, y, width);
            GraphicsUtils.drawHorizontalLine(g, x, y + height - 1, width);
            g.drawRect(x, y, width - 1, height - 1);
            g.drawRect(x, y + 1, width - 1, height - 3);
            g.setColor(color);
            GraphicsUtils.drawDottedHorizontalLine(g, x, y + 1, width, dotsize);
            GraphicsUtils.drawDottedHorizontalLine(g, x, y + height - 2, width, dotsize);
            g.setColor(oG);
        }

    }


}
