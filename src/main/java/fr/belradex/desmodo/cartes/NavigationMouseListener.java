/*
 * Routes Swing mouse events on the navigation pane to one of two mouse models, a read model or a
 * write model, chosen at construction and switchable through setWriteMode. Each event first
 * refreshes a shared MousePosition. The active model then turns that position into a cursor type,
 * and the listener applies the cursor and updates the pane's graphics: the focused label block,
 * the URL label, a transversal line point or a moving text box. Drag events after a press are
 * counted, so a release after fewer than DRAG_LIMIT drags is handled as a click and any other
 * release as a drag drop. The popupTrigger flag makes drags and the following release be ignored
 * once a popup has been shown.
 */
package fr.belradex.desmodo.cartes;

import fr.belradex.desmodo.cartes.mousemodel.Cursors;
import fr.belradex.desmodo.cartes.mousemodel.MouseModel;
import fr.belradex.desmodo.cartes.mousemodel.MousePosition;
import fr.belradex.desmodo.cartes.mousemodel.ReadModeMouseModel;
import fr.belradex.desmodo.cartes.mousemodel.WriteModeMouseModel;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.session.Navigation;

class NavigationMouseListener implements MouseInputListener {

    /**
     * Shared hit-test state; every handler refreshes it before asking the current mouse model for
     * a cursor.
     */
    private MousePosition mousePosition;
    private boolean writeMode = false;
    private MouseModel currentMouseModel;
    private ReadModeMouseModel readModeMouseModel;
    private WriteModeMouseModel writeModeMouseModel;
    private NavigationLayeredPane navigationLayeredPane;
    /**
     * Number of drag events from which a gesture counts as a drag; with 3, a press, two drags and
     * a release is still a click.
     */
    private static final int DRAG_LIMIT = 3;
    /**
     * Drag events since the last press; reset by mousePressed and by the next mouseMoved.
     */
    private int dragAfterPress = 0;
    /**
     * Set when a press or release opened the popup menu, so later drags and the next release are
     * ignored.
     */
    private boolean popupTrigger = false;
    /**
     * Second argument for the next MousePosition.check from a move or drag; true after entering
     * the pane or after a counted drag, false after each move.
     */
    private boolean checkAsked = true;
    /**
     * Last cursor type from the mouse model; updateDragState reuses it when the position has not
     * changed.
     */
    private short currentCursorType = 0;
    /**
     * Offset from the grabbed block's shifted corner to the pointer at press time, kept so the
     * dragged text box does not jump.
     */
    private Point movingLocationDifference;

    /**
     * Both models are built up front, so setWriteMode only swaps references; they share the
     * navigation and the pane's reference frame.
     */
    NavigationMouseListener(NavigationLayeredPane navigationLayeredPane, Navigation navigation, Carte carte, boolean writeMode) {
        this.mousePosition = new MousePosition(carte);
        this.navigationLayeredPane = navigationLayeredPane;
        this.writeMode = writeMode;
        this.writeModeMouseModel = new WriteModeMouseModel(navigationLayeredPane.getDesmodoConf(), navigation, navigationLayeredPane.getReferenceFrame());
        this.readModeMouseModel = new ReadModeMouseModel(navigation, navigationLayeredPane.getReferenceFrame());
        if (writeMode) {
            currentMouseModel = writeModeMouseModel;
        } else {
            currentMouseModel = readModeMouseModel;
        }
    }


    /**
     * Does nothing when the mode is unchanged; otherwise swaps the model and refreshes the
     * position so the cursor matches the new model at once.
     */
    void setWriteMode(boolean mode) {
        if (writeMode == mode) {
            return;
        }
        writeMode = mode;
        if (mode) {
            currentMouseModel = writeModeMouseModel;
        } else {
            currentMouseModel = readModeMouseModel;
        }
        updateMousePosition();
    }

    public void mouseMoved(MouseEvent me) {
        // The first move after drag events calls check with true and clears the drag count.
        if (dragAfterPress > 0) {
            mousePosition.check(me, true);
            dragAfterPress = 0;
        } else {
            mousePosition.check(me, checkAsked);
        }
        checkAsked = false;
        updateMoveState();
    }

    public void mouseExited(MouseEvent me) {
        mousePosition.check(me);
    }

    public void mouseEntered(MouseEvent me) {
        // Entering resets the check flag and any stale popup state; focus is requested so keyboard
        // input goes to the pane.
        checkAsked = true;
        popupTrigger = false;
        navigationLayeredPane.requestFocusInWindow();
    }

