/*
 * Edits a single ventilation attribute with a non-editable combo box. Its first entry is a
 * placeholder for no value, followed by the session's ventilations except the natural one.
 * Selecting an entry reports its URI string through the base class, the placeholder reports
 * removal, and the foreground then shows the state. startSelectedIndex, found while filling the
 * combo, is shared with the renderer, which draws entries other than the start one in blue to mark
 * them as a change.
 */
package fr.belradex.desmodo.swing.attr;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.renderers.RendererUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.text.CleanedString;

class VentilationAttributeField extends AttributeField {

    /**
     * Placeholder at combo index 0; checkChange and the renderer recognise it by its being a
     * String rather than a VentilationNameItem.
     */
    private static final String NULL_STRING = "---";
    private LabelledLine labelledLine;
    private JComboBox comboBox;
    private Session session;
    private DesmodoConf desmodoConf;
    /**
     * Combo index of the start value; stays 0, the placeholder, when there is no start attribute
     * or its URI matches no listed ventilation.
     */
    private int startSelectedIndex = 0;

    VentilationAttributeField(AttributeDef attributeDef, Session session, DesmodoConf desmodoConf) {
        super(attributeDef);
        this.session = session;
        this.desmodoConf = desmodoConf;
    }

    public void setEnabled(boolean enabled) {
        labelledLine.setEnabled(enabled);
    }

    public Component getFocusComponent() {
        return comboBox;
    }

    public void addTo(GridBagLayoutBuilder gridBagLayoutBuilder) {
        Attribute attr = getStartAttribute();
        String controlValue = "";
        if (attr != null) {
            controlValue = attr.getValue(0);
        }
        comboBox = new JComboBox();
        comboBox.setEditable(false);
        comboBox.addItem(NULL_STRING);
        ListModel ventilationNameItemListModel = session.getVentilationNameItemManager().getVentilationNameItemListModel();
        int length = ventilationNameItemListModel.getSize();
        // Starts at 1 because the placeholder holds index 0, and advances only for listed items.
        // Example: model [A, natural, B] with B's URI as start gives items ---, A, B and
        // startSelectedIndex 2.
        int comboIndex = 1;
        for (int i = 0; i < length; i++) {
            VentilationNameItem ventilationNameItem = (VentilationNameItem) ventilationNameItemListModel.getElementAt(i);
            VentilationName ventilationName = ventilationNameItem.getVentilationName();
            if (!ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE)) {
                if (ventilationName.toUriString().equals(controlValue)) {
                    startSelectedIndex = comboIndex;
                }
                comboIndex++;
                comboBox.addItem(ventilationNameItem);
            }
        }
        // Selected before the action listener is added, so the initial selection reports nothing.
        comboBox.setSelectedIndex(startSelectedIndex);
        comboBox.setBackground(Color.WHITE);
        comboBox.setForeground(Color.BLACK);
        comboBox.setRenderer(new VentilationCellRenderer(desmodoConf.getFont("ui.font")));
        comboBox.addActionListener(new ComboBoxActionListener());
        labelledLine = gridBagLayoutBuilder.addLabelledLine(getLabelText(), comboBox, true);
    }

    /**
     * Only the placeholder or a real ventilation can be selected, so this path never reaches
     * ERROR. Choosing the placeholder with a start value reports attributeChange with null;
     * choosing the start item again reports a cancel.
     */
    private void checkChange() {
        Object obj = comboBox.getSelectedItem();
        if (obj instanceof String) {
            fireAttributeRemoved();
            testState();
            return;
        }
        VentilationNameItem ventilationNameItem = (VentilationNameItem) obj;
        CleanedString value = CleanedString.newInstance(ventilationNameItem.getVentilationName().toUriString());
        Attribute attribute = AttributeBuilder.toAttribute(getAttributeKey(), value);
        fireAttributeChanged(attribute);
        testState();
    }

    private void testState() {
        switch (getChangeState()) {
            case AttributeField.ERROR_STATE:
                comboBox.setForeground(Color.RED);
                break;
            case AttributeField.NOCHANGE_STATE:
                comboBox.setForeground(Color.BLACK);
                break;
            case AttributeField.CHANGE_STATE:
                comboBox.setForeground(Color.BLUE);
                break;
        }
    }

    private class ComboBoxActionListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            checkChange();
        }

    }


    /**
     * A single label stamped for every cell; the empty overrides below skip the layout, repaint
     * and property-change work that would otherwise run for each painted cell, as Swing's
     * DefaultListCellRenderer does.
     */
    private class VentilationCellRenderer extends JLabel implements ListCellRenderer {

        private VentilationCellRenderer(Font font) {
            setOpaque(true);
            setFont(font);
        }

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // Placeholder: black when it is the start selection, blue when choosing it would
            // remove the start value.
            if (value instanceof String) {
                setText(value.toString());
                setIcon(null);
                if (isSelected) {
                    setForeground(Color.WHITE);
                    setBackground(Color.BLUE);
                } else {
                    if (startSelectedIndex == 0) {
                        setForeground(Color.BLACK);
                    } else {
                        setForeground(Color.BLUE);
                    }
                    setBackground(Color.WHITE);
                }
                return this;
            }
            VentilationNameItem ventilationNameItem = (VentilationNameItem) value;
            RendererUtils.seVentilationIcon(this, ventilationNameItem, isSelected);
            setText(ventilationNameItem.toString());
            RendererUtils.setColorSkin(this, ventilationNameItem, isSelected);
            // Unselected entries other than the start one are drawn blue, marking them as a
            // change; the start entry and the selected one keep the colors set by RendererUtils.
            if ((!isSelected) && (index != startSelectedIndex)) {
                setForeground(Color.BLUE);
            }
            return this;
        }

        public void validate() {
        }

        public void revalidate() {
        }

        public void repaint(long tm, int x, int y, int width, int height) {
        }

        public void repaint(Rectangle r) {
        }

        // Only the "text" property change is propagated.
        protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
            if (propertyName.equals("text")) {
                super.firePropertyChange(propertyName, oldValue, newValue);
            }
        }

        public void firePropertyChange(String str, byte a, byte b) {
        }

        public void firePropertyChange(String str, char a, char b) {
        }

        public void firePropertyChange(String str, short a, short b) {
        }

        public void firePropertyChange(String str, int a, int b) {
        }

        public void firePropertyChange(String str, long a, long b) {
        }

        public void firePropertyChange(String str, float a, float b) {
        }

        public void firePropertyChange(String str, double a, double b) {
        }

        public void firePropertyChange(String str, boolean a, boolean b) {
        }

    }


}
