/*
 * Highlights each liaison block whose term code equals a chosen value, painting over its rectangle
 * with a pluggable OverblockPainter. By default that painter is a half-transparent white fill.
 * setTermeInAtlasCode picks the term, with -1 meaning none. update() then gathers the matching
 * rectangles and paintLayer paints them. A new code takes effect only after update(); a new
 * painter takes effect at the next paint.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.layers.Layer;

/**
 * Layer qui fait un surlignage du terme selectionne par un mode d'affichage
 * particulier.
 *
 */
public class OverblockLayer implements Layer {

    private BlockLocator blockLocator;
    /**
     * -1 means no term is selected; update then leaves the list empty and nothing is highlighted.
     */
    private int termeInAtlasCode = -1;
    private OverblockPainter overblockPainter = new SoftPainter();
    private ArrayList rectList = new ArrayList();
    private int index;
    private String name;

    public OverblockLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    public void setOverBlockPainter(OverblockPainter overBlockPainter) {
        this.overblockPainter = overBlockPainter;
    }

    public void setTermeInAtlasCode(int termeInAtlasCode) {
        this.termeInAtlasCode = termeInAtlasCode;
    }

    @Override
    public void update() {
        rectList.clear();
        if (termeInAtlasCode != -1) {
            // Unchecked cast: the liaison block list is read as LibelleBlock elements.
            for (LibelleBlock libelleBlock : (List<LibelleBlock>) blockLocator.getLiaisonBlockList()) {
                if (libelleBlock.getTermeInAtlas().getCode() == termeInAtlasCode) {
                    // Every matching block is kept, so several blocks sharing the code are all
                    // highlighted.
                    rectList.add(libelleBlock.getRectangle());
                }
            }
        }

    }

    @Override
    public void paintLayer(Graphics2D g2d) {
        int size = rectList.size();
        for (int i = 0; i < size; i++) {
            overblockPainter.paintRectangle(g2d, (Rectangle) rectList.get(i));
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

    public interface OverblockPainter {

        public void paintRectangle(Graphics2D g2d, Rectangle rectangle);

    }

    static class SoftPainter implements OverblockPainter {

        /**
         * Alpha 128 of 255 lightens the block underneath while leaving it visible.
         */
        Color softWhite = new Color(255, 255, 255, 128);

        @Override
        public void paintRectangle(Graphics2D g2d, Rectangle rectangle) {
            g2d.setColor(softWhite);
            g2d.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        }
    }
}
