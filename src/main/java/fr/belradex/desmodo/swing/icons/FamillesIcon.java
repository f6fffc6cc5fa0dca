package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon of the familles as a whole (the familles ventilation, the root of the familles grid): a row
 * of three small boxes of different colours, standing for the coloured famille boxes.
 */
public class FamillesIcon implements Icon {

    private static final Color[] BOX_COLORS = {new Color(204, 51, 51), new Color(51, 153, 51), new Color(51, 102, 204)};
    private Dimension dimension;

    public FamillesIcon(Dimension d) {
        dimension = d;
    }

    @Override
    public int getIconHeight() {
        return dimension.height;
    }

    @Override
    public int getIconWidth() {
        return dimension.width;
    }

    /**
     * The three boxes share the width with a one-pixel gap between them and are centred in both
     * directions. For example, 17x11 gives boxes of side 5 at x, x + 6 and x + 12, 3 pixels below
     * y.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        int side = Math.min((dimension.width + 1) / 3 - 1, dimension.height - 2);
        if (side < 2) {
            return;
        }
        Color oc = g.getColor();
        int rowWidth = 3 * side + 2;
        int left = x + (dimension.width - rowWidth) / 2;
        int top = y + (dimension.height - side) / 2;
        for (int i = 0; i < 3; i++) {
            int boxX = left + i * (side + 1);
            IconUtils.paintFilledBox(g, boxX, top, side, side, side, BOX_COLORS[i], BOX_COLORS[i].darker());
        }
        g.setColor(oc);
    }

}
