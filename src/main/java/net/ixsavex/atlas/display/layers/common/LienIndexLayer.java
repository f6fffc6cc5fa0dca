/*
 * Draws a small numbered icon at the lower-left corner of each qualifying liaison block. update
 * rebuilds the icons from the BlockLocator's current blocks, and paintLayer draws whatever the
 * last update produced. So setBlockLocator must come before update, and a layout change shows only
 * after update runs again.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.icons.NumberIcon;
import net.ixsavex.atlas.display.layers.Layer;

public class LienIndexLayer implements Layer {

    private BlockLocator blockLocator;
    /**
     * Icons from the last update; empty before the first one, so paintLayer then draws nothing.
     */
    private ArrayList iconList = new ArrayList();
    private String name;
    private int index;

    public LienIndexLayer() {
    }

    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    /**
     * Keeps only blocks with a natural link and box type 2; an index in lien of -1 gives number 0
     * and is skipped.
     */
    public void update() {
        iconList.clear();
        for (LiaisonBlock liaisonBlock : (List<LiaisonBlock>) blockLocator.getLiaisonBlockList()) {
            if (liaisonBlock.isLienNaturel() && (liaisonBlock.getBoxType() == 2)) {
                int number = liaisonBlock.getLiaison().getIndexInLien() + 1;
                if (number == 0) {
                    continue;
                }
                Rectangle rect = liaisonBlock.getRectangle();
                // Anchors on the block's bottom-left pixel: a rectangle at y=50 with height 20
                // gives y=69.
                Point point = new Point(rect.x, rect.y + rect.height - 1);
                iconList.add(new InternalIndexIcon(point, liaisonBlock.getBoxSkin().getBorderColor(), number));
            }
        }
    }

    @Override
    public void paintLayer(Graphics2D g2) {
        int count = iconList.size();
        for (int i = 0; i < count; i++) {
            InternalIndexIcon icon = (InternalIndexIcon) iconList.get(i);
            icon.paint(g2);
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


    /**
     * Bundles an icon with the point it is drawn at; styling is fixed at creation, apart from the
     * border colour taken from the block's skin.
     */
    private class InternalIndexIcon {

        private Point point;
        private int number;
        private NumberIcon numberIcon;
        private Color borderColor;

        private InternalIndexIcon(Point point, Color borderColor, int number) {
            this.point = point;
            this.borderColor = borderColor;
            this.number = number;
            this.numberIcon = new NumberIcon(number);
            numberIcon.setBackgroundColor(Color.WHITE);
            numberIcon.setColor(Color.BLUE);
            numberIcon.setPadding(1);
            numberIcon.setBorder(1, borderColor);
        }

        /**
         * Draws 2 pixels left of the anchor and 7 above it, so an anchor at (100,69) paints at
         * (98,62), over the block's corner.
         */
        void paint(Graphics2D g2) {
            int xPaint = point.x;
            int yPaint = point.y - 8;
            numberIcon.paintIcon(null, g2, xPaint - 2, yPaint + 1);
        }
    }
}
