/*
 * Builds an atlas, wraps it in a DesmodoSession and lays out the centred map in an 800 by 600
 * pane, all in a temporary home. Each gesture is played through the press, drag and release
 * helpers. Every event goes first to the shared MousePosition and then to WriteModeMouseModel.
 * Points come from the map's block and secteur locators and are shifted by the overflow margins
 * into pane coordinates. Each test then reads the liens back from the session atlas to see what
 * the gesture changed.
 */
package fr.belradex.desmodo.cartes.mousemodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import fr.belradex.desmodo.WithTemporaryHome;
import fr.belradex.desmodo.cartes.Carte;
import fr.belradex.desmodo.cartes.cartecentree.CartecentreePanels;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;
import fr.belradex.desmodo.main.DesmodoSession;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueList;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.SecteurList;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.display.dialogs.MessageDialog;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The write-mode gestures that end in SessionUtils, played on a real map: a session opened as
 * the program does, the map panels that NavigationLayeredPane builds, and mouse events at the
 * blocks' places. The map is centred on "chat", father of "chien" and "souris" hors grille; the
 * grille "lieux" has an empty contexte c1, kept as a secteur. A resize of the map, which the
 * gestures find their blocks in, is played the same way.
 */
class WriteModeMouseModelTest extends WithTemporaryHome {

    /**
     * Rebuilt by openMap before every test, so no test sees the liens another test made.
     */
    private DesmodoConf desmodoConf;
    private DesmodoSession session;
    private Descripteur chat;
    private Descripteur chien;
    private Descripteur souris;
    private Contexte c1;
    private Contexte horsgrille;
    private Navigation navigation;
    private JLayeredPane pane;
    private CartecentreePanels cartecentreePanels;
    private Carte carte;
    /**
     * Shared by the helpers: each event updates it before the model reads it, so the model always
     * works on the latest event's position.
     */
    private MousePosition mousePosition;
    private WriteModeMouseModel model;
    /**
     * The current language of the session conf, used for every libelle so that the map blocks show
     * these names.
     */
    private int lang;

    @BeforeEach
    void openMap() throws Exception {
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
        // Built after WithTemporaryHome has pointed user.home at the temporary folder, so the conf
        // reads and writes there.
        desmodoConf = new DesmodoConf(new DefaultDeclinaison());
        SessionSource sessionSource = SessionIO.newSessionSource();
        // The atlas is filled before the session wraps it, as when a file is opened.
        AtlasEditor atlasEditor = sessionSource.getAtlasEditor();
        lang = sessionSource.getSessionConf().getLangInteger("lang.current");
        GrilleEditor lieux = atlasEditor.getStructureEditor().createGrille("lieux");
        c1 = lieux.createContexte("c1");
        libelle(atlasEditor, c1, "c1");
        horsgrille = StructureUtils.getHorsgrilleContexte(sessionSource.getAtlas().getStructure());
        chat = descripteur(atlasEditor, "chat");
        chien = descripteur(atlasEditor, "chien");
        souris = descripteur(atlasEditor, "souris");
        // Both liens are put in the hors grille contexte, so c1 starts with no member and its
        // secteur is an empty target.
        atlasEditor.getLiensEditor().createLienHierarchique(chat, chien, horsgrille, -1);
        atlasEditor.getLiensEditor().createLienHierarchique(chat, souris, horsgrille, -1);
        // Turned off so the empty secteur of c1 stays on the map; the move and heading tests drop
        // onto it.
        sessionSource.getSessionConf().setBoolean("ignore.empty.secteur", false);
        session = DesmodoSession.newInstance(sessionSource, null, desmodoConf, null);
        navigation = session.getNavigation();
        // Rooting the complete ventilation at chat is what puts chat in the centre and chien and
        // souris in liaison blocks.
        navigation.changeVentilationRootAndName(chat, VentilationUtils.VENTILATION_COMPLETE);
        pane = new JLayeredPane();
        // Built and laid out as NavigationLayeredPane does.
        cartecentreePanels = new CartecentreePanels(navigation, new Dimension(800, 600), pane);
        // Computes the layout that the block and secteur locators read in every test and helper.
        cartecentreePanels.updateVentilation();
        carte = cartecentreePanels.getCarte();
        mousePosition = new MousePosition(carte);
        model = new WriteModeMouseModel(desmodoConf, navigation, null);
    }

