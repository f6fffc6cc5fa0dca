/*
 * A clickable area that carries a URL string and is hit-tested against its rectangle.
 */
package net.ixsavex.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class LinkBlock {

    private String urlString;
    private Rectangle rectangle;


    public LinkBlock(String urlString, Rectangle rectangle) {
        this.urlString = urlString;
        this.rectangle = rectangle;
    }

    /**
     * Puts a 12x11 hot spot at the block's bottom-right corner. Example: a block at (100,40) sized
     * 80x20 gives a rectangle at (170,51), which reaches 2 px past the block's right and bottom
     * edges.
     */
    public LinkBlock(String urlString, LibelleBlock libelleBlock) {
        this.urlString = urlString;
        Point point = libelleBlock.getLocation();
        Dimension size = libelleBlock.getSize();
        int x = point.x + size.width - 10;
        int y = point.y + size.height - 9;
        rectangle = new Rectangle(x, y, 12, 11);
    }

    public String getUrlString() {
        return urlString;
    }

    public boolean contains(Point p) {
        return rectangle.contains(p);
    }

    public Point getLocation() {
        return rectangle.getLocation();
    }

    public Dimension getSize() {
        return rectangle.getSize();
    }

}
