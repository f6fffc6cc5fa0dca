/*
 * Builds and keeps in step the Swing layers that show a centred map: one CartePanel painted from a
 * CartecentreeLayer, and five overlay LayerComponents stacked above it in a JLayeredPane. The
 * overlays are an overblock layer under the internal name "_previous" plus link, lien type, lien
 * index and poids layers, each named by a session-conf key that decides whether it is shown.
 * Navigation changes go through updateVentilation, updateTransversalite or userRedim, which update
 * the model layer, update the overlay layers where needed, then repaint the panel and recheck each
 * overlay's overflow and visibility. The inner classes expose the centred layer for hit testing as
 * a Carte with block and secteur locators.
 */
package fr.belradex.desmodo.cartes.cartecentree;

import fr.belradex.desmodo.cartes.Carte;
import fr.belradex.desmodo.cartes.ImagePanel;
import fr.belradex.desmodo.cartes.LayerComponent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLayeredPane;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.layers.Layer;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayer;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayerDisplay;
import net.ixsavex.atlas.display.layers.common.LienIndexLayer;
import net.ixsavex.atlas.display.layers.common.LienTypeLayer;
import net.ixsavex.atlas.display.layers.common.LinkLayer;
import net.ixsavex.atlas.display.layers.common.OverblockLayer;
import net.ixsavex.atlas.display.layers.common.PoidsLayer;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.display.secteurs.SecteurLocator;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationKey;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.util.awt.FontInfo;

public class CartecentreePanels implements SessionConfKeys {

    /**
     * Internal name of the overblock layer; unlike the other names it is not a conf key, and
     * mustBeVisible always returns true for it.
     */
    private static String PREVIOUS_LAYER = "_previous";
    public final static Integer HIGHTLIGHT_LEVEL = new Integer(4);
    public final static Integer TARGET_LEVEL = new Integer(5);
    /**
     * Layers by name, filled by initLayer; used to reach the overblock layer and the link layer
     * directly.
     */
    private Map<String, Layer> layerMap = new HashMap<String, Layer>();
    private CartecentreeLayer cartecentreeLayer;
    private Navigation navigation;
    private JLayeredPane layeredPane;
    private CartePanel cartePanel;
    private InternalCarte internalCarte = new InternalCarte();
    private BlockLocator blockLocator = new InternalBlockLocator();
    private SecteurLocator secteurLocator = new InternalSecteurLocator();
    /**
     * Parallel arrays: layerComponentArray[i] displays layerArray[i], and each layer's index
     * equals its slot, which checkVisibility relies on.
     */
    private Layer[] layerArray;
    private LayerComponent[] layerComponentArray;


    public CartecentreePanels(Navigation navigation, Dimension allowedSize, JLayeredPane layeredPane) {
        this.layeredPane = layeredPane;
        this.navigation = navigation;
        FontInfo fontInfo = DisplayUtils.getFontInfo(navigation.getSession(), layeredPane);
        // The centred layer is created first because the panel and every component take their
        // overflow from it.
        cartecentreeLayer = new CartecentreeLayer(navigation.getSession().getTextBoxManager(), allowedSize, fontInfo);
        // Slots, layer indexes and names must stay aligned; a new layer needs a slot in both
        // arrays and an initLayer call.
        layerArray = new Layer[5];
        layerComponentArray = new LayerComponent[5];
        layerArray[0] = new OverblockLayer();
        initLayer(0, PREVIOUS_LAYER);
        layerArray[1] = new LinkLayer();
        initLayer(1, "display.link");
        layerArray[2] = new LienTypeLayer();
        initLayer(2, "display.lientype");
        layerArray[3] = new LienIndexLayer();
        initLayer(3, "display.lienindex");
        layerArray[4] = new PoidsLayer();
        initLayer(4, "display.poids");
        cartePanel = new CartePanel();
        // The map panel sits at level 1 and the overlays at levels 7 to 11, so every overlay
        // paints above the map.
        layeredPane.add(cartePanel, new Integer(1));
        Overflow overflow = cartecentreeLayer.getOverflow();
        for (int i = 0; i < layerArray.length; i++) {
            Layer layer = layerArray[i];
            layer.setBlockLocator(blockLocator);
            // Initial visibility comes from the session conf; the overblock layer is visible
            // regardless.
            LayerComponent component = new LayerComponent(layer, overflow, mustBeVisible(layer.getName()));
            layerComponentArray[i] = component;
            layeredPane.add(component, new Integer(i + 7));
        }
    }

