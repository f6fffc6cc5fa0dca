/*
 * Places a text box on the atlas inside a rectangle and tags it with its term and a position kind
 * (central, liaison or bordure). Hit testing, location, size and centre are all read from the one
 * Rectangle. setLocation changes that Rectangle in place, while setRectangle swaps it for another.
 */
package net.ixsavex.atlas.display.blocks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.boxes.TextBox;

public class LibelleBlock {

    /**
     * These three codes are the only values positionToString accepts. Any other short makes it
     * throw IllegalArgumentException.
     */
    public final static short POSITION_LIAISON = 2;
    public final static short POSITION_CENTRAL = 1;
    public final static short POSITION_BORDURE = 3;
    private TextBox textBox;
    private Rectangle rectangle;
    private TermeInAtlas termeInAtlas;
    private short position;


    public LibelleBlock(TermeInAtlas termeInAtlas, short position, TextBox textBox, Rectangle rectangle) {
        this.textBox = textBox;
        this.rectangle = rectangle;
        this.termeInAtlas = termeInAtlas;
        this.position = position;
    }

    public boolean contains(Point p) {
        return rectangle.contains(p);
    }

    public TermeInAtlas getTermeInAtlas() {
        return termeInAtlas;
    }

    public TextBox getTextBox() {
        return textBox;
    }

    public BoxSkin getBoxSkin() {
        return textBox.getBoxSkin();
    }

    public short getPosition() {
        return position;
    }


    public String getPositionString() {
        return positionToString(position);
    }

    /**
     * Rectangle returns a new Point and a new Dimension, so changing the result does not move or
     * resize the block.
     */
    public Point getLocation() {
        return rectangle.getLocation();
    }

    public Dimension getSize() {
        return rectangle.getSize();
    }

    /**
     * -1 is the default id for blocks with no backing liaison. LiaisonBlock overrides this method.
     */
    public int getId() {
        return -1;
    }

    /**
     * The centre is truncated to whole pixels: a 5x5 rectangle at (0,0) has centre (2.5,2.5),
     * which becomes (2,2).
     */
    public Point getCenterPoint() {
        return new Point((int) rectangle.getCenterX(), (int) rectangle.getCenterY());
    }

    public void setRectangle(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }


    /**
     * This moves the shared Rectangle itself, so any holder of the object returned by getRectangle
     * sees the move.
     */
    public void setLocation(Point p) {
        rectangle.setLocation(p);
    }

    public static String positionToString(short s) {
        switch (s) {
            case POSITION_CENTRAL:
                return "central";
            case POSITION_LIAISON:
                return "liaison";
            case POSITION_BORDURE:
                return "bordure";
            default:
                throw new IllegalArgumentException();
        }
    }


}
