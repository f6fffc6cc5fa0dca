/*
 * Lets the user edit the atlas metadata attributes. On accept, the changes are packaged into an
 * AttributesEdit command that the caller reads after the dialog closes. A listener sorts attribute
 * keys into changed and in-error sets, and the accept button is enabled only while at least one
 * key has changed and none is in error. The name of the focused field is kept in a static so that
 * a later dialog opens on it.
 */
package fr.belradex.desmodo.swing.metadatadialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.attr.AttributeChangeListener;
import fr.belradex.desmodo.swing.editdialogs.AttributeFields;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;

import net.ixsavex.atlas.commands.AttributesEdit;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class AttributesEditDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private Session session;
    private JButton acceptButton;
    private AttributeFields attributeFields;
    private AttributesEdit attributesEdit;
    /**
     * This is shared by all instances and written only on accept, so cancelling keeps the focus
     * name from the previous accept.
     */
    private static String lastFocus = null;
    /**
     * Each listener callback removes a key from one set when it adds it to the other, so a key is
     * never in both changedSet and errorSet.
     */
    private Set<AttributeKey> changedSet = new HashSet<AttributeKey>();
    private Set<AttributeKey> errorSet = new HashSet<AttributeKey>();


    public AttributesEditDialog(Frame frame, DesmodoConf desmodoConf, Session session) {
        super(frame, desmodoConf.locFenetre("dlg_attributesedit_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        initAttributes();
        initButtonPanel();
        showWithMemory();
    }

    /**
     * Returns null unless the dialog was closed through the accept button.
     */
    public AttributesEdit getAttributesEdit() {
        return attributesEdit;
    }

    private void initAttributes() {
        attributeFields = new AttributeFields(desmodoConf, session, gridBagLayoutBuilder);
        attributeFields.updateFields(session.getAtlas().getAtlasMetadata(), "metadata");
        attributeFields.setChangeListener(new FieldChangeListener());
        // Puts the initial focus back on the field named at the last accept.
        setInitialFocusOn(attributeFields.getFocusComponent(lastFocus));
    }

    private void initButtonPanel() {
        // The button is created disabled; checkValidation enables it once a valid change exists.
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", false);
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The edit command is built only here, from the fields' current changes.
                ChangeAttributeHolder changeAttributeHolder = attributeFields.toChangeAttributeHolder();
                attributesEdit = new AttributesEdit();
                attributesEdit.setChangeAttributeHolder(changeAttributeHolder);
                lastFocus = attributeFields.getLastFocusName();
                dispose(true);
            }
        });
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{acceptButton, createLocalizedCancelButton("button_cancel", true)}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    private void checkValidation() {
        boolean enabled = false;
        // After one valid change on one key and an invalid value on another, changedSet and
        // errorSet each hold one key, so the button stays disabled.
        if ((changedSet.size() > 0) && (errorSet.size() == 0)) {
            enabled = true;
        }
        acceptButton.setEnabled(enabled);
    }


    private class FieldChangeListener implements AttributeChangeListener {

        public void attributeChange(AttributeKey key, Attribute attr) {
            errorSet.remove(key);
            changedSet.add(key);
            checkValidation();
        }

        public void changeCancelled(AttributeKey key) {
            errorSet.remove(key);
            changedSet.remove(key);
            checkValidation();
        }

        public void wrongChangeValue(AttributeKey key) {
            errorSet.add(key);
            changedSet.remove(key);
            checkValidation();
        }
    }

}