    @Test
    void liaisonDroppedOnAnotherSecteurMovesItsLien() {
        // A plain press on chien's liaison block starts a block move; dropping it on a free point
        // of c1's secteur must move the one chat-chien lien, not add a second.
        Point start = paneCenter(liaisonBlock(chien));
        Point target = pointIn(secteur(c1));
        short pressType = press(start, 0);
        assertTrue(Cursors.isMovingBlockCursor(pressType));
        // 15 is the cursor type the model is expected to return while the moved block is over c1's
        // secteur.
        assertEquals(15, drag(target, 0));
        dragRelease(target, 0);
        assertEquals(c1, onlyLienHierarchique(chat, chien).getContexte());
    }

    @Test
    void refusedMoveLeavesTheSessionEditable() throws Exception {
        // Without a screen the refusal dialog cannot open, so the test is skipped rather than
        // failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "the refusal shows a dialog");
        Point start = paneCenter(liaisonBlock(chien));
        Point target = pointIn(secteur(c1));
        // chat is already chien's father in c1: the move of the hors grille lien there is refused.
        SessionUtils.createLienHierarchique(session, chat.getCode(), chien.getCode(), c1.getCode());
        // Press and drag run on the test thread, as in the other tests; only the release leads to
        // the dialog.
        press(start, 0);
        drag(target, 0);
        List<String> titles = new ArrayList<String>();
        // Records and disposes each MessageDialog as soon as it opens, which ends its modal loop
        // and lets invokeAndWait return; other windows are ignored.
        AWTEventListener closer = event -> {
            if ((event.getID() == WindowEvent.WINDOW_OPENED) && (((WindowEvent) event).getWindow() instanceof MessageDialog)) {
                MessageDialog dialog = (MessageDialog) ((WindowEvent) event).getWindow();
                titles.add(dialog.getTitle());
                dialog.dispose();
            }
        };
        // Registered just before the release and removed in finally, so a failing release does not
        // leave the listener on the toolkit.
        Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
        try {
            // On the event thread, where the modal message runs its own loop until closed.
            SwingUtilities.invokeAndWait(() -> dragRelease(target, 0));
        } finally {
            Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
        }
        // Exactly one error dialog opened, and its title is the conf's error title.
        assertEquals(List.of(desmodoConf.locFenetre("dlg_msgerror_title")), titles);
        // Both liens remain: the refused move removed neither the hors grille lien nor the one in
        // c1.
        assertEquals(2, liensHierarchiques(chat, chien).getLienHierarchiqueCount());
        // No compound event is left open: the next one can start.
        assertNotNull(SessionUtils.createDescripteur(session, "x"));
    }

    @Test
    void onlyDescripteursAndGrilleContextesAreRoots() throws Exception {
        // A famille is a contexte of the grille des familles; isCentrable must accept a
        // descripteur and a contexte of an ordinary grille, and refuse a famille and the hors
        // grille contexte.
        Grille grilleDesFamilles = session.getAtlas().getStructure().getGrilleDesFamilles();
        Contexte famille = session.getAtlasEditor().getStructureEditor().getGrilleEditor(grilleDesFamilles).createContexte("f");
        assertTrue(MouseModel.isCentrable(chien));
        assertTrue(MouseModel.isCentrable(c1));
        assertFalse(MouseModel.isCentrable(famille));
        assertFalse(MouseModel.isCentrable(horsgrille));
    }

    @Test
    void resizeKeepsTheCentreTermInTheMiddle() {
        // At 1000 by 700 the middle is (500, 350). The locator is asked directly at that map
        // point, without the overflow shift used for mouse events.
        cartecentreePanels.userRedim(new Dimension(1000, 700));
        LibelleBlock centre = carte.getBlockLocator().getActiveLibelleBlockAt(new Point(500, 350));
        assertNotNull(centre);
        assertEquals(chat, centre.getTermeInAtlas());
        assertEquals(new Point(500, 350), centre.getCenterPoint());
    }

