package net.ixsavex.util.display;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.ixsavex.util.display.dialogs.DialogUtils;

/**
 * The cells of one labelled line built by GridBagLayoutBuilder: the label (a JLabel or any
 * component such as a radio button), the colon after a text label, and the component. The
 * colon and the component may be null.
 */
public class LabelledLine {

    private final Component label;
    private final JLabel colonLabel;
    private final Component component;

    public LabelledLine(Component label, JLabel colonLabel, Component component) {
        this.label = label;
        this.colonLabel = colonLabel;
        this.component = component;
    }

    public Component getLabel() {
        return label;
    }

    public JLabel getColonLabel() {
        return colonLabel;
    }

    public Component getComponent() {
        return component;
    }

    /**
     * Enables or disables every cell of the line. For a JScrollPane, the scroll bars and the
     * viewed component follow too.
     */
    public void setEnabled(boolean enabled) {
        if (label != null) {
            label.setEnabled(enabled);
        }
        if (colonLabel != null) {
            colonLabel.setEnabled(enabled);
        }
        if (component != null) {
            component.setEnabled(enabled);
            if (component instanceof JScrollPane) {
                DialogUtils.setEnabled((JScrollPane) component, enabled);
            }
        }
    }

}