    public void mousePressed(MouseEvent me) {
        dragAfterPress = 0;
        // Both press and release test isPopupTrigger, since Swing platforms differ in which event
        // carries the trigger.
        popupTrigger = me.isPopupTrigger();
        if (popupTrigger) {
            navigationLayeredPane.setCursor(Cursor.getDefaultCursor());
            currentMouseModel.showPopupMenu(me);
        } else {
            // The model decides the gesture from the press; the returned cursor type selects the
            // extra graphics set up below.
            currentCursorType = currentMouseModel.doPress(mousePosition, me);
            navigationLayeredPane.setCursor(Cursors.getCursor(currentCursorType));
            if (Cursors.isTransversalAddCursor(currentCursorType)) {
                navigationLayeredPane.setTransversalLinePoint(mousePosition.getPosition());
            } else if (Cursors.isMovingBlockCursor(currentCursorType)) {
                LibelleBlock currentLibelleBlock = mousePosition.getCurrentLibelleBlock();
                Point position = mousePosition.getPosition();
                Overflow overflow = mousePosition.getCarte().getOverflow();
                Point location = currentLibelleBlock.getLocation();
                // The block location is shifted by the west and north overflow before comparing
                // with the pointer: block (100, 50), overflow west 20 and north 10 gives (120,
                // 60); pointer (130, 75) gives an offset of (10, 15).
                Point movingCarteLocation = new Point(location.x + overflow.getWestOverflow(), location.y + overflow.getNorthOverflow());
                movingLocationDifference = new Point(position.x - movingCarteLocation.x, position.y - movingCarteLocation.y);
                navigationLayeredPane.setMovingTextBox(currentLibelleBlock.getTextBox(), movingCarteLocation);
            }
        }
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
        // A popup shown at press time consumes this release; the flag is cleared for the next
        // gesture.
        if (popupTrigger) {
            popupTrigger = false;
            return;
        }
        // Where the release is the popup trigger, the menu opens here and the flag stays set until
        // the next press, release or entry.
        if (me.isPopupTrigger()) {
            navigationLayeredPane.setCursor(Cursor.getDefaultCursor());
            popupTrigger = true;
            currentMouseModel.showPopupMenu(me);
        } else {
            navigationLayeredPane.setCursor(Cursor.getDefaultCursor());
            navigationLayeredPane.clearMouseGraphics();
            // Fewer than DRAG_LIMIT drag events count as a click, so slight movement during a
            // click is not taken as a drag.
            if (dragAfterPress < DRAG_LIMIT) {
                currentMouseModel.doClickRelease(mousePosition, me);
            } else {
                // Check with true before the drop so the model sees what lies under the release
                // point.
                mousePosition.check(me, true);
                currentMouseModel.doDragRelease(mousePosition, me);
            }
            // Checked again after the model acts, so cursor and focus reflect the state the action
            // left.
            mousePosition.check(me, true);
            updateMoveState();
        }
    }

    public void mouseDragged(MouseEvent me) {
        if (popupTrigger) {
            return;
        }
        dragAfterPress++;
        // Drags below DRAG_LIMIT are only counted; the drag display starts at the DRAG_LIMIT-th
        // event, whose check gets true.
        if (dragAfterPress >= DRAG_LIMIT) {
            if (dragAfterPress == DRAG_LIMIT) {
                mousePosition.check(me, true);
            } else {
                mousePosition.check(me, checkAsked);
            }
            checkAsked = true;
            updateDragState();
        }
    }


    /**
     * Re-checks the position without an event, as after a mode change, then refreshes cursor and
     * focus.
     */
    void updateMousePosition() {
        mousePosition.check(true);
        updateMoveState();
    }

    void updateMousePosition(int key, boolean alt) {
        // The key and alt flag are passed to MousePosition.checkKey before the state refresh.
        mousePosition.checkKey(key, alt);
        // A count of DRAG_LIMIT or more is treated as dragging here. A lower count refreshes the
        // move state.
        if (dragAfterPress >= DRAG_LIMIT) {
            updateDragState();
        } else {
            updateMoveState();
        }
    }


    private void updateMoveState() {
        // Nothing is updated while the position reports no change, so cursor and focus are not
        // reset on every move.
        if (mousePosition.hasChanged()) {
            currentCursorType = currentMouseModel.getMoveCursorType(mousePosition);
            navigationLayeredPane.setCursor(Cursors.getCursor(currentCursorType));
            short overType = mousePosition.getOverType();
            // Over type 5 shows the link block's URL label; any other type clears it.
            if (overType == 5) {
                navigationLayeredPane.reinitUrlLabel(mousePosition.getCurrentLinkBlock());
            } else {
                navigationLayeredPane.reinitUrlLabel(null);
            }
            // Label-block cursors focus the label block, with the flag true only for over type 1;
            // cursor type 4 focuses the current secteur; anything else clears the focus.
            if (Cursors.isLibelleBlockCursor(currentCursorType)) {
                navigationLayeredPane.setFocusedLibelleBlock(mousePosition.getCurrentLibelleBlock(), (overType == 1));
            } else if (currentCursorType == 4) {
                navigationLayeredPane.setFocusedLibelleBlock(mousePosition.getCurrentSecteur());
            } else {
                navigationLayeredPane.setFocusedLibelleBlock(null);
            }
        }
    }

    private void updateDragState() {
        // The cursor is recomputed only on change, but the drag graphics below update on every
        // call from currentCursorType.
        if (mousePosition.hasChanged()) {
            currentCursorType = currentMouseModel.getDragCursorType(mousePosition);
            navigationLayeredPane.setCursor(Cursors.getCursor(currentCursorType));
        }
        if (Cursors.isTransversalAddCursor(currentCursorType)) {
            navigationLayeredPane.setTransversalLinePoint(mousePosition.getPosition());
            // Cursor type 16 marks the label block under the pointer as target; other transversal
            // cursors clear it.
            if (currentCursorType == 16) {
                navigationLayeredPane.setTargetLibelleBlock(mousePosition.getCurrentLibelleBlock());
            } else {
                navigationLayeredPane.setTargetLibelleBlock(null);
            }
        } else if (Cursors.isMovingBlockCursor(currentCursorType)) {
            Point position = mousePosition.getPosition();
            // Subtracting the press-time offset keeps the grabbed point under the pointer: offset
            // (10, 15) and pointer (200, 100) put the box at (190, 85).
            Point newPosition = new Point(position.x - movingLocationDifference.x, position.y - movingLocationDifference.y);
            navigationLayeredPane.setMovingTextBoxLocation(newPosition);
            // With cursor type 15 the secteur under the pointer is focused, refreshed only when
            // the position changed; other moving cursors clear the focus.
            if (currentCursorType == 15) {
                if (mousePosition.hasChanged()) {
                    navigationLayeredPane.setFocusedLibelleBlock(mousePosition.getCurrentSecteur());
                }
            } else {
                navigationLayeredPane.setFocusedLibelleBlock(null);
            }
        }
    }

}
