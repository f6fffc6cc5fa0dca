/*
 * Radio button for choosing a link type, with its label taken from the configuration and its icon
 * and text colour following its selection state. The type string is stored as the component name.
 * The inner listener reads that name to build a normal icon and a selected icon, then swaps icon
 * and foreground on each change event. The two colour setters rebuild both icons through the same
 * listener.
 */
package fr.belradex.desmodo.swing;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.ixsavex.atlas.display.icons.AmontIcon;
import net.ixsavex.atlas.display.icons.AvalIcon;
import net.ixsavex.atlas.display.icons.EgalIcon;
import net.ixsavex.atlas.display.icons.LienIcon;

public class LienRadioButton extends JRadioButton {

    public final static String LIENSTRUCTUREL = "lienstructurel";
    public final static String LIENHIERARCHIQUE_AVAL = "lienhierarchique_aval";
    public final static String LIENHIERARCHIQUE_AMONT = "lienhierarchique_amont";
    public final static String LIENSYMETRIQUE = "liensymetrique";
    public final static String DOUBLELIENSYMETRIQUE = "doubleliensymetrique";
    public final static String DOUBLELIENHIERARCHIQUE_AVAL = "doublelienhierarchique_aval";
    private Color selectionBackgroundColor = Color.YELLOW;
    private Color selectionBorderColor = Color.RED;
    private ButtonChangeListener listener;

    /**
     * setName must run before the listener is created, because the listener's constructor reads
     * getName to choose the icons. The colour fields already hold their defaults here, because
     * field initializers run before this body.
     */
    public LienRadioButton(String type, DesmodoConf conf) {
        super(conf.locFenetre("lientype_" + type));
        setName(type);
        listener = new ButtonChangeListener();
        addChangeListener(listener);
    }

    public void setSelectionBackgroundColor(Color backgroundColor) {
        this.selectionBackgroundColor = backgroundColor;
        // Only the stored icons are rebuilt; the icon on screen changes at the next change event.
        listener.init();
    }

    public void setSelectionBorderColor(Color borderColor) {
        this.selectionBorderColor = borderColor;
        listener.init();
    }

    private class ButtonChangeListener implements ChangeListener {

        private Icon normalIcon;
        private Icon selectedIcon;
        private Color inactiveColor = Color.BLACK;

        private ButtonChangeListener() {
            init();
            // Taken once from the button's starting foreground and restored each time the button
            // is deselected.
            inactiveColor = getForeground();
            setIcon(normalIcon);
        }

        private void init() {
            String name = getName();
            normalIcon = getIcon(name, false);
            selectedIcon = getIcon(name, true);

        }

        @Override
        public void stateChanged(ChangeEvent event) {
            // Rollover and press also fire change events, so changeIcon often reapplies the same
            // state; it sets the same values each time.
            changeIcon();
        }

        private void changeIcon() {
            if (isSelected()) {
                // Selected text is always red, whatever selectionBorderColor holds.
                setForeground(Color.RED);
                setIcon(selectedIcon);
            } else {
                setForeground(inactiveColor);
                setIcon(normalIcon);
            }
        }

        private Icon getIcon(String name, boolean isSelected) {
            LienIcon icon = null;
            // Both symmetric types share EgalIcon. Every name other than these and
            // LIENHIERARCHIQUE_AMONT, including LIENSTRUCTUREL and unknown names, gets AvalIcon.
            if (name.equals(LIENSYMETRIQUE)) {
                icon = new EgalIcon();
            } else if (name.equals(DOUBLELIENSYMETRIQUE)) {
                icon = new EgalIcon();
            } else if (name.equals(LIENHIERARCHIQUE_AMONT)) {
                icon = new AmontIcon();
            } else {
                icon = new AvalIcon();
            }
            // Unselected icons always have a white fill and a black border; only selected icons
            // use the configurable colours. Both kinds get a 1-pixel border and 1-pixel padding.
            Color bg = (isSelected) ? selectionBackgroundColor : Color.WHITE;
            Color border = (isSelected) ? selectionBorderColor : Color.BLACK;
            icon.setBackgroundColor(bg);
            icon.setBorder(1, border);
            icon.setPadding(1);
            return icon;
        }
    }
}
