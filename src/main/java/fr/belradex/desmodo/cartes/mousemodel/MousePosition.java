package fr.belradex.desmodo.cartes.mousemodel;

import fr.belradex.desmodo.cartes.Carte;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.ventilation.Secteur;

/**
 * What lies under the mouse pointer on a map: the libelle block, the link hot spot and the
 * secteur, plus the state of the Control key. Each check records whether any of this changed, so
 * the listener recomputes cursor and highlights only when needed.
 * <p>
 * The position is kept in pane coordinates. The map's blocks and secteurs are drawn shifted by
 * the west and north overflow, so that shift is taken off before the locators are asked: with a
 * west overflow of 20 and a north overflow of 10, the pointer at (120,60) looks up (100,50).
 * </p>
 */
public class MousePosition {

    final static short OVER_NOTHING = 0;
    /**
     * Over a bordure block (a secteur heading).
     */
    final static short OVER_BORDURE = 1;
    /**
     * Over the central block, the ventilation root.
     */
    final static short OVER_CENTRAL = 2;
    final static short OVER_LIAISON = 3;
    /**
     * Over a secteur, outside any block.
     */
    final static short OVER_SECTEUR = 4;
    /**
     * Over the link hot spot in a block's corner.
     */
    final static short OVER_LINK = 5;
    private Carte carte;
    private Point position = null;
    private boolean inside = false;
    private boolean controlDown = false;
    private boolean changed = false;
    private short overType = OVER_NOTHING;
    private LibelleBlock currentLibelleBlock;
    private LinkBlock currentLinkBlock;
    private Secteur currentSecteur;

    public MousePosition(Carte carte) {
        this.carte = carte;
    }

    /**
     * Takes the event's point and Control state. Without force, an event at the same point with
     * the same Control state changes nothing. With force, the position counts as changed even when
     * the same things lie under the pointer.
     */
    public void check(MouseEvent me, boolean force) {
        Point point = me.getPoint();
        boolean control = me.isControlDown();
        if ((!force) && (inside) && (point.equals(position)) && (control == controlDown)) {
            changed = false;
            return;
        }
        boolean controlChanged = (control != controlDown);
        position = point;
        controlDown = control;
        inside = true;
        boolean hitChanged = locate();
        changed = force || hitChanged || controlChanged;
    }

    /**
     * The pointer left the pane: nothing lies under it any more. The last point is kept, so a drag
     * continuing outside still has a position.
     */
    public void check(MouseEvent me) {
        inside = false;
        changed = clear();
    }

    /**
     * Looks again at the last point, for instance after the map was rebuilt under a still
     * pointer.
     */
    public void check(boolean force) {
        boolean hitChanged;
        if ((inside) && (position != null)) {
            hitChanged = locate();
        } else {
            hitChanged = clear();
        }
        changed = force || hitChanged;
    }

    /**
     * Only the Control key is followed; a press or release that does not change its state changes
     * nothing.
     */
    public void checkKey(int keyCode, boolean pressed) {
        if ((keyCode == KeyEvent.VK_CONTROL) && (pressed != controlDown)) {
            controlDown = pressed;
            changed = true;
        } else {
            changed = false;
        }
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * One of 0 (nothing), 1 (bordure block), 2 (central block), 3 (liaison block), 4 (secteur
     * outside any block) and 5 (link hot spot). A link hot spot wins over the block it sits on.
     */
    public short getOverType() {
        return overType;
    }

    /**
     * The central, liaison or bordure block under the pointer, also when the pointer is on that
     * block's link hot spot. Null otherwise.
     */
    public LibelleBlock getCurrentLibelleBlock() {
        return currentLibelleBlock;
    }

    public LinkBlock getCurrentLinkBlock() {
        return currentLinkBlock;
    }

    /**
     * The secteur under the pointer, whether or not a block covers that point.
     */
    public Secteur getCurrentSecteur() {
        return currentSecteur;
    }

    /**
     * The pointer in pane coordinates, or null before the first check.
     */
    public Point getPosition() {
        return position;
    }

    public Carte getCarte() {
        return carte;
    }

    boolean isControlDown() {
        return controlDown;
    }

    /**
     * Looks up the blocks and the secteur at the current position. The central block is searched
     * before the liaisons and the liaisons before the bordure blocks. Returns true when anything
     * under the pointer differs from before.
     */
    private boolean locate() {
        Overflow overflow = carte.getOverflow();
        Point p = new Point(position.x - overflow.getWestOverflow(), position.y - overflow.getNorthOverflow());
        BlockLocator blockLocator = carte.getBlockLocator();
        LinkBlock linkBlock = blockLocator.getLinkBlockAt(p);
        LibelleBlock libelleBlock = blockLocator.getActiveLibelleBlockAt(p);
        if (libelleBlock == null) {
            libelleBlock = blockLocator.getLiaisonBlockAt(p);
        }
        if (libelleBlock == null) {
            libelleBlock = blockLocator.getBordureLibelleBlockAt(p);
        }
        Secteur secteur = carte.getSecteurLocator().getSecteurAt(p);
        short type;
        if (linkBlock != null) {
            type = OVER_LINK;
        } else if (libelleBlock != null) {
            switch (libelleBlock.getPosition()) {
                case LibelleBlock.POSITION_CENTRAL:
                    type = OVER_CENTRAL;
                    break;
                case LibelleBlock.POSITION_LIAISON:
                    type = OVER_LIAISON;
                    break;
                default:
                    type = OVER_BORDURE;
            }
        } else if (secteur != null) {
            type = OVER_SECTEUR;
        } else {
            type = OVER_NOTHING;
        }
        return set(type, libelleBlock, linkBlock, secteur);
    }

    private boolean clear() {
        return set(OVER_NOTHING, null, null, null);
    }

    private boolean set(short type, LibelleBlock libelleBlock, LinkBlock linkBlock, Secteur secteur) {
        boolean different = (type != overType) || (libelleBlock != currentLibelleBlock) || (linkBlock != currentLinkBlock) || (secteur != currentSecteur);
        overType = type;
        currentLibelleBlock = libelleBlock;
        currentLinkBlock = linkBlock;
        currentSecteur = secteur;
        return different;
    }

}
