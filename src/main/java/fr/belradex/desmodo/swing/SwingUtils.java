/*
 * Static helpers that build Swing components styled from a DesmodoConf, mostly from its default
 * colour skin and its "ui.font" font. The class also holds small private renderers, a border, an
 * empty combo model and a browse-button listener. The browse listener links a PathLabelledLine's
 * text field to a DesmodoFileChooser: each click works out a start directory from the field's
 * current text and writes the chosen path back. selectLastFamille restores a combo selection from
 * a code stored in the session configuration.
 */
package fr.belradex.desmodo.swing;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.conf.DesmodoConfUtils;
import fr.belradex.desmodo.swing.renderers.ColorLibelleItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.GroupeItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.LibelleItemCellRenderer;
import fr.belradex.desmodo.swing.renderers.NumeroLibelleItemCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.event.ListDataListener;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.sourceforge.mlf.metouia.MetouiaLookAndFeel;

public class SwingUtils implements SessionConfKeys, DesmodoConfKeys {

    /**
     * The private constructor prevents instances, so every member is used statically.
     */
    private SwingUtils() {
    }

    /**
     * Ajoute à pathLabelledLine un écouteur de l'action d'un clic sur le bouton BrowseButton.
     * <p>textField est le composant JTextField du PathLabelledLine et est mis à jour.</p>
     * <p>Si le textField est non vide et contient un chemin vers un Directory, le File actuel
     * du FileChooser est positionné sur ce Directory. </p>
     * <p>S'il contient un nom de fichier, positionne le répertoire correspondant. </p>
     * <p>Si la valeur du  textField est vide, le répertoire user.workingdir </p>
     */
    public static void addBrowseListener(PathLabelledLine pathLabelledLine, short filterType, Window parentWindow, DesmodoConf conf) {
        // The listener keeps the text field itself, so it works out the start directory again from
        // the field's text on every click.
        BrowseListener listener = new BrowseListener(pathLabelledLine.getJTextField(), filterType, parentWindow, conf);
        pathLabelledLine.getBrowseButton().addActionListener(listener);
    }

    public static JComboBox createComboBox(DesmodoConf conf, Object[] elements) {
        JComboBox comboBox = new JComboBox(elements);
        // Unlike the other factories, this one sets only the font; the colours stay those of the
        // look and feel.
        comboBox.setFont(conf.getFont("ui.font"));
        return comboBox;
    }

    public static JComboBox createGroupeItemComboBox(DesmodoConf conf) {
        JComboBox comboBox = new JComboBox();
        ColorSkin colorSkin = conf.getDefaultColorSkin();
        comboBox.setBackground(colorSkin.getBackgroundColor());
        comboBox.setForeground(colorSkin.getTextColor());
        // The combo starts with no items; the skin's colours and the UI font are applied before
        // any items are added.
        comboBox.setRenderer(new GroupeItemCellRenderer(conf.getFont("ui.font"), true));
        return comboBox;
    }

    public static JComboBox createLibelleItemComboBox(DesmodoConf conf, boolean isColorByType) {
        JComboBox comboBox = new JComboBox();
        ColorSkin colorSkin = conf.getDefaultColorSkin();
        comboBox.setBackground(colorSkin.getBackgroundColor());
        comboBox.setForeground(colorSkin.getTextColor());
        LibelleItemCellRenderer renderer = null;
        // true selects NumeroLibelleItemCellRenderer and false selects
        // ColorLibelleItemCellRenderer; both get the UI font and true as their second argument.
        if (isColorByType) {
            renderer = new NumeroLibelleItemCellRenderer(conf.getFont("ui.font"), true);
        } else {
            renderer = new ColorLibelleItemCellRenderer(conf.getFont("ui.font"), true);
        }
        comboBox.setRenderer(renderer);
        return comboBox;
    }

    public static JList createList(DesmodoConf conf, Object[] listData, Icon icon) {
        JList list = new JList(listData);
        ColorSkin colorSkin = conf.getDefaultColorSkin();
        list.setBackground(colorSkin.getBackgroundColor());
        list.setForeground(colorSkin.getTextColor());
        // All rows share one renderer, so every row shows the same icon next to its toString text.
        list.setCellRenderer(new IconCellRenderer(conf, icon));
        return list;
    }

