/*
 * Renders VentilationNameItem values as a label in JList and JTable cells. List cells get an icon
 * from RendererUtils.seVentilationIcon, and table cells get none. Both then go through commonSet
 * for text, colours and a font that is italic only for the natural ventilation. One instance is
 * restamped for every cell, and layout, repaint and most property-change calls are disabled.
 */
package fr.belradex.desmodo.swing.renderers;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.awt.ColorSkin;

public class VentilationNameItemCellRenderer extends JLabel implements ListCellRenderer, TableCellRenderer {

    
    /**
     * Both fonts are fixed at construction. commonSet picks one of them for every cell, so the
     * font chosen for one cell never carries over to the next.
     */
    private Font uiFont;
    private Font italicUiFont;
    

    public VentilationNameItemCellRenderer(Font font, boolean isOpaque) {
        setOpaque(isOpaque);
        setFont(font);
        this.uiFont = font;
        this.italicUiFont = font.deriveFont(Font.ITALIC);
    }

    
    public void setVentilationNameItem(VentilationNameItem vni, boolean selected) {
        RendererUtils.seVentilationIcon(this, vni, selected);
        commonSet(vni, selected);
    }

    
    /**
     * A value that is not a VentilationNameItem shows its toString and keeps the previous icon,
     * colours and font. A null value changes nothing at all.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (!(value instanceof VentilationNameItem)) {
            if (value != null) {
                setText(value.toString());
            }
            return this;
        }
        VentilationNameItem vni = (VentilationNameItem) value;
        if (vni != null) {
            setVentilationNameItem(vni, isSelected);
        }
        return this;
    }


    /**
     * The value is cast without a check, so each cell must hold a non-null VentilationNameItem.
     * The icon is cleared before commonSet applies the text, colours and font.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {
        VentilationNameItem vni = (VentilationNameItem) value;
        setIcon(null);
        setText(vni.toString());
        setColorSkin(vni.getColorSkin(), isSelected);
        commonSet(vni, isSelected);
        return this;
    }


    /**
     * Both branches set a font because the label is shared. Without the reset to uiFont, every row
     * after the first natural ventilation would stay italic.
     */
    private void commonSet(VentilationNameItem vni, boolean selected) {
        setText(vni.toString());
        setColorSkin(vni.getColorSkin(), selected);
        if (vni.getVentilationName().equals(VentilationUtils.VENTILATION_NATURELLE)) {
            setFont(italicUiFont);
        } else {
            setFont(uiFont);
        }
    }


    private void setColorSkin(ColorSkin colorSkin, boolean selected) {
        setBackground(selected ? colorSkin.getSelectedBackgroundColor() : colorSkin.getBackgroundColor());
        setForeground(selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor());
    }


    /**
     * These empty overrides skip layout and repaint work, since the label is painted once per cell
     * as a stamp.
     */
    public void validate() {
    }


    public void revalidate() {
    }


    public void repaint(long tm, int x, int y, int width, int height) {
    }


    public void repaint(Rectangle r) {
    }


    /**
     * Only text change events reach JLabel. All other events are dropped, as is every
     * primitive-valued overload below.
     */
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