    /**
     * Gives the layer its slot index and name and registers it in layerMap; a repeated name would
     * replace the earlier map entry.
     */
    private void initLayer(int index, String name) {
        Layer layer = layerArray[index];
        layer.setIndex(index);
        layer.setName(name);
        layerMap.put(name, layer);
    }

    public Carte getCarte() {
        return internalCarte;
    }

    public int getSecteurVisibility() {
        return cartecentreeLayer.getSecteurVisibility();
    }

    public void updateVentilation() {
        // The overblock layer gets the code of the previous navigation's ventilation root, or -1
        // when there is no previous key or it has no root.
        NavigationKey navigationKey = navigation.getPrevious();
        OverblockLayer overblockLayer = (OverblockLayer) layerMap.get(PREVIOUS_LAYER);
        if (navigationKey != null) {
            TermeInAtlas previousTerme = navigationKey.getVentilationRoot();
            if (previousTerme != null) {
                overblockLayer.setTermeInAtlasCode(previousTerme.getCode());
            } else {
                overblockLayer.setTermeInAtlasCode(-1);
            }
        } else {
            overblockLayer.setTermeInAtlasCode(-1);
        }
        // Order matters: the model layer gets the new ventilation before the overlays update and
        // the panels repaint from it.
        cartecentreeLayer.setVentilation(navigation.getCurrentNavigationUnit());
        cartecentreeLayer.setTransversalite(navigation.getCurrentTransversalite());
        updateLayerArray();
        paintPanels();
    }

    public void updateTransversalite() {
        // A transversalite change repaints without updating the overlay layers.
        cartecentreeLayer.setTransversalite(navigation.getCurrentTransversalite());
        paintPanels();
    }

    public void userRedim(Dimension userDim) {
        // A new allowed size changes the model layer's layout, so overlays are updated before
        // repainting.
        cartecentreeLayer.setAllowedSize(userDim);
        updateLayerArray();
        paintPanels();
    }

    private void updateLayerArray() {
        for (int i = 0; i < layerArray.length; i++) {
            layerArray[i].update();
        }
    }

    /**
     * Rechecks only the first layer with that name, without forcing a new overflow; an unknown
     * name does nothing.
     */
    public void checkPanelVisibility(String name) {
        for (int i = 0; i < layerArray.length; i++) {
            Layer layer = layerArray[i];
            if (layer.getName().equals(name)) {
                checkVisibility(layer, false);
                return;
            }
        }
    }

    /**
     * The overblock layer just gets the current overflow. Other layers follow the conf: shown ones
     * get the overflow when forced or when turned on from hidden, the rest are hidden.
     */
    private void checkVisibility(Layer layer, boolean forceSetOverflow) {
        String name = layer.getName();
        LayerComponent component = layerComponentArray[layer.getIndex()];
        Overflow overflow = cartecentreeLayer.getOverflow();
        if (name.equals(PREVIOUS_LAYER)) {
            component.setOverflow(overflow);
            return;
        }
        if (mustBeVisible(name)) {
            if (forceSetOverflow || (!component.isVisible())) {
                component.setOverflow(overflow);
                component.setVisible(true);
            }
        } else {
            component.setVisible(false);
        }
    }

    private void paintPanels() {
        Dimension realSize = cartecentreeLayer.getOverflow().getRealSize();
        // The pane's preferred size follows the overflow's real size, so layout gives it the whole
        // map.
        layeredPane.setPreferredSize(realSize);
        Overflow overflow = cartecentreeLayer.getOverflow();
        cartePanel.repaintImage(overflow);
        for (int i = 0; i < layerArray.length; i++) {
            // Forced, since the overflow may have changed with the new layout.
            checkVisibility(layerArray[i], true);
        }
    }

