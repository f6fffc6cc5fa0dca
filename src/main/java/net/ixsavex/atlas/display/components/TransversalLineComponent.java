/*
 * A transparent overlay at the origin, sized to the given dimension, that draws a blue line from a
 * fixed start point to a moving end point. A cross with 7-px arms marks the start. After
 * construction or hideLine, the first move fixes the start, later moves only move the end, and
 * hideLine clears both points.
 */
package net.ixsavex.atlas.display.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

public class TransversalLineComponent extends JComponent {

    private Point startPoint = null;
    private Point endPoint = null;

    public TransversalLineComponent(Dimension dim) {
        super();
        setLocation(0, 0);
        setVisible(false);
        setSize(dim);
    }


    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (startPoint != null && endPoint != null) {
            g.setColor(Color.BLUE);
            g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
            g.drawLine(startPoint.x, startPoint.y - 7, startPoint.x, startPoint.y + 7);
            g.drawLine(startPoint.x - 7, startPoint.y, startPoint.x + 7, startPoint.y);
        }
    }


    public void hideLine() {
        endPoint = null;
        startPoint = null;
        setVisible(false);
    }


    /**
     * When endPoint is null, p becomes both start and end, so the first paint shows only the
     * cross. A null p at that stage hides the component, and the next move starts over.
     */
    public void move(Point p) {
        if (endPoint == null) {
            reinit(p);
        }
        endPoint = p;
        repaint();
    }

    private void reinit(Point p) {
        endPoint = null;
        startPoint = p;
        if (p == null) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }


}
