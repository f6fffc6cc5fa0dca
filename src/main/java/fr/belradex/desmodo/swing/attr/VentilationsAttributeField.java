/*
 * Offers a multi-selection list for choosing ventilations as an attribute value and reports each
 * selection change as an attribute event. addTo builds the list from the start attribute's values
 * and the session's ventilation list. It puts a "none" entry at index 0, an "all" entry at index 1
 * and every ventilation except the natural one from index 2 on, preselecting entries whose code or
 * URI string appears among the start values. A selection listener then calls checkChange, which
 * turns the current selection into an attribute removal, one of the two special attributes, or a
 * VENTILATIONS_KEY attribute holding URI strings.
 */
package fr.belradex.desmodo.swing.attr;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.renderers.RendererUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.atlas.wrapper.VentilationNameItem;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.LabelledLine;

class VentilationsAttributeField extends AttributeField {

    private LabelledLine labelledLine;
    private JList jList;
    private Session session;
    private DesmodoConf desmodoConf;
    /**
     * Indices that were preselected when addTo built the list from the start attribute.
     */
    private Set<Integer> startIndexSet = new HashSet<Integer>();

    VentilationsAttributeField(AttributeDef attributeDef, Session session, DesmodoConf desmodoConf) {
        super(attributeDef);
        this.session = session;
        this.desmodoConf = desmodoConf;
    }

    /**
     * labelledLine is only set in addTo, so this needs addTo to have run first.
     */
    public void setEnabled(boolean enabled) {
        labelledLine.setEnabled(enabled);
    }

    public Component getFocusComponent() {
        return jList;
    }

    public void addTo(GridBagLayoutBuilder gridBagLayout) {
        // The start attribute's values are gathered into a set so each list entry can be tested
        // for preselection; with no start attribute the set stays empty and nothing is
        // preselected.
        Attribute startAttr = getStartAttribute();
        Set set = new HashSet();
        if (startAttr != null) {
            int size = startAttr.getValueCount();
            for (int i = 0; i < size; i++) {
                set.add(startAttr.getValue(i));
            }
        }
        List<Object> valueList = new ArrayList<Object>();
        List<Integer> selectedValueList = new ArrayList<Integer>();
        // The two special entries are always placed first, so index 0 means none and index 1 means
        // all, and checkChange relies on them coming before any ventilation.
        SpecialItem noneItem = new SpecialItem("_none", getLibelleString("val_ventilations_none"));
        if (set.contains("_none")) {
            selectedValueList.add(0);
        }
        valueList.add(noneItem);
        SpecialItem allItem = new SpecialItem("_all", getLibelleString("val_ventilations_all"));
        if (set.contains("_all")) {
            selectedValueList.add(1);
        }
        valueList.add(allItem);
        ListModel listModel = session.getVentilationNameItemManager().getVentilationNameItemListModel();
        // Ventilation entries start at index 2, and the counter only advances for entries actually
        // added, so skipping the natural ventilation leaves no gap; for example, with start values
        // "_all" and the URI of the second non-natural ventilation, the preselected indices are 1
        // and 3.
        int ventilationIndex = 2;
        for (int i = 0, size = listModel.getSize(); i < size; i++) {
            VentilationNameItem item = (VentilationNameItem) listModel.getElementAt(i);
            VentilationName ventilationName = item.getVentilationName();
            if (!ventilationName.equals(VentilationUtils.VENTILATION_NATURELLE)) {
                if (set.contains(ventilationName.toUriString())) {
                    selectedValueList.add(ventilationIndex);
                }
                valueList.add(item);
                ventilationIndex++;
            }
        }
        jList = new JList(valueList.toArray(new Object[valueList.size()]));
        jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        int selectedValueSize = selectedValueList.size();
        // The list only gets a selection when at least one entry matched a start value.
        if (selectedValueSize > 0) {
            startIndexSet.addAll(selectedValueList);
            int[] selectedTab = new int[selectedValueSize];
            for (int i = 0; i < selectedValueSize; i++) {
                selectedTab[i] = selectedValueList.get(i);
            }
            jList.setSelectedIndices(selectedTab);

        }
        jList.setVisibleRowCount(5);
        jList.setCellRenderer(new VentilationCellRenderer(desmodoConf.getFont("ui.font")));
        // The listener is added after the preselection, so building the list fires no attribute
        // change.
        jList.addListSelectionListener(new VentilationSelectionListener());
        JScrollPane ventilathionJScrollPane = new JScrollPane(jList);
        // The scroll bars are kept out of the focus cycle so that keyboard focus goes straight to
        // the list.
        ventilathionJScrollPane.getVerticalScrollBar().setFocusable(false);
        ventilathionJScrollPane.getHorizontalScrollBar().setFocusable(false);
        labelledLine = gridBagLayout.addLabelledLine(new JLabel(getLabelText()), ventilathionJScrollPane, 1.0, 18, 0);
    }

