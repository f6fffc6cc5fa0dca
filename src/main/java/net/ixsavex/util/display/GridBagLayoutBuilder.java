package net.ixsavex.util.display;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Fills a container laid out by a GridBagLayout row by row. Unless constraints are given, every
 * call ends its row (gridwidth REMAINDER), so the next call starts a new one.
 * <p>
 * A labelled line takes three columns: the label in column 0, a ":" in column 1 and the
 * component from column 2 to the end of the row. A label that is a component (a radio button, a
 * check box) spans columns 0 and 1 and gets no colon, so the components of all lines stay
 * aligned. Extra width goes to the component column.
 * </p>
 * <p>
 * The builder can be pointed at another container (a tab, a sub-panel) with setCurrentContainer,
 * which returns the previous one so the caller can restore it. That container must have a
 * GridBagLayout. No row counter is kept: rows follow from the REMAINDER cells, so a container
 * may be emptied with removeAll and filled again.
 * </p>
 */
public class GridBagLayoutBuilder {

    private Container currentContainer;

    public GridBagLayoutBuilder(Container container) {
        this.currentContainer = container;
    }

    public Container getCurrentContainer() {
        return currentContainer;
    }

    /**
     * Makes container the target of later calls and returns the previous target.
     */
    public Container setCurrentContainer(Container container) {
        Container previous = this.currentContainer;
        this.currentContainer = container;
        return previous;
    }

