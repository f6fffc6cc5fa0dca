package fr.belradex.desmodo.swing.icons;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Index icon of a contexte (item of a grille): a square bullet.
 */
public class ContexteIndexIcon extends AbstractIndexIcon {

    public ContexteIndexIcon(IndexIconParameters parameters) {
        super(parameters);
    }

    /**
     * A filled square with a darker outline, which stays visible on a selected cell whose
     * background has the bullet's colour.
     */
    @Override
    protected void paintBullet(Graphics g, int x, int y, int size, Color color) {
        IconUtils.paintFilledBox(g, x, y, size, size, size, color, color.darker());
    }

}
