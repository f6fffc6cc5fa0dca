package net.ixsavex.util.awt;

import java.awt.Color;

/**
 * The four colours used to draw an item: text and background, plain and selected.
 */
public class ColorSkin {

    private final static String DEFAULT_NAME = "_default";
    private final static String FOND_NAME = "_fond";
    private final String name;
    private final Color textColor;
    private final Color backgroundColor;
    private final Color selectedTextColor;
    private final Color selectedBackgroundColor;

    /**
     * Default skin: black text on white, white text on dark gray when selected.
     */
    public ColorSkin() {
        this(DEFAULT_NAME, Color.BLACK, Color.WHITE, Color.WHITE, Color.DARK_GRAY);
    }

    /**
     * No colour may be null, or IllegalArgumentException is thrown.
     */
    public ColorSkin(String name, Color textColor, Color backgroundColor, Color selectedTextColor, Color selectedBackgroundColor) {
        if ((textColor == null) || (backgroundColor == null) || (selectedTextColor == null) || (selectedBackgroundColor == null)) {
            throw new IllegalArgumentException("null color");
        }
        this.name = name;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.selectedTextColor = selectedTextColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    /**
     * Skin of an item shown with a colour of its own: black text on white, and when selected the
     * background is fond with black or white text, whichever reads better on it. A null fond gives
     * the default skin.
     */
    public static ColorSkin createFondColorSkin(Color fond) {
        if (fond == null) {
            return new ColorSkin();
        }
        Color selectedTextColor = isLight(fond) ? Color.BLACK : Color.WHITE;
        return new ColorSkin(FOND_NAME, Color.BLACK, Color.WHITE, selectedTextColor, fond);
    }

    public Color getTextColor() {
        return textColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public Color getSelectedTextColor() {
        return selectedTextColor;
    }

    public Color getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Perceived luminance (ITU-R BT.601 weights) above the middle of the 0-255 range.
     */
    private static boolean isLight(Color color) {
        double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
        return luminance > 127.5;
    }

}