    /**
     * Adds a full-width row at the component's preferred height.
     */
    public void addComponent(Component component) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = DisplaySwingUtils.getDefaultInsets();
        currentContainer.add(component, gbc);
    }

    /**
     * Adds a full-width row filling both directions; weighty is its share of the spare height.
     */
    public void addComponent(Component component, double weighty) {
        currentContainer.add(component, DisplaySwingUtils.getFillConstraints(weighty));
    }

    /**
     * Adds the component with the constraints as given.
     */
    public void addComponent(Component component, GridBagConstraints constraints) {
        currentContainer.add(component, constraints);
    }

    /**
     * Adds an empty row taking weighty of the spare height.
     */
    public void addGlue(double weighty) {
        addGlue(weighty, null);
    }

    /**
     * Adds an empty row taking weighty of the spare height, never smaller than minSize (a null
     * minSize means no minimum).
     */
    public void addGlue(double weighty, Dimension minSize) {
        Dimension min = (minSize != null) ? new Dimension(minSize) : new Dimension(0, 0);
        Box.Filler filler = new Box.Filler(min, new Dimension(min), new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = weighty;
        currentContainer.add(filler, gbc);
    }

    /**
     * Adds the component inside a scroll pane as a full-width row filling both directions.
     */
    public JScrollPane addScrollComponent(Component component, double weighty, Dimension preferredSize) {
        return addScrollComponent(component, DisplaySwingUtils.getFillConstraints(weighty), preferredSize);
    }

    /**
     * Adds the component inside a scroll pane with the constraints as given. A non-null
     * preferredSize becomes the scroll pane's preferred size.
     */
    public JScrollPane addScrollComponent(Component component, GridBagConstraints constraints, Dimension preferredSize) {
        JScrollPane scrollPane = new JScrollPane(component);
        if (preferredSize != null) {
            scrollPane.setPreferredSize(preferredSize);
        }
        currentContainer.add(scrollPane, constraints);
        return scrollPane;
    }

    /**
     * Adds a full-width read-only text, wrapped at word boundaries and shown like a label.
     * Explicit line breaks are kept.
     */
    public JTextArea addMultiLineLabel(String text) {
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setOpaque(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setBorder(BorderFactory.createEmptyBorder());
        if (UIManager.getFont("Label.font") != null) {
            textArea.setFont(UIManager.getFont("Label.font"));
        }
        // A width of its own before pack, or the wrapped text asks for one line only.
        textArea.setColumns(30);
        textArea.setSize(textArea.getPreferredSize().width, Short.MAX_VALUE);
        addComponent(textArea);
        return textArea;
    }

    /**
     * Adds a centred row of the buttons and returns its panel.
     */
    public JPanel addButtonPanel(JButton[] buttons) {
        JPanel panel = DisplaySwingUtils.createButtonPanel(buttons);
        currentContainer.add(panel, DisplaySwingUtils.getSimpleRemainderConstraints());
        return panel;
    }

    /**
     * Adds the ":" cell that follows a label on the current row.
     */
    public JLabel addColonLabel(int anchor) {
        JLabel colonLabel = new JLabel(":");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = anchor;
        gbc.insets = new Insets(2, 0, 2, 3);
        currentContainer.add(colonLabel, gbc);
        return colonLabel;
    }

    /**
     * Adds a line with a text label. With fullWidth the component stretches over the rest of the
     * row, otherwise it keeps its preferred width. A null component gives a label alone.
     */
    public LabelledLine addLabelledLine(String label, Component component, boolean fullWidth) {
        return addLine(new JLabel(label), true, component, 0, GridBagConstraints.WEST, toFill(fullWidth));
    }

    /**
     * Same as the text version with a component as label.
     */
    public LabelledLine addLabelledLine(Component label, Component component, boolean fullWidth) {
        return addLine(label, false, component, 0, GridBagConstraints.WEST, toFill(fullWidth));
    }

    /**
     * Adds a line with a text label; weighty is the line's share of the spare height (a negative
     * value means none) and fill is the GridBagConstraints fill of the component.
     */
    public LabelledLine addLabelledLine(String label, Component component, double weighty, int fill) {
        return addLine(new JLabel(label), true, component, weighty, GridBagConstraints.WEST, fill);
    }

    /**
     * Adds a line whose component fills its cell in both directions and takes weighty of the
     * spare height.
     */
    public LabelledLine addLabelledLine(Component label, Component component, double weighty) {
        return addLine(label, false, component, weighty, GridBagConstraints.WEST, GridBagConstraints.BOTH);
    }

    /**
     * Adds a line with the given share of the spare height, anchor of the label (a
     * GridBagConstraints anchor, e.g. NORTHWEST to keep it on top of a tall component) and fill of
     * the component.
     */
    public LabelledLine addLabelledLine(Component label, Component component, double weighty, int labelAnchor, int fill) {
        return addLine(label, false, component, weighty, labelAnchor, fill);
    }

    private LabelledLine addLine(Component label, boolean withColon, Component component, double weighty, int labelAnchor, int fill) {
        if (weighty < 0) {
            weighty = 0;
        }
        GridBagConstraints labelConstraints = DisplaySwingUtils.getLineLabelConstraints(labelAnchor, 0);
        JLabel colonLabel = null;
        if (withColon) {
            currentContainer.add(label, labelConstraints);
            colonLabel = new JLabel(":");
            GridBagConstraints colonConstraints = new GridBagConstraints();
            colonConstraints.anchor = labelAnchor;
            colonConstraints.insets = new Insets(2, 0, 2, 3);
            if (component == null) {
                colonConstraints.gridwidth = GridBagConstraints.REMAINDER;
                colonConstraints.anchor = GridBagConstraints.WEST;
            }
            currentContainer.add(colonLabel, colonConstraints);
        } else {
            if (component == null) {
                labelConstraints.gridwidth = GridBagConstraints.REMAINDER;
            } else {
                labelConstraints.gridwidth = 2;
            }
            currentContainer.add(label, labelConstraints);
        }
        if (component != null) {
            GridBagConstraints componentConstraints = new GridBagConstraints();
            componentConstraints.gridwidth = GridBagConstraints.REMAINDER;
            componentConstraints.anchor = GridBagConstraints.WEST;
            componentConstraints.fill = fill;
            componentConstraints.weightx = 1;
            componentConstraints.weighty = weighty;
            componentConstraints.insets = DisplaySwingUtils.getDefaultInsets();
            currentContainer.add(component, componentConstraints);
        }
        return new LabelledLine(label, colonLabel, component);
    }

    private static int toFill(boolean fullWidth) {
        if (fullWidth) {
            return GridBagConstraints.HORIZONTAL;
        } else {
            return GridBagConstraints.NONE;
        }
    }

}
