/*
 * Contract for a named, indexed drawing layer that is given a BlockLocator, can be refreshed
 * through update and paints itself onto a Graphics2D.
 */
package net.ixsavex.atlas.display.layers;

import java.awt.Graphics2D;

import net.ixsavex.atlas.display.blocks.BlockLocator;

public interface Layer {

    public void setName(String name);

    public void setIndex(int index);

    public void setBlockLocator(BlockLocator blockLocator);

    public void paintLayer(Graphics2D g2d);

    public String getName();

    public int getIndex();

    public void update();

}
