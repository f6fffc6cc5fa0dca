package net.ixsavex.atlas.boxes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

/**
 * How a text box is drawn: colours, font and padding, under a name that identifies the style in
 * exported documents.
 */
public interface BoxSkin {

    /**
     * Unique for each skin of a text box manager and usable as an XML style name.
     */
    public String getSkinName();

    public boolean isOpaque();

    /**
     * May be null.
     */
    public Color getBackgroundColor();

    /**
     * Null when the box has no border.
     */
    public Color getBorderColor();

    /**
     * Never null.
     */
    public Color getTextColor();

    public Font getFont();

    public Insets getPaddingInsets();

}
