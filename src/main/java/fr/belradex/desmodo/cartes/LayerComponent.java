/*
 * Transparent component that paints one Layer straight onto its graphics. It is sized to the
 * overflow's real size and shifted by the west and north overflow, so the layer lines up with the
 * other map overlays.
 */
package fr.belradex.desmodo.cartes;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import net.ixsavex.atlas.display.layers.Layer;
import net.ixsavex.atlas.display.overflow.Overflow;

public class LayerComponent extends JComponent {

    Overflow overflow;
    Layer layer;

    public LayerComponent(Layer layer, Overflow overflow, boolean isVisible) {
        this.layer = layer;
        setLocation(0, 0);
        setOverflow(overflow);
        setVisible(isVisible);
        setOpaque(false);
    }

    /**
     * Call this again when the overflow changes: the size is set only here, while paintComponent
     * reads the offsets from the stored overflow each time.
     */
    public void setOverflow(Overflow overflow) {
        this.overflow = overflow;
        setSize(overflow.getRealSize());
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (overflow.hasOverflow()) {
            g.translate(overflow.getWestOverflow(), overflow.getNorthOverflow());
        }
        layer.paintLayer((Graphics2D) g);
    }


}
