/*
 * Shows the session's ventilation name items in a list and keeps the list selection and the
 * navigation's current ventilation name in step in both directions. Picking a row calls
 * navigation.changeVentilationName, navigation events move the selection back, and a
 * processingEvent flag stops the echo. updateVentilationRoot caches the natural ventilation name
 * and the set of authorized names for the current root. The selection model refuses rows outside
 * that set and the renderer draws them gray, unless "user.writemode.set" is on, and changes to
 * that option or to navigation trigger a repaint.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainToolBar;
import fr.belradex.desmodo.swing.renderers.RendererUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationEvent;
import net.ixsavex.atlas.session.NavigationListener;
import net.ixsavex.atlas.ventilation.VentilationFactory;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;

/**
 * JDialogue non modal montrant la liste des nomenclatures conformes à la racine
 * de ventilation en cours.
 *
 */
public class VentilationNameSelectorDialog extends ToolbarDialog
        implements NavigationListener {

    private Navigation navigation;
    private JList ventilationNameItemJList;
    private VentilationSelectionListener ventilationSelectionListener = new VentilationSelectionListener();
    private InternalListSelectionModel listSelectionModel = new InternalListSelectionModel();
    private VentilationFactory ventilationFactory;
    /**
     * This placeholder is replaced in the constructor by updateVentilationRoot with the root's
     * natural name, and the renderer italicises the row carrying this name.
     */
    private VentilationName defaultVentilationName = VentilationUtils.VENTILATION_COMPLETE;
    /**
     * A null set lifts every restriction, while an empty one blocks selection, as checked by the
     * isSelectable methods.
     */
    private Set<VentilationName> ventilationNameSet;
    private DesmodoConf desmodoConf;

    public VentilationNameSelectorDialog(MainToolBar mainToolBar, DesmodoConf desmodoConf, Navigation navigation) {
        super(mainToolBar, desmodoConf, "ventilationnameselector");
        this.navigation = navigation;
        this.desmodoConf = desmodoConf;
        ventilationFactory = navigation.getSession().getVentilationFactory();
        desmodoConf.addConfListener(new InternalConfListener());
        ventilationNameItemJList = createVentilationNameItemList(desmodoConf, navigation.getSession().getVentilationNameItemManager().getVentilationNameItemListModel());
        // The custom selection model is installed before any row is selected, so even the first
        // selection is filtered.
        ventilationNameItemJList.setSelectionModel(listSelectionModel);
        ventilationNameItemJList.addListSelectionListener(ventilationSelectionListener);
        gridBagLayoutBuilder.addScrollComponent(ventilationNameItemJList, 1, new Dimension(200, 200));
        // This runs before updateVentilationRoot, while ventilationNameSet is still null, so the
        // initial item passes the filter whatever the root. The listener's guard keeps this call
        // from reaching navigation.
        ventilationSelectionListener.setVentilationNameItemSelected(navigation.getCurrentVentilationNameItem());
        updateVentilationRoot();
        showWithMemory();
    }

    public void navigationChanged(NavigationEvent navigationEvent) {
        long mask = navigationEvent.getNavigationEventMask();
        // Runs for every event, whatever the mask, because the root and its authorized set can
        // change without bit 2. It runs first so that a new name is checked against the new root.
        updateVentilationRoot();
        // bit 2: the current ventilation name has changed
        if ((mask & 2) != 0) {
            VentilationNameItem item = navigation.getCurrentVentilationNameItem();
            ventilationSelectionListener.setVentilationNameItemSelected(item);
        }
        // The repaint refreshes gray and italic rows.
        repaint();
    }

    private void updateVentilationRoot() {
        TermeInAtlas ventilationRoot = navigation.getCurrentVentilationRoot();
        defaultVentilationName = VentilationUtils.getVentilationNaturelle(ventilationRoot, ventilationFactory);
        ventilationNameSet = VentilationUtils.getAuthorizedVentilationNameSet(ventilationRoot, ventilationFactory);
    }

    /**
     * The selection model uses this, by row index. Write mode or a null set accepts every row, and
     * an empty set refuses every row, VENTILATION_NATURELLE included. Otherwise a row is accepted
     * if it is VENTILATION_NATURELLE or its name is in the set.
     */
    private boolean isSelectable(int index) {
        if (desmodoConf.getBoolean("user.writemode.set")) {
            return true;
        }
        if (ventilationNameSet == null) {
            return true;
        }
        if (ventilationNameSet.size() == 0) {
            return false;
        }
        ListModel listModel = ventilationNameItemJList.getModel();
        VentilationNameItem item = (VentilationNameItem) listModel.getElementAt(index);
        VentilationName ventilationName = item.getVentilationName();
        if (ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE)) {
            return true;
        }
        return ventilationNameSet.contains(ventilationName);
    }

    /**
     * The renderer uses this. Write mode, a null set or VENTILATION_NATURELLE is accepted before
     * the set is looked at. After that, an empty set refuses and any other name must be in the
     * set.
     */
    private boolean isSelectable(VentilationName ventilationName) {
        if (desmodoConf.getBoolean("user.writemode.set")) {
            return true;
        }
        if (ventilationNameSet == null) {
            return true;
        }
        if (ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE)) {
            return true;
        }
        if (ventilationNameSet.size() == 0) {
            return false;
        }
        return ventilationNameSet.contains(ventilationName);
    }

    JList createVentilationNameItemList(DesmodoConf desmodoConf, ListModel listModel) {
        JList jList = new JList(listModel);
        // The list colors come from the default color skin, and the renderer then sets its own
        // colors per row.
        ColorSkin conf = desmodoConf.getDefaultColorSkin();
        jList.setBackground(conf.getBackgroundColor());
        jList.setForeground(conf.getTextColor());
        VentilationNameItemCellRenderer cellRenderer = new VentilationNameItemCellRenderer(desmodoConf.getFont("ui.font"));
        jList.setCellRenderer(cellRenderer);
        return jList;
    }

    /**
     * One label is reused to paint every row, so each call resets the icon, text, colors and font.
     */
    private class VentilationNameItemCellRenderer extends JLabel
            implements ListCellRenderer {

        private Font uiFont;
        private Font italicUiFont;

        private VentilationNameItemCellRenderer(Font uiFont) {
            setOpaque(true);
            setFont(uiFont);
            this.uiFont = uiFont;
            this.italicUiFont = uiFont.deriveFont(Font.ITALIC);
        }

        public Component getListCellRendererComponent(JList list, Object value, int i, boolean isSelected, boolean cellHasFocus) {
            VentilationNameItem item = (VentilationNameItem) value;
            VentilationName ventilationName = item.getVentilationName();
            RendererUtils.seVentilationIcon(this, item, isSelected);
            setText(item.toString());
            if (isSelectable(ventilationName)) {
                RendererUtils.setColorSkin(this, item, isSelected);
            } else {
                // Rows the current root does not authorize are drawn gray, on a dark gray
                // background when selected.
                setForeground(Color.GRAY);
                if (isSelected) {
                    setBackground(Color.DARK_GRAY);
                } else {
                    setBackground(Color.WHITE);
                }
            }
            // Italics mark both the natural ventilation constant and the root's natural name,
            // which may be the same row.
            if (ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE) || ventilationName.equals(defaultVentilationName)) {
                setFont(italicUiFont);
            } else {
                setFont(uiFont);
            }
            return this;
        }

        /**
         * This component is used only for rendering: these layout, repaint and property-change
         * overrides do nothing, and only "text" changes are still fired.
         */
        public void validate() {
        }

        public void revalidate() {
        }

        public void repaint(long tm, int x, int y, int width, int height) {
        }

        public void repaint(Rectangle r) {
        }

        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            if (propertyName.equals("text")) {
                super.firePropertyChange(propertyName, oldValue, newValue);
            }
        }

        public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
        }

        public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        }

        public void firePropertyChange(String propertyName, short oldValue, short newValue) {
        }

        public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        }

        public void firePropertyChange(String propertyName, long oldValue, long newValue) {
        }

        public void firePropertyChange(String propertyName, float oldValue, float newValue) {
        }

        public void firePropertyChange(String propertyName, double oldValue, double newValue) {
        }

        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }
    }

    /**
     * processingEvent guards both directions, so while one runs the other returns at once. A
     * programmatic selection therefore does not call navigation, and a navigation change made from
     * here is not pushed back into the list.
     */
    private class VentilationSelectionListener implements ListSelectionListener {

        private boolean processingEvent;

        private VentilationSelectionListener() {
        }

        private void setVentilationNameItemSelected(VentilationNameItem item) {
            if (processingEvent) {
                return;
            }
            processingEvent = true;
            // The true argument scrolls the row into view, and the change goes through
            // InternalListSelectionModel, so an unauthorized row is refused here too.
            ventilationNameItemJList.setSelectedValue(item, true);
            processingEvent = false;
        }

        public void valueChanged(ListSelectionEvent e) {
            if (processingEvent) {
                return;
            }
            processingEvent = true;
            VentilationNameItem item = (VentilationNameItem) ventilationNameItemJList.getSelectedValue();
            // A cleared selection gives null and changes nothing in navigation.
            if (item != null) {
                navigation.changeVentilationName(item.getVentilationName());
            }
            processingEvent = false;
        }
    }

    private class InternalConfListener implements ConfListener {

        /**
         * Only events naming "user.writemode.set" matter, since that option switches the filter
         * and the gray drawing, and one repaint is enough, hence the break.
         */
        public void confChanged(ConfEvent confEvent) {
            int length = confEvent.getParamNameCount();
            for (int i = 0; i < length; i++) {
                String paramName = confEvent.getParamName(i);
                if (paramName.equals("user.writemode.set")) {
                    repaint();
                    break;
                }
            }
        }

    }

    private class InternalListSelectionModel extends DefaultListSelectionModel {

        private InternalListSelectionModel() {
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        /**
         * In single-selection mode the row to select is index1. An unselectable row leaves the
         * previous selection untouched, so clicking a gray row does nothing.
         */
        public void setSelectionInterval(int index0, int index1) {
            boolean ok = isSelectable(index1);
            if (ok) {
                super.setSelectionInterval(index0, index1);
            }
        }
    }
}
