package fr.belradex.desmodo.swing.icons;

import java.awt.Dimension;
import java.awt.Font;

/**
 * Shared sizing rule of the list, tree and menu icons, so that every icon drawn next to a text
 * takes the same room whatever its shape.
 */
public final class IconUtils {

    private IconUtils() {
    }

    /**
     * Height is the font size forced odd, and width is 1.5 times the height rounded up, then
     * forced odd, so that each icon has a centre pixel. For example, size 12 gives 17x11, and
     * size 14 gives 13, then ceil(19.5)=20, so 19x13.
     */
    public static Dimension getIconDimension(Font font) {
        int height = font.getSize();
        if ((height & 1) == 0) {
            height--;
        }
        int width = (int) Math.ceil(1.5 * (float) height);
        if ((width & 1) == 0) {
            width--;
        }
        return new Dimension(width, height);
    }

}
