/*
 * Draws a small corner marker with an icon at the bottom-left of each liaison block whose box type
 * is 1 or 3, in that block's border colour. Type 1 gets an AmontIcon and type 3 an EgalIcon; other
 * box types get no marker. update() rebuilds the marker list from the BlockLocator, and
 * paintLayer() only replays that list. So setBlockLocator() must come before update(), and markers
 * follow moved blocks only after update() runs again.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.display.GraphicsUtils;
import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.icons.AmontIcon;
import net.ixsavex.atlas.display.icons.EgalIcon;
import net.ixsavex.atlas.display.layers.Layer;

public class LienTypeLayer implements Layer {

    private BlockLocator blockLocator;
    /**
     * Raw list of SmallIcon subclasses; paintLayer casts each element back to SmallIcon.
     */
    private ArrayList pointList = new ArrayList();
    private int index;
    private String name;

    public LienTypeLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void update() {
        // Clearing first makes each update replace the previous markers instead of adding to them.
        pointList.clear();
        Point point;
        Rectangle rect;
        // Unchecked cast: the locator's list must hold LiaisonBlock elements, or the loop fails
        // with a ClassCastException.
        for (LiaisonBlock libelleBlock : (List<LiaisonBlock>) blockLocator.getLiaisonBlockList()) {
            short boxType = libelleBlock.getBoxType();
            if (boxType == 1) {
                rect = libelleBlock.getRectangle();
                // The anchor is the block's bottom-left pixel; a rectangle at (10,20) of height 15
                // gives (10,34).
                point = new Point(rect.x, rect.y + rect.height - 1);
                pointList.add(new InternalAmontIcon(point, libelleBlock.getBoxSkin().getBorderColor()));
            } else if (boxType == 3) {
                rect = libelleBlock.getRectangle();
                point = new Point(rect.x, rect.y + rect.height - 1);
                pointList.add(new InternalEgalIcon(point, libelleBlock.getBoxSkin().getBorderColor()));
            }
        }
    }

    @Override
    public void paintLayer(Graphics2D g2d) {
        g2d.setColor(Color.RED);
        int size = pointList.size();
        for (int i = 0; i < size; i++) {
            ((SmallIcon) pointList.get(i)).paint(g2d);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    private class InternalAmontIcon extends SmallIcon {

        /**
         * Anchor point, captured at update time, so it does not follow later block moves.
         */
        private Point point;
        private Color borderColor;
        /**
         * Each marker owns its icon instance, so the white background set in the constructor
         * applies to this marker alone.
         */
        private AmontIcon amontIcon = new AmontIcon();

        private InternalAmontIcon(Point point, Color borderColor) {
            this.point = point;
            this.borderColor = borderColor;
            amontIcon.setBackgroundColor(Color.WHITE);
        }

        @Override
        void paint(Graphics2D g2d) {
            // The marker starts 6 px above the anchor: a horizontal line from x+1 and a vertical
            // line at x+6 frame the corner, and the icon sits at (x-2, y+1). With anchor (10,34),
            // the line starts at (11,28), the vertical runs at x=16 from y=29, and the icon is
            // drawn at (8,29).
            int x = point.x;
            int y = point.y - 6;
            g2d.setColor(borderColor);
            GraphicsUtils.drawHorizontalLine(g2d, x + 1, y, 6);
            GraphicsUtils.drawVerticalLine(g2d, x + 6, y + 1, 6);
            amontIcon.paintIcon(null, g2d, x - 2, y + 1);
        }
    }

    /**
     * Same geometry and colours as InternalAmontIcon; only the icon drawn inside differs.
     */
    private class InternalEgalIcon extends SmallIcon {

        private Point point;
        private Color borderColor;
        private EgalIcon egalIcon = new EgalIcon();

        private InternalEgalIcon(Point point, Color borderColor) {
            this.point = point;
            this.borderColor = borderColor;
            egalIcon.setBackgroundColor(Color.WHITE);
        }

        @Override
        void paint(Graphics2D g2d) {
            int x = point.x;
            int y = point.y - 6;
            g2d.setColor(borderColor);
            GraphicsUtils.drawHorizontalLine(g2d, x + 1, y, 6);
            GraphicsUtils.drawVerticalLine(g2d, x + 6, y + 1, 6);
            egalIcon.paintIcon(null, g2d, x - 2, y + 1);
        }
    }

    /**
     * Common base that lets paintLayer draw both marker kinds through one cast.
     */
    private abstract class SmallIcon {

        abstract void paint(Graphics2D g2d);

    }
}
