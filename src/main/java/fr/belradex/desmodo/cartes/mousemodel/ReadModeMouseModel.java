package fr.belradex.desmodo.cartes.mousemodel;

import java.awt.Frame;

import javax.swing.JPopupMenu;

import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.ventilation.Secteur;

/**
 * Read mode: the map is only navigated. A click on a term (liaison, secteur heading or the empty
 * part of a secteur) centres the map on it, a click on a link hot spot opens its URL, and the
 * popup menu offers the toolbar's previous, next and home actions. Nothing can be dragged.
 */
public class ReadModeMouseModel extends MouseModel {

    public ReadModeMouseModel(Navigation navigation, Frame referenceFrame) {
        super(navigation, referenceFrame);
    }

    @Override
    protected short press(MousePosition mp) {
        return moveCursorType(mp);
    }

    @Override
    protected void click(MousePosition mp) {
        switch (mp.getOverType()) {
            case MousePosition.OVER_LINK:
                openLink(mp.getCurrentLinkBlock());
                break;
            case MousePosition.OVER_LIAISON:
            case MousePosition.OVER_BORDURE:
                recentre(mp.getCurrentLibelleBlock().getTermeInAtlas());
                break;
            case MousePosition.OVER_SECTEUR:
                recentre(mp.getCurrentSecteur().getSecteurTermeInAtlas());
                break;
            default:
                break;
        }
    }

    /**
     * No drag starts in read mode, so a drag release does nothing.
     */
    @Override
    protected void drop(MousePosition mp) {
    }

    /**
     * The central block is already the root, so it gets no clickable cursor.
     */
    @Override
    protected short moveCursorType(MousePosition mp) {
        switch (mp.getOverType()) {
            case MousePosition.OVER_LINK:
                return Cursors.CLICKABLE_LINK;
            case MousePosition.OVER_LIAISON:
            case MousePosition.OVER_BORDURE: {
                LibelleBlock libelleBlock = mp.getCurrentLibelleBlock();
                if (canRecentre(libelleBlock.getTermeInAtlas())) {
                    return Cursors.CLICKABLE_BLOCK;
                }
                return Cursors.DEFAULT;
            }
            case MousePosition.OVER_SECTEUR: {
                Secteur secteur = mp.getCurrentSecteur();
                if (canRecentre(secteur.getSecteurTermeInAtlas())) {
                    return Cursors.SECTEUR;
                }
                return Cursors.DEFAULT;
            }
            default:
                return Cursors.DEFAULT;
        }
    }

    @Override
    protected short dragCursorType(MousePosition mp) {
        return Cursors.DEFAULT;
    }

    /**
     * The read model has no access to the localised texts, so the navigation items show the
     * toolbar icons only.
     */
    @Override
    protected void addPopupItems(JPopupMenu popupMenu, MousePosition mousePosition) {
        addNavigationItems(popupMenu, null);
    }

}