    public static JList createLibelleItemList(DesmodoConf conf, boolean isColorByType) {
        JList list = new JList();
        ColorSkin colorSkin = conf.getDefaultColorSkin();
        list.setBackground(colorSkin.getBackgroundColor());
        list.setForeground(colorSkin.getTextColor());
        LibelleItemCellRenderer renderer = null;
        // Same renderer choice as in createLibelleItemComboBox, applied to a list.
        if (isColorByType) {
            renderer = new NumeroLibelleItemCellRenderer(conf.getFont("ui.font"), true);
        } else {
            renderer = new ColorLibelleItemCellRenderer(conf.getFont("ui.font"), true);
        }
        list.setCellRenderer(renderer);
        return list;
    }

    public static JList createGroupeItemList(DesmodoConf conf) {
        JList list = new JList();
        ColorSkin colorSkin = conf.getDefaultColorSkin();
        list.setBackground(colorSkin.getBackgroundColor());
        list.setForeground(colorSkin.getTextColor());
        list.setCellRenderer(new GroupeItemCellRenderer(conf.getFont("ui.font"), true));
        return list;
    }

    public static ListCellRenderer getDisableListCellRenderer(Font font, boolean opaque) {
        return new DisableCellRenderer(font, opaque);
    }

    /**
     * Renvoie un Border rectangulaire de couleur rectColor avec le padding insets.
     */
    public static Border getRectangleBorder(Color rectColor, Insets insets) {
        // getBorderInsets returns this same Insets object, so changing it later changes the
        // border's padding.
        return new RectangleBorder(rectColor, insets);
    }

    public static ComboBoxModel getEmptyComboBoxModel() {
        // A new model on each call; it never holds items.
        return new EmptyComboBoxModel();
    }