    @Test
    void lineFromLiaisonToLiaisonCreatesSimpleLien() {
        // With Ctrl held, the press draws a line instead of moving a block. Releasing on souris
        // makes chien its father in the hors grille contexte.
        Point start = paneCenter(liaisonBlock(chien));
        Point target = paneCenter(liaisonBlock(souris));
        short pressType = press(start, InputEvent.CTRL_DOWN_MASK);
        assertTrue(Cursors.isTransversalAddCursor(pressType));
        // 16 is the cursor type expected while a line is drawn over a target that accepts it.
        assertEquals(16, drag(target, InputEvent.CTRL_DOWN_MASK));
        dragRelease(target, InputEvent.CTRL_DOWN_MASK);
        LienHierarchique lien = onlyLienHierarchique(chien, souris);
        assertEquals(chien, lien.getDescripteurPere());
        assertEquals(horsgrille, lien.getContexte());
    }

    @Test
    void lineOntoSecteurHeadingLinksRootInItsContexte() {
        Point start = paneCenter(liaisonBlock(chien));
        // The heading of c1's secteur is its bordure libelle block; dropping the line there links
        // the map root chat to chien inside c1.
        LibelleBlock bordure = carte.getBlockLocator().getBordureLibelleBlock(secteur(c1));
        assertNotNull(bordure);
        Point target = paneCenter(bordure);
        press(start, InputEvent.CTRL_DOWN_MASK);
        assertEquals(16, drag(target, InputEvent.CTRL_DOWN_MASK));
        dragRelease(target, InputEvent.CTRL_DOWN_MASK);
        LienHierarchiqueList list = liensHierarchiques(chat, chien);
        // Two liens now: the original hors grille one and the new one, found by scanning for the
        // one whose contexte is c1.
        assertEquals(2, list.getLienHierarchiqueCount());
        boolean inC1 = false;
        for (int i = 0; i < list.getLienHierarchiqueCount(); i++) {
            LienHierarchique lien = list.getLienHierarchique(i);
            if (lien.getContexte().equals(c1)) {
                assertEquals(chat, lien.getDescripteurPere());
                inC1 = true;
            }
        }
        assertTrue(inC1);
    }

    private Descripteur descripteur(AtlasEditor atlasEditor, String libelle) throws Exception {
        Descripteur descripteur = atlasEditor.getDescripteursEditor().createDescripteur("d", -2);
        libelle(atlasEditor, descripteur, libelle);
        return descripteur;
    }

    private void libelle(AtlasEditor atlasEditor, TermeInAtlas termeInAtlas, String libelle) {
        // The text goes through CleanedString, then LibelleUtils builds a libelle in lang, which
        // putLibelle attaches to the terme.
        atlasEditor.putLibelle(termeInAtlas, LibelleUtils.toLibelle(lang, CleanedString.newInstance(libelle)));
    }

    /**
     * A move is fed first so that MousePosition knows what lies under the point before the press.
     * The flag is false for this move and true for drag and release events. Returns the cursor
     * type the model chose for the press.
     */
    private short press(Point point, int modifiers) {
        mousePosition.check(event(MouseEvent.MOUSE_MOVED, point, modifiers), false);
        return model.doPress(mousePosition, event(MouseEvent.MOUSE_PRESSED, point, modifiers));
    }

    /**
     * Returns the cursor type the model gives for the dragged point, which the tests compare.
     */
    private short drag(Point point, int modifiers) {
        mousePosition.check(event(MouseEvent.MOUSE_DRAGGED, point, modifiers), true);
        return model.getDragCursorType(mousePosition);
    }

    /**
     * MousePosition is updated with the release before the same event is handed to doDragRelease.
     */
    private void dragRelease(Point point, int modifiers) {
        MouseEvent release = event(MouseEvent.MOUSE_RELEASED, point, modifiers);
        mousePosition.check(release, true);
        model.doDragRelease(mousePosition, release);
    }

