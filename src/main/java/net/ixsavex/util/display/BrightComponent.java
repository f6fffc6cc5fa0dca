package net.ixsavex.util.display;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Transparent overlay that brightens what lies under its bounds by painting a translucent white
 * fill over them. It is not opaque, so the components below stay visible through it.
 */
public class BrightComponent extends JComponent {

    private final static Color BRIGHT_COLOR = new Color(255, 255, 255, 110);

    public BrightComponent() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(BRIGHT_COLOR);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

}
