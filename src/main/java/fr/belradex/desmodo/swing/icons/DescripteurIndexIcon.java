package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Index icon of a descripteur: a round bullet.
 */
public class DescripteurIndexIcon extends AbstractIndexIcon {

    public DescripteurIndexIcon(IndexIconParameters parameters) {
        super(parameters);
    }

    /**
     * A filled disc with a darker outline, which stays visible on a selected cell whose
     * background has the bullet's colour.
     */
    @Override
    protected void paintBullet(Graphics g, int x, int y, int size, Color color) {
        g.setColor(color);
        g.fillOval(x, y, size, size);
        g.setColor(color.darker());
        g.drawOval(x, y, size - 1, size - 1);
    }

}
