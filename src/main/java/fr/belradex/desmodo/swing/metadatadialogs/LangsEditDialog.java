/*
 * Lets the user edit the atlas working-language list as semicolon-separated text, next to a label
 * listing the languages in use. Every text edit re-parses the field: unparsable text turns red and
 * disables accept. On accept, the text becomes an ordered, duplicate-free IntegerList. The caller
 * reads it through getWorkingLangIntegerList, and only the accept button sets it.
 */
package fr.belradex.desmodo.swing.metadatadialogs;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.primitives.IntegerListUtils;
import net.ixsavex.util.text.StringUtils;

public class LangsEditDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private Session session;
    private JButton acceptButton;
    private IntegerList workingLangIntegerList;
    /**
     * Holds the languages in use in the atlas; they are only shown in a label and never change the
     * result.
     */
    private Set<Integer> usedWorkingLangIntegerSet;
    private JTextField langsTextField;
    /**
     * The listener is registered after the field's initial text is set, so no check runs until the
     * user edits.
     */
    private FormatDocumentListener formatDocumentListener = new FormatDocumentListener();


    public LangsEditDialog(Frame frame, DesmodoConf desmodoConf, Session session) {
        super(frame, desmodoConf.locFenetre("dlg_langsedit_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        initLangsFields();
        gridBagLayoutBuilder.addGlue(1.0);
        initButtonPanel();
        showWithMemory();
    }


    private void initLangsFields() {
        Atlas atlas = session.getAtlas();
        IntegerList initlangIntegerList = session.getAtlas().getAtlasMetadata().getWorkingLangIntegerList();
        usedWorkingLangIntegerSet = AtlasUtils.getUsedWorkingLangIntegerSet(atlas);
        // The used languages are shown in the order of the current working list, followed by any
        // that are missing from it.
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_langsedit_usedlangs"), new JLabel(toString(usedWorkingLangIntegerSet, initlangIntegerList)), true);
        langsTextField = new JTextField(toString(initlangIntegerList));
        langsTextField.getDocument().addDocumentListener(formatDocumentListener);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_langsedit_langs"), langsTextField, true);
    }

    private void initButtonPanel() {
        // The button is created disabled and only checkFormat enables it, so even valid initial
        // text cannot be accepted until the user has made an edit.
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", false);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                workingLangIntegerList = toLangList(langsTextField.getText());
                // Text that yields no tokens passes testString and enables the button; this branch
                // keeps an empty list from being returned by showing a message and leaving the
                // dialog open.
                if (workingLangIntegerList.getIntegerCount() == 0) {
                    new MessageDialog(LangsEditDialog.this, "", "Empty list (Should not occur)", (short) 4);
                } else {
                    dispose(true);
                }
            }
        });
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{acceptButton, createLocalizedCancelButton("button_cancel", true)}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    public IntegerList getWorkingLangIntegerList() {
        return workingLangIntegerList;
    }

    /**
     * Formats each language with LangInteger.appendString, in list order, separated by "; ". An
     * empty list gives an empty string.
     */
    private static String toString(IntegerList intList) {
        int len = intList.getIntegerCount();
        if (len == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        int i;
        for (i = 0; i < len; i++) {
            if (i > 0) {
                buf.append("; ");
            }

            LangInteger.appendString(buf, intList.getInteger(i));
        }

        return buf.toString();
    }

    /**
     * Used languages come first, in the order they appear in finalIntegerList, then any used
     * language absent from it in ascending numeric order. List entries that are not in the set are
     * skipped. With the set {3,5,9} and the list [5,1,3], the output is the forms of 5, 3 and then
     * 9.
     */
    private static String toString(Set<Integer> integerSet, IntegerList finalIntegerList) {
        SortedSet<Integer> sortedSet = new TreeSet<Integer>(integerSet);
        boolean first = true;
        int len = finalIntegerList.getIntegerCount();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int integer = finalIntegerList.getInteger(i);
            if (sortedSet.contains(integer)) {
                if (first) {
                    first = false;
                } else {
                    buf.append("; ");
                }
                LangInteger.appendString(buf, integer);
                // Removing each placed entry leaves only the missing languages for the second
                // loop, and it also stops a language repeated in the list from being written
                // twice.
                sortedSet.remove(integer);
            }

        }
        for (int integer : sortedSet) {
            if (first) {
                first = false;
            } else {
                buf.append("; ");
            }
            LangInteger.appendString(buf, integer);
        }

        return buf.toString();
    }

    /**
     * The text is valid when every cleaned token parses; parse results are discarded. Text with no
     * tokens counts as valid.
     */
    private static boolean testString(String s) {
        String[] tokens = StringUtils.getCleanedTokens(s, ';');
        for (String token : tokens) {
            try {
                LangInteger.parse(token, false);
            } catch (LangIntegerException lie) {
                return false;
            }
        }
        return true;
    }

    private static IntegerList toLangList(String s) {
        // The LinkedHashSet keeps first-seen order and drops repeats, so a language typed twice
        // appears once, at its first position.
        Set<Integer> integerSet = new LinkedHashSet<Integer>();
        String[] tokens = StringUtils.getCleanedTokens(s, ';');
        for (String token : tokens) {
            try {
                int integer = LangInteger.parse(token, false);
                integerSet.add(integer);
            } catch (LangIntegerException lie) {
            }
        }
        return IntegerListUtils.fromCollection(integerSet);
    }


    private class FormatDocumentListener implements DocumentListener {

        /**
         * This holds the last result so the foreground color is set only when validity flips;
         * because it starts true, a first valid check leaves the default color untouched.
         */
        boolean correctFormat = true;

        public void changedUpdate(DocumentEvent e) {
            checkFormat();
        }

        public void insertUpdate(DocumentEvent e) {
            checkFormat();
        }

        public void removeUpdate(DocumentEvent e) {
            checkFormat();
        }

        private void checkFormat() {
            boolean res = testString(langsTextField.getText());
            if (res != correctFormat) {
                correctFormat = res;
                if (res) {
                    langsTextField.setForeground(Color.BLACK);
                } else {
                    langsTextField.setForeground(Color.RED);
                }
            }
            // The button is enabled on every valid edit, even when the text matches the original
            // list.
            acceptButton.setEnabled(res);
        }
    }
}
