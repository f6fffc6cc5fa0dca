/*
 * Transparent panel that paints a cached ARGB image at its origin, with subclasses drawing into
 * that image through the abstract repaintImage(Graphics2D). repaintImage(Overflow) resizes both
 * panel and image to the overflow's real size and shifts the origin by the west and north overflow
 * before delegating. The image built by the constructor stays blank until that method is first
 * called.
 */
package fr.belradex.desmodo.cartes;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.ixsavex.atlas.display.overflow.Overflow;

public abstract class ImagePanel extends JPanel {

    BufferedImage bufferedImage;

    public ImagePanel(Dimension dimension, boolean isVisible) {
        super(true);
        setLocation(0, 0);
        bufferedImage = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_ARGB);
        setSize(dimension);
        setVisible(isVisible);
        setOpaque(false);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D graphics2D = (Graphics2D) g;
        graphics2D.drawImage(bufferedImage, null, null);
    }

    /**
     * Creates a fresh image on each call, so earlier drawing is discarded. For example, a west
     * overflow of 20 and a north overflow of 10 put the subclass's point (0,0) at image pixel
     * (20,10).
     */
    public void repaintImage(Overflow overflow) {
        Dimension dimension = overflow.getRealSize();
        setSize(dimension);
        bufferedImage = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = (Graphics2D) bufferedImage.getGraphics();
        if (overflow.hasOverflow()) {
            graphics2D.translate(overflow.getWestOverflow(), overflow.getNorthOverflow());
        }
        repaintImage(graphics2D);
        graphics2D.dispose();
    }

    public abstract void repaintImage(Graphics2D graphics2D);

}
