/*
 * Builds the text-entry block shared by the import and mass-edit dialogs: a scrollable text area,
 * followed by a small panel holding a paste button and a line-wrap toggle. addImportTextArea adds
 * the scroll pane to the caller's GridBagLayoutBuilder, then initTextButton points the builder at
 * a new button panel, fills it, points it back at the previous container and adds the panel below
 * the text area. The wrap toggle writes back the same configuration key that addImportTextArea
 * reads to choose the initial wrap state.
 */
package fr.belradex.desmodo.swing.expertdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import net.ixsavex.util.display.DisplaySwingConstants;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.dialogs.DialogL10n;

public class ExpertDialogUtils implements DisplaySwingConstants, DesmodoConfKeys {

    /**
     * Holds only static helpers, so no instance is ever created.
     */
    private ExpertDialogUtils() {
    }

    /**
     * Returns the text area rather than the scroll pane so callers can attach document listeners
     * and read its text; the initial line wrap comes from the configuration, while word wrapping
     * is always on.
     */
    public static JTextArea addImportTextArea(GridBagLayoutBuilder gridBagLayoutBuilder, DesmodoConf outilcartoConf) {
        JTextArea jTextArea = new JTextArea();
        jTextArea.setWrapStyleWord(true);
        jTextArea.setLineWrap(outilcartoConf.getBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP));
        JScrollPane jScrollPane = new JScrollPane(jTextArea);
        // Both scroll bars are made unfocusable so keyboard focus traversal does not stop on them.
        jScrollPane.getVerticalScrollBar().setFocusable(false);
        jScrollPane.getHorizontalScrollBar().setFocusable(false);
        jScrollPane.setPreferredSize(new Dimension(350, 250));
        gridBagLayoutBuilder.addComponent(jScrollPane, 1.0);
        initTextButton(gridBagLayoutBuilder, jTextArea, outilcartoConf);
        return jTextArea;
    }

    private static void initTextButton(GridBagLayoutBuilder gridBagLayoutBuilder, final JTextArea jTextArea, final DesmodoConf conf) {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // setCurrentContainer returns the container the builder was filling; it must be restored
        // before the panel is added, or every later component of the dialog would land inside the
        // button panel.
        Container previousContainer = gridBagLayoutBuilder.setCurrentContainer(buttonPanel);
        gridBagLayoutBuilder.addGlue(0.0);
        JButton pasteButton = DisplaySwingUtils.createLocalizedButton("button_paste", true);
        pasteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jTextArea.paste();
            }

        });
        reduceFont(pasteButton);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        gridBagLayoutBuilder.addComponent(pasteButton, gridBagConstraints);
        // The toggle starts selected exactly when the area already wraps, which was just set from
        // the configuration.
        final JToggleButton wrapButton = new JToggleButton(DialogL10n.localize("button_linewrap"), jTextArea.getLineWrap());
        wrapButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                boolean selected = wrapButton.isSelected();
                jTextArea.setLineWrap(selected);
                // Storing the choice under the read key lets a text area built later from the same
                // configuration start in this state.
                conf.setBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP, selected);
            }

        });
        reduceFont(wrapButton);
        // The toggle gets the remainder constraints while the paste button used default ones; both
        // get a 5-pixel bottom inset.
        GridBagConstraints constraints = DisplaySwingUtils.getSimpleRemainderConstraints();
        constraints.insets = new Insets(0, 0, 5, 0);
        gridBagLayoutBuilder.addComponent(wrapButton, constraints);
        gridBagLayoutBuilder.setCurrentContainer(previousContainer);
        gridBagLayoutBuilder.addComponent(buttonPanel);
    }

    private static void reduceFont(Component component) {
        Font font = component.getFont();
        // Shrinks the font by two points, for example 12 to 10, using the float overload of
        // deriveFont, which sets the size.
        component.setFont(font.deriveFont((float) (font.getSize() - 2)));
    }

}