    public static void selectLastFamille(JComboBox familleComboBox, Session session) {
        ComboBoxModel model = familleComboBox.getModel();
        boolean found = false;
        // A value of -1 means no code is stored; the search is then skipped and index 0 is
        // selected.
        int lastFamilleCode = session.getSessionConf().getInteger("trans.lastfamille.code");
        if (lastFamilleCode != -1) {
            for (int i = 0; i < model.getSize(); i++) {
                // Elements must be GroupeItem, or the cast throws ClassCastException.
                GroupeItem groupeItem = (GroupeItem) model.getElementAt(i);
                if (groupeItem.getTermeInAtlasCode() == lastFamilleCode) {
                    familleComboBox.setSelectedIndex(i);
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            // Reached when no code is stored or no item matches. With an empty model, JComboBox
            // rejects index 0 with an IllegalArgumentException.
            familleComboBox.setSelectedIndex(0);
        }
    }


    /**
     * Action listener of the browse button. It keeps no chooser between clicks and builds a fresh
     * DesmodoFileChooser each time.
     */
    private static class BrowseListener implements ActionListener {

        private JTextField textField;
        private short type;
        private DesmodoConf desmodoConf;
        private Window owner;

        private BrowseListener(JTextField textField, short type, Window owner, DesmodoConf desmodoConf) {
            this.textField = textField;
            this.type = type;
            this.desmodoConf = desmodoConf;
            this.owner = owner;
        }

        /**
         * Tries three places in order: the text itself if it is an existing directory, the text's
         * parent if that parent exists, and the configured user.workingdir. For example,
         * "/data/maps/a.dsmd" naming an existing file gives "/data/maps". Empty text gives a File
         * that does not exist and has no parent, so the result is user.workingdir.
         */
        private File getCurrentDirectory() {
            File textFile = new File(textField.getText().trim());
            if (textFile.exists()) {
                if (textFile.isDirectory()) {
                    return textFile;
                }
            }
            File parentFile = textFile.getParentFile();
            if (parentFile != null) {
                if (parentFile.exists()) {
                    return parentFile;
                }
            }
            return desmodoConf.getDirectory("user.workingdir");
        }

        public void actionPerformed(ActionEvent evt) {
            File currentDirectory = getCurrentDirectory();
            // The title is the cleaned, localized text of the save-as command, whatever the filter
            // type.
            String dialogTitle = DesmodoConfUtils.cleanCommandString(desmodoConf.locCommand("cmd_saveas"));
            DesmodoFileChooser fileChooser = new DesmodoFileChooser(dialogTitle, type, currentDirectory.getPath());
            // The approve button label comes from GridBagLayoutDialog's localization, not from
            // desmodoConf.
            String buttonLabel = GridBagLayoutDialog.localize("button_select");
            int retour = fileChooser.showDialog(owner, buttonLabel);
            // Cancel or close leaves the field unchanged. On approval, the raw selected path is
            // written, so no filter extension is added the way getCorrectedFile would add it.
            if (retour == JFileChooser.APPROVE_OPTION) {
                textField.setText(fileChooser.getSelectedFile().getPath());
            }
        }
    }


    /**
     * Model that is always empty. Listeners are not kept because the contents never change, and
     * setSelectedItem is ignored, so getSelectedItem always returns null.
     */
    private static class EmptyComboBoxModel implements ComboBoxModel {

        public void addListDataListener(ListDataListener listener) {
        }

        public Object getElementAt(int index) {
            return null;
        }

        public int getSize() {
            return 0;
        }

        public void removeListDataListener(ListDataListener listener) {
        }

        public Object getSelectedItem() {
            return null;
        }

        public void setSelectedItem(Object o) {
        }
    }


    private static class RectangleBorder implements Border {

        private Insets insets;
        private Color rectColor;

        private RectangleBorder(Color rectColor, Insets insets) {
            this.rectColor = rectColor;
            this.insets = insets;
        }

        public Insets getBorderInsets(Component c) {
            return insets;
        }

        public boolean isBorderOpaque() {
            // Only a one-pixel outline is painted, so the border reports itself as not opaque.
            return false;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(rectColor);
            // drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline
            // inside the bounds; a 100 by 20 area is drawn from x to x + 99.
            g.drawRect(x, y, width - 1, height - 1);
        }
    }


    /**
     * Renderer that shows every row in the Metouia menu's disabled colours and ignores selection
     * and focus.
     */
    private static class DisableCellRenderer extends JLabel implements ListCellRenderer {

        private DisableCellRenderer(Font font, boolean opaque) {
            super();
            setFont(font);
            setOpaque(opaque);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // value must not be null, because toString is called on it.
            setText(value.toString());
            this.setForeground(MetouiaLookAndFeel.getMenuDisabledForeground());
            this.setBackground(MetouiaLookAndFeel.getMenuBackground());
            // The list itself is also recoloured on every render, so the area outside the cells
            // takes the same menu background.
            list.setBackground(MetouiaLookAndFeel.getMenuBackground());
            return this;
        }
    }


    /**
     * JLabel avec une icône et affichera le toString de l'Object passé comme élément de la liste.
     * On suppose que tous les éléments ont le même renderer.
     */
    private static class IconCellRenderer extends JLabel implements ListCellRenderer {

        /**
         * Colours, font and icon are set once here, so selected rows look the same as the other
         * rows.
         */
        private IconCellRenderer(DesmodoConf conf, Icon icon) {
            super();
            ColorSkin colorSkin = conf.getDefaultColorSkin();
            this.setBackground(colorSkin.getBackgroundColor());
            this.setForeground(colorSkin.getTextColor());
            this.setOpaque(true);
            this.setIcon(icon);
            this.setFont(conf.getFont("ui.font"));
        }

        /**
         * Only the text changes per row; isSelected and cellHasFocus are not used.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            setText(value.toString());
            return this;
        }

        /**
         * The component is only used to stamp cells, so layout and repaint requests are dropped,
         * as in Swing's DefaultListCellRenderer.
         */
        @Override
        public void validate() {
        }

        @Override
        public void revalidate() {
        }

        @Override
        public void repaint(long tm, int x, int y, int width, int height) {
        }

        @Override
        public void repaint(Rectangle r) {
        }

        /**
         * Only "text" changes are passed on, which lets the label UI update its HTML view when a
         * value's text starts with <html>. Every other object-valued property change is dropped.
         */
        @Override
        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            if (propertyName.equals("text")) {
                super.firePropertyChange(propertyName, oldValue, newValue);
            }
        }

        /**
         * The primitive overloads drop every change, since none of them carries the text.
         */
        @Override
        public void firePropertyChange(String propertyName, byte oldValue, byte newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, char oldValue, char newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, short oldValue, short newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, int oldValue, int newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, long oldValue, long newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, float oldValue, float newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, double oldValue, double newValue) {
        }

        @Override
        public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        }
    }
}
