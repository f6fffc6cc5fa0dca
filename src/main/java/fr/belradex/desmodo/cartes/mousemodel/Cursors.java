package fr.belradex.desmodo.cartes.mousemodel;

import java.awt.Cursor;

/**
 * The cursor types that the mouse models return and the cursor shown for each. Types 0 to 5 are
 * hover types, 14 and 15 belong to a block being moved and 16 and 17 to a line being drawn from
 * one term to another. NavigationMouseListener relies on 0 (nothing), 4 (over a secteur), 15
 * (moved block over a target secteur) and 16 (line over a target block).
 */
public final class Cursors {

    final static short DEFAULT = 0;
    /**
     * Over a block that a click acts on.
     */
    final static short CLICKABLE_BLOCK = 1;
    /**
     * Over a link hot spot: a click opens its URL.
     */
    final static short CLICKABLE_LINK = 2;
    /**
     * Over a liaison block that a drag can move to another secteur.
     */
    final static short MOVABLE_BLOCK = 3;
    /**
     * Over the empty part of a secteur that a click acts on.
     */
    final static short SECTEUR = 4;
    /**
     * Over a block from which a drag draws a line.
     */
    final static short LINE_START_BLOCK = 5;
    /**
     * A block is being moved and the pointer is over no secteur it can be dropped on.
     */
    final static short MOVING = 14;
    /**
     * A block is being moved and the pointer is over a secteur it can be dropped on.
     */
    final static short MOVING_OVER_SECTEUR = 15;
    /**
     * A line is being drawn and the pointer is over a block it can end on.
     */
    final static short LINE_OVER_TARGET = 16;
    /**
     * A line is being drawn and the pointer is over no block it can end on.
     */
    final static short LINE = 17;

    private Cursors() {
    }

    /**
     * Unknown types give the default cursor.
     */
    public static Cursor getCursor(short cursorType) {
        switch (cursorType) {
            case CLICKABLE_BLOCK:
            case CLICKABLE_LINK:
            case SECTEUR:
            case MOVING_OVER_SECTEUR:
            case LINE_OVER_TARGET:
                return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            case MOVABLE_BLOCK:
            case MOVING:
                return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            case LINE_START_BLOCK:
            case LINE:
                return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            default:
                return Cursor.getDefaultCursor();
        }
    }

    /**
     * True for the two types of a line being drawn.
     */
    public static boolean isTransversalAddCursor(short cursorType) {
        return (cursorType == LINE) || (cursorType == LINE_OVER_TARGET);
    }

    /**
     * True for the two types of a block being moved.
     */
    public static boolean isMovingBlockCursor(short cursorType) {
        return (cursorType == MOVING) || (cursorType == MOVING_OVER_SECTEUR);
    }

    /**
     * True for the hover types that mark the libelle block under the pointer.
     */
    public static boolean isLibelleBlockCursor(short cursorType) {
        return (cursorType == CLICKABLE_BLOCK) || (cursorType == MOVABLE_BLOCK) || (cursorType == LINE_START_BLOCK);
    }

}
