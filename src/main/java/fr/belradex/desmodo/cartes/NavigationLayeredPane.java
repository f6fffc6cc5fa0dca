/*
 * Scrollable layered map view that listens to a Navigation and keeps its map panels and overlays
 * in step with it. CartecentreePanels builds the map itself, and this pane stacks overlays above
 * it: warning and URL labels, focused border, highlight and target boxes, moving text box and
 * transversal line. Mouse and Control key input go to a NavigationMouseListener, which calls back
 * through the package-private setters. On navigation events the pane updates ventilation,
 * transversality or panel visibility, then repaints and revalidates, and asks the CarteReference
 * to revalidate, optionally at the current overflow offset. unbind removes the listener
 * registration made by the constructor.
 */
package fr.belradex.desmodo.cartes;

import fr.belradex.desmodo.cartes.cartecentree.CartecentreePanels;
import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.Scrollable;

import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.components.HighlightComponent;
import net.ixsavex.atlas.display.components.TextBoxComponent;
import net.ixsavex.atlas.display.components.TransversalLineComponent;
import net.ixsavex.atlas.display.components.UrlLabel;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationEvent;
import net.ixsavex.atlas.session.NavigationListener;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.util.display.BrightComponent;

public class NavigationLayeredPane extends JLayeredPane
        implements NavigationListener, Scrollable {

    private Navigation navigation;
    private CartecentreePanels cartecentreePanels;
    private TextBoxComponent movingTextBox;
    private TextBoxComponent focusedBordureBox;
    private BrightComponent brightComponent = new BrightComponent();
    private HighlightComponent activeComponent = new HighlightComponent(Color.GREEN);
    private HighlightComponent targetComponent = new HighlightComponent(Color.RED);
    private TransversalLineComponent transversalLineComponent;
    private UrlLabel urlLabel;
    /**
     * Any bit shared with a navigation event mask triggers a ventilation update.
     */
    private static final int ventilationCarteMask = 0x117;
    /**
     * Any bit shared with a navigation event mask makes revalidation keep the current overflow
     * offset as the preferred position.
     */
    private static final int viewportMask = 0x13;
    private NavigationMouseListener carteMouseListener;
    private DesmodoConf desmodoConf;
    private CarteReference carteReference;
    private WarningLabel warningLabel;

    public NavigationLayeredPane(CarteReference carteReference, DesmodoConf desmodoConf, Navigation navigation, Dimension theDimension, boolean isVisible) {
        super();
        this.navigation = navigation;
        this.desmodoConf = desmodoConf;
        this.carteReference = carteReference;
        // Created after desmodoConf is assigned, because the label's constructor reads its font
        // from it.
        warningLabel = new WarningLabel();
        navigation.addNavigationListener(this);
        cartecentreePanels = new CartecentreePanels(navigation, theDimension, this);
        urlLabel = new UrlLabel(desmodoConf.getFont("ui.font"));
        focusedBordureBox = TextBoxComponent.createFocusedBordureTextBoxComponent();
        movingTextBox = TextBoxComponent.createMovingTextBoxComponent();
        transversalLineComponent = new TransversalLineComponent(theDimension);
        add(warningLabel, new Integer(20));
        add(urlLabel, new Integer(25));
        add(focusedBordureBox, new Integer(30));
        add(activeComponent, CartecentreePanels.HIGHTLIGHT_LEVEL);
        add(targetComponent, CartecentreePanels.TARGET_LEVEL);
        add(movingTextBox, new Integer(35));
        add(transversalLineComponent, new Integer(40));
        // Must follow the creation of cartecentreePanels, whose carte the listener needs.
        carteMouseListener = new NavigationMouseListener(this, navigation, cartecentreePanels.getCarte(), isVisible);
        addMouseListener(carteMouseListener);
        addMouseMotionListener(carteMouseListener);
        setBackground(Color.WHITE);
        setOpaque(true);
        setFocusable(true);
        setPreferredSize(theDimension);
        addKeyListener(new FrameKeyListener());
        // Runs last because WarningLabel.checkVisibility positions the label from the preferred
        // size set just above.
        updateVentilation();
    }

    @Override
    public void setPreferredSize(Dimension dimension) {
        transversalLineComponent.setSize(dimension);
        super.setPreferredSize(dimension);
    }

    public DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

    public Frame getReferenceFrame() {
        return carteReference.getReferenceFrame();
    }

    public void setWriteMode(boolean writeMode) {
        carteMouseListener.setWriteMode(writeMode);
    }

    public void unbind() {
        navigation.removeNavigationListener(this);
    }

    public void paintImmediately() {
        paintImmediately(0, 0, getWidth(), getHeight());
    }

    /**
     * The branches are exclusive in order. A ventilation bit wins over 0x20, which wins over the
     * case needing both 0x200 and 0x400; that last case only rechecks panel visibility for each
     * parameter name and never revalidates. For example, mask 0x1 matches both the ventilation
     * mask and viewportMask, so the view revalidates at the current overflow offset. Mask 0x100
     * updates ventilation but passes a null point, leaving the position to the reference.
     */
    public void navigationChanged(NavigationEvent navigationEvent) {
        boolean needValidation = false;
        int navigationEventMask = navigationEvent.getNavigationEventMask();
        boolean keepPosition = ((navigationEventMask & viewportMask) != 0);
        if ((navigationEventMask & ventilationCarteMask) != 0) {
            updateVentilation();
            carteMouseListener.updateMousePosition();
            needValidation = true;
        } else if ((navigationEventMask & 0x20) != 0) {
            cartecentreePanels.updateTransversalite();
            needValidation = true;
        } else if (((navigationEventMask & 0x200) != 0) && ((navigationEventMask & 0x400) != 0)) {
            for (String param : navigationEvent.getParamNameList()) {
                cartecentreePanels.checkPanelVisibility(param);
            }
        }
        if (needValidation) {
            Point preferredPositionPoint = null;
            if (keepPosition) {
                // Read after updateVentilation, so the offset reflects the new layout.
                preferredPositionPoint = getPreferredPositionPoint();
            }
            cartecentreePanels.repaint();
            revalidate();
            carteReference.forceValidation(preferredPositionPoint);
        }
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * Fixed 10-pixel step for both orientations and directions.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    /**
     * Returning false makes the viewport scroll over the pane's preferred size instead of
     * stretching it.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
    }

    public void userRedim(Dimension dimension) {
        cartecentreePanels.userRedim(dimension);
    }

    /**
     * Layers are shifted by the west and north overflow, so this point is where map coordinate
     * (0,0) appears in the pane.
     */
    public Point getPreferredPositionPoint() {
        Overflow overflow = cartecentreePanels.getCarte().getOverflow();
        return new Point(overflow.getWestOverflow(), overflow.getNorthOverflow());

    }

    /**
     * Passes null to the moving box, the transversal line and the target highlight.
     */
    void clearMouseGraphics() {
        setMovingTextBoxLocation(null);
        setTransversalLinePoint(null);
        setTargetLibelleBlock(null);
    }

    /**
     * At most one of the two overlays shows the block: focus uses the bordered box, no focus uses
     * the green highlight, and null clears both.
     */
    void setFocusedLibelleBlock(LibelleBlock libelleBlock, boolean focus) {
        Overflow overflow = cartecentreePanels.getCarte().getOverflow();
        if (libelleBlock == null) {
            activeComponent.setLibelleBlock(null, overflow);
            focusedBordureBox.setLibelleBlock(null, overflow);
        } else {
            if (focus) {
                activeComponent.setLibelleBlock(null, overflow);
                focusedBordureBox.setLibelleBlock(libelleBlock, overflow);
            } else {
                focusedBordureBox.setLibelleBlock(null, overflow);
                activeComponent.setLibelleBlock(libelleBlock, overflow);
            }
        }
    }

    /**
     * Always uses focus mode, with the border libelle block the block locator finds for the
     * secteur.
     */
    void setFocusedLibelleBlock(Secteur secteur) {
        if (secteur == null) {
            setFocusedLibelleBlock(null, true);
        } else {
            setFocusedLibelleBlock(cartecentreePanels.getCarte().getBlockLocator().getBordureLibelleBlock(secteur), true);
        }
    }

    /**
     * Sets the content before moving, whereas setMovingTextBoxLocation only moves the current box.
     */
    void setMovingTextBox(TextBox textBox, Point point) {
        movingTextBox.setTextBox(textBox);
        movingTextBox.moveTo(point);
    }

    void setMovingTextBoxLocation(Point point) {
        movingTextBox.moveTo(point);
    }

    void setTargetLibelleBlock(LibelleBlock libelleBlock) {
        Overflow overflow = cartecentreePanels.getCarte().getOverflow();
        targetComponent.setLibelleBlock(libelleBlock, overflow);
    }

    void setTransversalLinePoint(Point point) {
        if (point == null) {
            transversalLineComponent.hideLine();
        } else {
            transversalLineComponent.move(point);
        }
    }

    /**
     * Passes the current overflow so the label's position matches the shifted map.
     */
    void reinitUrlLabel(LinkBlock linkBlock) {
        urlLabel.reinit(linkBlock, cartecentreePanels.getCarte().getOverflow());
    }

    /**
     * The warning check must follow the panel update, because it reads secteur visibility from the
     * panels.
     */
    private void updateVentilation() {
        cartecentreePanels.updateVentilation();
        warningLabel.checkVisibility();
    }

    /**
     * Forwards Control press and release so the mouse listener can react without any mouse
     * movement.
     */
    private class FrameKeyListener implements KeyListener {

        public void keyPressed(KeyEvent e) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_CONTROL) {
                // true on press and false on release; all other keys are ignored.
                carteMouseListener.updateMousePosition(KeyEvent.VK_CONTROL, true);
            }
        }

        public void keyReleased(KeyEvent e) {
            int code = e.getKeyCode();
            if (code == KeyEvent.VK_CONTROL) {
                carteMouseListener.updateMousePosition(KeyEvent.VK_CONTROL, false);
            }
        }

        public void keyTyped(KeyEvent e) {
        }

    }

    /**
     * Red label, two points larger than ui.font, hidden until checkVisibility finds a negative
     * secteur mask.
     */
    private class WarningLabel extends JLabel {

        private WarningLabel() {
            Font font = desmodoConf.getFont("ui.font");
            setFont(font.deriveFont(font.getSize() + 2f));
            setForeground(Color.RED);
            setVisible(false);
        }

        /**
         * A mask of -1 shows the empty-secteur warning, any other negative value shows the
         * no-secteur warning, and zero or more hides the label. The label is centred horizontally
         * and its bottom sits 30 pixels above the pane's preferred height: an 800x600 pane with a
         * 200x20 label places it at (300, 550).
         */
        private void checkVisibility() {
            int secteurMask = cartecentreePanels.getSecteurVisibility();
            if (secteurMask < 0) {
                String key;
                if (secteurMask == -1) {
                    key = "warning_secteur_empty";
                } else {
                    key = "warning_secteur_none";
                }
                setText(desmodoConf.locCarte(key));
                Dimension preferredSize = getPreferredSize();
                setSize(preferredSize);
                Dimension preferredLayeredPane = NavigationLayeredPane.this.getPreferredSize();
                setLocation((preferredLayeredPane.width - preferredSize.width) / 2, preferredLayeredPane.height - preferredSize.height - 30);
                setVisible(true);
            } else {
                setVisible(false);
            }
        }

    }


}