    private MouseEvent event(int id, Point point, int modifiers) {
        // Events come from pane with a click count of 1 and no popup trigger; the modifiers carry
        // the Ctrl mask for line gestures.
        return new MouseEvent(pane, id, System.currentTimeMillis(), modifiers, point.x, point.y, 1, false);
    }

    /**
     * The hierarchical liens of a pair, seen from the son: those where it is the son.
     */
    private LienHierarchiqueList liensHierarchiques(Descripteur pere, Descripteur fils) {
        return session.getAtlas().getLiens().getLienLists(fils, pere).getLienHierarchiqueList();
    }

    private LienHierarchique onlyLienHierarchique(Descripteur pere, Descripteur fils) {
        // Fails unless exactly one hierarchical lien links the pair, so a move that copied the
        // lien instead of moving it is caught.
        LienHierarchiqueList list = liensHierarchiques(pere, fils);
        assertEquals(1, list.getLienHierarchiqueCount());
        return list.getLienHierarchique(0);
    }

    private LibelleBlock liaisonBlock(TermeInAtlas termeInAtlas) {
        // The block list is untyped, hence the casts. A missing block throws AssertionError naming
        // the terme's code, rather than returning null.
        for (Object block : carte.getBlockLocator().getLiaisonBlockList()) {
            if (((LibelleBlock) block).getTermeInAtlas().equals(termeInAtlas)) {
                return (LibelleBlock) block;
            }
        }
        throw new AssertionError("no liaison block for " + termeInAtlas.getCode());
    }

    private Point paneCenter(LibelleBlock block) {
        Overflow overflow = carte.getOverflow();
        Point center = block.getCenterPoint();
        // Block points are map coordinates; adding the west and north overflow gives pane
        // coordinates, the space the mouse events use. For example a centre at (120, 80) with
        // overflows 10 and 5 gives (130, 85).
        return new Point(center.x + overflow.getWestOverflow(), center.y + overflow.getNorthOverflow());
    }

    private Secteur secteur(TermeInAtlas termeInAtlas) {
        // Searches from the first-level secteurs of the current ventilation and fails the test if
        // the terme has no secteur.
        Secteur secteur = secteur(navigation.getCurrentVentilation().getFirstLevelSecteurList(), termeInAtlas);
        assertNotNull(secteur);
        return secteur;
    }

    /**
     * Depth first: each secteur is checked before its children, and the first match wins; returns
     * null when no secteur in the tree carries the terme.
     */
    private static Secteur secteur(SecteurList list, TermeInAtlas termeInAtlas) {
        for (int i = 0; i < list.getSecteurCount(); i++) {
            Secteur secteur = list.getSecteur(i);
            if (secteur.getSecteurTermeInAtlas().equals(termeInAtlas)) {
                return secteur;
            }
            Secteur child = secteur(secteur.getChildren(), termeInAtlas);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * A pane point lying in the secteur and on no block.
     */
    private Point pointIn(Secteur secteur) {
        Overflow overflow = carte.getOverflow();
        Dimension size = overflow.getRealSize();
        // Scans the real size in 5-pixel steps, row by row from the top left, and keeps the first
        // point that lies in the wanted secteur and on no bordure or liaison block, so the drop
        // lands on the secteur itself.
        for (int y = 0; y < size.height; y += 5) {
            for (int x = 0; x < size.width; x += 5) {
                Point p = new Point(x, y);
                if ((carte.getSecteurLocator().getSecteurAt(p) == secteur) && (carte.getBlockLocator().getBordureLibelleBlockAt(p) == null) && (carte.getBlockLocator().getLiaisonBlockAt(p) == null)) {
                    // The locators take map coordinates; the point returned is shifted by the
                    // overflow, as in paneCenter.
                    return new Point(x + overflow.getWestOverflow(), y + overflow.getNorthOverflow());
                }
            }
        }
        // Reached when no point of the 5-pixel grid is free in the secteur.
        throw new AssertionError("no free point in the secteur");
    }

}