    /**
     * Repaints the map panel and only the visible overlays, without recomputing layout.
     */
    public void repaint() {
        cartePanel.repaint();
        for (int i = 0; i < layerComponentArray.length; i++) {
            if (layerComponentArray[i].isVisible()) {
                layerComponentArray[i].repaint();
            }
        }
    }


    private boolean mustBeVisible(String name) {
        if (name.equals(PREVIOUS_LAYER)) {
            return true;
        }
        // The layer name is looked up as a boolean key in the session conf.
        return navigation.getSession().getSessionConf().getBoolean(name);
    }


    /**
     * Delegates secteur hit tests to the centred layer.
     */
    private class InternalSecteurLocator implements SecteurLocator {

        public Secteur getSecteurAt(Point point) {
            return cartecentreeLayer.getSecteurAt(point);
        }

    }


    /**
     * Answers hit tests from the current centred layer; the only active label block is the central
     * block.
     */
    private class InternalBlockLocator implements BlockLocator {

        public LibelleBlock getActiveLibelleBlockAt(Point point) {
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            // Null when there is no central block or the point lies outside it.
            if (centralBlock == null) {
                return null;
            }
            if (centralBlock.contains(point)) {
                return centralBlock;
            } else {
                return null;
            }
        }

        public LiaisonBlock getLiaisonBlockAt(Point point) {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockAt(point);
        }

        public LibelleBlock getBordureLibelleBlockAt(Point point) {
            // Returns the first border block containing the point, in list order, or null.
            for (LibelleBlock libelleBlock : (List<LibelleBlock>) cartecentreeLayer.getBordureLibelleList()) {
                if (libelleBlock.contains(point)) {
                    return libelleBlock;
                }
            }
            return null;
        }


        public List getActiveLibelleBlockList() {
            // Gives an empty list or a one-element list holding the central block.
            LibelleBlock centralBlock = cartecentreeLayer.getCentralBlock();
            if (centralBlock == null) {
                return Collections.EMPTY_LIST;
            } else {
                return Collections.singletonList((Object) centralBlock);
            }
        }

        public List getLiaisonBlockList() {
            return cartecentreeLayer.getLiaisonBlockLayer().getLiaisonBlockList();
        }

        public List getBordureLibelleBlockList() {
            return cartecentreeLayer.getBordureLibelleList();
        }

        public LibelleBlock getBordureLibelleBlock(Secteur secteur) {
            return cartecentreeLayer.getBordureBlock(secteur);
        }

        public LinkBlock getLinkBlockAt(Point point) {
            LinkLayer linkLayer = (LinkLayer) layerMap.get("display.link");
            // A hidden link overlay yields no link block, so hidden links cannot be hit.
            if (!layerComponentArray[linkLayer.getIndex()].isVisible()) {
                return null;
            }
            return linkLayer.getLinkBlockAtP(point);
        }

    }


    /**
     * The Carte returned by getCarte; its overflow is read on each call, so it follows relayouts.
     */
    private class InternalCarte implements Carte {

        public BlockLocator getBlockLocator() {
            return blockLocator;
        }

        public SecteurLocator getSecteurLocator() {
            return secteurLocator;
        }

        public Overflow getOverflow() {
            return cartecentreeLayer.getOverflow();
        }

    }


    /**
     * Map image panel sized from the allowed size at creation; repaintImage and printComponent
     * both paint the centred layer.
     */
    private class CartePanel extends ImagePanel {

        private CartePanel() {
            super(cartecentreeLayer.getOverflow().getAllowedSize(), true);
        }

        @Override
        public void repaintImage(Graphics2D g2d) {
            CartecentreeLayerDisplay.paint(cartecentreeLayer, g2d);
        }

        @Override
        public void printComponent(Graphics graphics) {
            CartecentreeLayerDisplay.paint(cartecentreeLayer, (Graphics2D) graphics);
        }

    }

}
