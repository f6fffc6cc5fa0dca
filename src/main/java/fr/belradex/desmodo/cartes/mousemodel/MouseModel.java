package fr.belradex.desmodo.cartes.mousemodel;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.SecteurList;
import net.ixsavex.atlas.ventilation.Ventilation;

/**
 * What the mouse does on a map in one mode. NavigationMouseListener calls the public methods and
 * turns the returned cursor types (see Cursors) into cursors and highlights. Subclasses give the
 * behaviour through the protected abstract methods.
 * <p>
 * The listener keeps a single MousePosition. The model remembers the last one it was given, so
 * that the popup menu, which receives only the mouse event, knows what lies under the pointer.
 * </p>
 */
public abstract class MouseModel {

    private final static String IMAGES_PATH = "/fr/belradex/desmodo/main/images/";
    protected Navigation navigation;
    protected Frame referenceFrame;
    private MousePosition lastMousePosition;

    protected MouseModel(Navigation navigation, Frame referenceFrame) {
        this.navigation = navigation;
        this.referenceFrame = referenceFrame;
    }

    /**
     * Shows the context menu at the event's point, on the event's component. Nothing is shown when
     * the menu would be empty.
     */
    public void showPopupMenu(MouseEvent me) {
        MousePosition mousePosition = lastMousePosition;
        if (mousePosition != null) {
            mousePosition.check(me, false);
        }
        JPopupMenu popupMenu = new JPopupMenu();
        addPopupItems(popupMenu, mousePosition);
        if (popupMenu.getComponentCount() > 0) {
            popupMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    /**
     * A press. The position is checked again first, since a press may come without a move before
     * it. The returned type tells the listener whether a block move or a line starts.
     */
    public short doPress(MousePosition mp, MouseEvent me) {
        lastMousePosition = mp;
        mp.check(me, false);
        return press(mp);
    }

    public void doClickRelease(MousePosition mp, MouseEvent me) {
        lastMousePosition = mp;
        click(mp);
    }

    public void doDragRelease(MousePosition mp, MouseEvent me) {
        lastMousePosition = mp;
        drop(mp);
    }

    public short getMoveCursorType(MousePosition mp) {
        lastMousePosition = mp;
        return moveCursorType(mp);
    }

    public short getDragCursorType(MousePosition mp) {
        lastMousePosition = mp;
        return dragCursorType(mp);
    }

    protected abstract short press(MousePosition mp);

    protected abstract void click(MousePosition mp);

    protected abstract void drop(MousePosition mp);

    protected abstract short moveCursorType(MousePosition mp);

    protected abstract short dragCursorType(MousePosition mp);

    /**
     * mousePosition is null when the model has not been given one yet.
     */
    protected abstract void addPopupItems(JPopupMenu popupMenu, MousePosition mousePosition);

    /**
     * Opens the URL of the link hot spot through the session's URLHandler. A malformed URL only
     * beeps.
     */
    protected void openLink(LinkBlock linkBlock) {
        try {
            URL url = new URL(linkBlock.getUrlString());
            navigation.getSession().getURLHandler().loadURL(url);
        } catch (MalformedURLException mue) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * True when the term can become the ventilation root: a descripteur, or a contexte of a grille
     * that is neither a famille nor one of the special contextes (hors grille, sans famille).
     * Grilles cannot.
     */
    protected static boolean isCentrable(TermeInAtlas termeInAtlas) {
        if (termeInAtlas instanceof Descripteur) {
            return true;
        }
        if (termeInAtlas instanceof Contexte) {
            Contexte contexte = (Contexte) termeInAtlas;
            return !StructureUtils.isSpecialContexte(contexte) && !StructureUtils.isFamille(contexte);
        }
        return false;
    }

    /**
     * True when the term can become the root and is not already.
     */
    protected boolean canRecentre(TermeInAtlas termeInAtlas) {
        return (isCentrable(termeInAtlas)) && (!termeInAtlas.equals(navigation.getCurrentVentilationRoot()));
    }

    /**
     * Centres the map on the term, keeping the ventilation name. Does nothing for a term that
     * canRecentre refuses.
     */
    protected void recentre(TermeInAtlas termeInAtlas) {
        if (canRecentre(termeInAtlas)) {
            navigation.changeVentilationRoot(termeInAtlas);
        }
    }

    /**
     * The secteur of the current ventilation whose term is termeInAtlas, searched depth first.
     * Null when there is none.
     */
    protected Secteur getSecteur(TermeInAtlas termeInAtlas) {
        Ventilation ventilation = navigation.getCurrentVentilation();
        if ((ventilation == null) || (termeInAtlas == null)) {
            return null;
        }
        return getSecteur(ventilation.getFirstLevelSecteurList(), termeInAtlas);
    }

    private static Secteur getSecteur(SecteurList secteurList, TermeInAtlas termeInAtlas) {
        int count = secteurList.getSecteurCount();
        for (int i = 0; i < count; i++) {
            Secteur secteur = secteurList.getSecteur(i);
            if (termeInAtlas.equals(secteur.getSecteurTermeInAtlas())) {
                return secteur;
            }
            Secteur descendant = getSecteur(secteur.getChildren(), termeInAtlas);
            if (descendant != null) {
                return descendant;
            }
        }
        return null;
    }

    /**
     * Adds the toolbar's navigation actions: previous map, next map, home map. Each item is
     * enabled only when its action can run. The texts are the toolbar tooltips when given (array
     * of three, same order); otherwise the items show only the toolbar icons.
     */
    protected void addNavigationItems(JPopupMenu popupMenu, String[] texts) {
        JMenuItem previousItem = createNavigationItem("goprevious", (texts != null) ? texts[0] : null);
        previousItem.setEnabled(navigation.hasPrevious());
        previousItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                navigation.goPrevious();
            }
        });
        popupMenu.add(previousItem);
        JMenuItem nextItem = createNavigationItem("gonext", (texts != null) ? texts[1] : null);
        nextItem.setEnabled(navigation.hasNext());
        nextItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                navigation.goNext();
            }
        });
        popupMenu.add(nextItem);
        JMenuItem homeItem = createNavigationItem("gohome", (texts != null) ? texts[2] : null);
        homeItem.setEnabled(!navigation.isAtHome());
        homeItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                navigation.goHome();
            }
        });
        popupMenu.add(homeItem);
    }

    private static JMenuItem createNavigationItem(String actionName, String text) {
        Icon icon = null;
        URL iconURL = MouseModel.class.getResource(IMAGES_PATH + actionName + "-16x16.png");
        if (iconURL != null) {
            icon = new ImageIcon(iconURL);
        }
        return new JMenuItem(text, icon);
    }

}