    private void checkChange() {
        // getSelectedValues returns entries in increasing index order, so a selected special entry
        // is met before any ventilation.
        Object[] values = jList.getSelectedValues();
        int length = values.length;
        // An empty selection removes the attribute instead of storing an empty value.
        if (length == 0) {
            fireAttributeRemoved();
        } else {
            for (int i = 0; i < length; i++) {
                Object value = values[i];
                // The first special entry found decides the result and the rest of the selection
                // is ignored: indices 0 and 3 give NONE_VENTILATIONS, and indices 0 and 1 also
                // give NONE_VENTILATIONS because index 0 comes first.
                if (value instanceof SpecialItem) {
                    String itemName = ((SpecialItem) value).getName();
                    if (itemName.equals("_none")) {
                        fireAttributeChanged(AtlasAttributes.NONE_VENTILATIONS);
                    } else if (itemName.equals("_all")) {
                        fireAttributeChanged(AtlasAttributes.ALL_VENTILATIONS);
                    }
                    return;
                }
            }
            // This point is only reached when every selected value is a ventilation entry, so the
            // casts below hold; the attribute lists their URI strings in list order.
            AttributeBuilder attributeBuilder = new AttributeBuilder(AtlasAttributes.VENTILATIONS_KEY);
            for (int i = 0; i < length; i++) {
                attributeBuilder.addValue(((VentilationNameItem) values[i]).getVentilationName().toUriString());
            }
            fireAttributeChanged(attributeBuilder.toAttribute());
        }
    }

    /**
     * List entry for the none and all choices: name is the code matched against the start values
     * and in checkChange, and text is the localized label shown through toString.
     */
    private static class SpecialItem {

        private String name;
        private String text;

        private SpecialItem(String name, String text) {
            this.name = name;
            this.text = text;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return text;
        }

    }


    /**
     * Draws special entries as plain text with fixed colours and hands ventilation entries to
     * RendererUtils for their icon and colours. One instance is reused as a stamp for every cell,
     * so the overrides below drop layout, repaint and most property-change work.
     */
    private class VentilationCellRenderer extends JLabel implements ListCellRenderer {

        private VentilationCellRenderer(Font font) {
            setOpaque(true);
            setFont(font);
        }

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            if (value instanceof SpecialItem) {
                setText(value.toString());
                // The icon is cleared because the same label may just have drawn a ventilation
                // entry that had one.
                setIcon(null);
                if (isSelected) {
                    setForeground(Color.WHITE);
                    setBackground(Color.BLUE);
                } else {
                    setForeground(Color.BLACK);
                    setBackground(Color.WHITE);
                }
                return this;
            }
            VentilationNameItem ventilationNameItem = (VentilationNameItem) value;
            RendererUtils.seVentilationIcon(this, ventilationNameItem, isSelected);
            setText(ventilationNameItem.toString());
            RendererUtils.setColorSkin(this, ventilationNameItem, isSelected);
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

        /**
         * Only "text" changes are passed on; every other object-valued property change is dropped.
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


    /**
     * Reacts to every selection change, so each click or keyboard move in the list produces an
     * attribute event.
     */
    private class VentilationSelectionListener implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent event) {
            checkChange();
        }

    }

}
