/*
 * Base label renderer for LibelleItem values in a JList. getListCellRendererComponent hands each
 * item to setLibelleItem, which asks the subclass for an icon through the abstract setIcon, then
 * sets the text and the colours of the item's GroupeItem skin. Layout, repaint and most
 * property-change calls are overridden to do nothing, because the label is only stamped onto the
 * list rather than living in the component tree.
 */
package fr.belradex.desmodo.swing.renderers;

import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import net.ixsavex.atlas.wrapper.LibelleItem;
import net.ixsavex.util.awt.ColorSkin;

public abstract class LibelleItemCellRenderer extends JLabel implements ListCellRenderer   {

    
    
    public LibelleItemCellRenderer(Font font, boolean isOpaque) {
        setOpaque(isOpaque);
        setFont(font);
    } 


    /**
     * A value that is not a LibelleItem shows its toString but keeps the previous icon and
     * colours. A null value changes nothing at all.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (!(value instanceof LibelleItem)) {
            if (value != null) {
                setText(value.toString());
            }
            return this;
        }
        LibelleItem libelleItem = (LibelleItem) value;
        if (libelleItem != null) {
            setLibelleItem(libelleItem, isSelected);
        }
        return this;
    }

    
    /**
     * The icon is set before the text. The colour skin always comes from the owning GroupeItem, so
     * getGroupeItem must not return null.
     */
    public void setLibelleItem(LibelleItem libelleItem, boolean selected) {
        setIcon(libelleItem, selected);
        setText(libelleItem.toString());
        setColorSkin(libelleItem.getGroupeItem().getColorSkin(), selected);
    }


    private void setColorSkin(ColorSkin colorSkin, boolean selected) {
        setBackground(selected ? colorSkin.getSelectedBackgroundColor() : colorSkin.getBackgroundColor());
        setForeground(selected ? colorSkin.getSelectedTextColor() : colorSkin.getTextColor());
    }

    /**
     * This overloads JLabel.setIcon(Icon). Subclasses compute an Icon from the item and pass it to
     * that setter, or pass null to clear it.
     */
    public abstract void setIcon(LibelleItem libelleItem, boolean selected);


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
     * Only text changes are passed on to JLabel. Every other object-valued property event is
     * dropped, as are all the primitive-valued ones below.
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName == "text") {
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
