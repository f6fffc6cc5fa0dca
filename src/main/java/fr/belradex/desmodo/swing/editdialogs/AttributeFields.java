/*
 * Builds a panel of attribute editing fields inside the container the layout builder held at
 * construction, and later turns the user's edits into a change set. updateFields clears that
 * container, creates one field per attribute definition of the given scope, adds fields for held
 * attributes outside the scope, seeds each field with the holder's value and lays them out in
 * order. The field array it fills is shared by setEnabled, toChangeAttributeHolder, the focus
 * lookup and setChangeListener, so these act on the fields of the last updateFields call. One
 * shared focus listener records the name of the last focused field component.
 */
package fr.belradex.desmodo.swing.editdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.swing.attr.AttributeChangeListener;
import fr.belradex.desmodo.swing.attr.AttributeField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeDefList;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.attr.ChangeAttributeHolderBuilder;
import net.ixsavex.util.display.GridBagLayoutBuilder;

public class AttributeFields {

    /**
     * Starts empty so every other method works before the first updateFields call; each update
     * replaces it whole.
     */
    private AttributeField[] attributeFieldArray = new AttributeField[0];
    /**
     * Shared by every field created here; working language comes from the session setting
     * "lang.current", interface language from "ui.lang".
     */
    private AttributeField.Parameters parameters;
    private DesmodoConf desmodoConf;
    private AttributeChangeListener attributeChangeListener;
    private AtlasMetadata atlasMetadata;
    /**
     * Captured once, so fields always go into this container even if the builder's current
     * container changes later; when null, updateFields skips the clearing and the repaint.
     */
    private Container parentContainer;
    private GridBagLayoutBuilder gridBagLayoutBuilder;
    /**
     * A single instance is attached to every field's focus component, so lastFocusName follows
     * focus across all fields.
     */
    private FieldFocusListener fieldFocusListener = new FieldFocusListener();
    private String lastFocusName = null;


    /**
     * Must be called while the builder's current container is the panel meant to hold the fields,
     * because that container is taken here.
     */
    public AttributeFields(DesmodoConf desmodoConf, Session session, GridBagLayoutBuilder gridBagLayoutBuilder) {
        this.desmodoConf = desmodoConf;
        this.atlasMetadata = session.getAtlas().getAtlasMetadata();
        parameters = new AttributeField.Parameters();
        parameters.setWorkingLangInteger(session.getSessionConf().getLangInteger("lang.current"));
        parameters.setUiLangInteger(desmodoConf.getLangInteger("ui.lang"));
        parameters.setDesmodoConf(desmodoConf);
        parameters.setSession(session);
        this.gridBagLayoutBuilder = gridBagLayoutBuilder;
        this.parentContainer = gridBagLayoutBuilder.getCurrentContainer();
    }

    public void updateFields(AttributeHolder attributeHolder, String attributeScope) {
        if (parentContainer != null) {
            parentContainer.removeAll();
        }
        // With no scope and no holder the panel is left with only glue and no fields, so isEmpty
        // becomes true.
        if ((attributeScope == null) && (attributeHolder == null)) {
            attributeFieldArray = new AttributeField[0];
            gridBagLayoutBuilder.addGlue(1.0);
            return;
        }
        AttributeDefList attributeDefList = atlasMetadata.getAttributeListByScope(attributeScope);
        // Insertion order sets layout and array order: the scope's definitions first, then held
        // attributes not in the scope, in holder order.
        Map map = new LinkedHashMap();
        int attributeDefCount = attributeDefList.getAttributeDefCount();
        for (int i = 0; i < attributeDefCount; i++) {
            AttributeDef attributeDef = attributeDefList.getAttributeDef(i);
            map.put(attributeDef.getAttributeKey(), AttributeField.newInstance(attributeDef, parameters));
        }
        if (attributeHolder != null) {
            int attributeCount = attributeHolder.getAttributeCount();
            for (int i = 0; i < attributeCount; i++) {
                Attribute attribute = attributeHolder.getAttributeByIndex(i);
                AttributeKey key = attribute.getAttributeKey();
                AttributeField attributeField = (AttributeField) map.get(key);
                // A held attribute outside the scope still gets a field: its definition is looked
                // up globally, else a default definition is built from the key.
                if (attributeField == null) {
                    AttributeDef attributeDef = atlasMetadata.getAttributeDef(key);
                    if (attributeDef == null) {
                        attributeDef = AttributeUtils.toDefaultAttributeDef(key);
                    }
                    attributeField = AttributeField.newInstance(attributeDef, parameters);
                    map.put(key, attributeField);
                }
                // Seeds the field with the holder's current value; scope fields with no held
                // attribute get no start value.
                attributeField.setStartAttribute(attribute);
            }
        }
        this.attributeFieldArray = new AttributeField[map.size()];
        int i = 0;
        // Points the builder at parentContainer so addTo places components there; the previous
        // container is put back at the end of the method.
        Container saveContainer = gridBagLayoutBuilder.setCurrentContainer(parentContainer);
        for (AttributeField attributeField : ((Collection<AttributeField>) map.values())) {
            attributeFieldArray[i] = attributeField;
            attributeField.addTo(gridBagLayoutBuilder);
            // The listener is null until setChangeListener is called, which then also applies it
            // to the fields already built.
            attributeField.setAttributeChangeListener(attributeChangeListener);
            Component component = attributeField.getFocusComponent();
            if (component != null) {
                component.addFocusListener(fieldFocusListener);
            }
            i++;
        }
        gridBagLayoutBuilder.addGlue(1.0);
        if (parentContainer != null) {
            // The container's grandparent is invalidated and repainted so the rebuilt set of
            // fields is shown.
            Container jp = parentContainer.getParent();
            if (jp != null) {
                jp.getParent().invalidate();
                jp.getParent().repaint();
            }
        }
        gridBagLayoutBuilder.setCurrentContainer(saveContainer);
    }

    public void setEnabled(boolean b) {
        int length = attributeFieldArray.length;
        for (int i = 0; i < length; i++) {
            attributeFieldArray[i].setEnabled(b);
        }
    }

    /**
     * Only fields reporting a change contribute: a non-null new attribute is put, a null one
     * records its key as removed. With no changes the result holds nothing.
     */
    public ChangeAttributeHolder toChangeAttributeHolder() {
        ChangeAttributeHolderBuilder builder = new ChangeAttributeHolderBuilder();
        for (int i = 0, length = attributeFieldArray.length; i < length; i++) {
            AttributeField field = attributeFieldArray[i];
            if (field.isChangeDone()) {
                Attribute newAttribute = field.getNewAttribute();
                if (newAttribute != null) {
                    builder.putAttribute(newAttribute);
                } else {
                    builder.putRemovedAttributeKey(field.getAttributeKey());
                }
            }

        }
        return builder.toChangeAttributeHolder();
    }

    /**
     * Returns the field component whose name equals name; with no match or a null name, the first
     * field's focus component, which may itself be null; null when there are no fields.
     */
    public Component getFocusComponent(String name) {
        int length = attributeFieldArray.length;
        if (length == 0) {
            return null;
        }
        if (name != null) {
            for (int i = 0; i < length; i++) {
                Component fc = attributeFieldArray[i].getFocusComponent();
                if ((fc != null) && (fc.getName().equals(name))) {
                    return fc;
                }
            }
        }
        return attributeFieldArray[0].getFocusComponent();
    }

    public String getLastFocusName() {
        return lastFocusName;
    }

    public void setChangeListener(AttributeChangeListener attributeChangeListener) {
        this.attributeChangeListener = attributeChangeListener;
        int length = attributeFieldArray.length;
        for (int i = 0; i < length; i++) {
            attributeFieldArray[i].setAttributeChangeListener(attributeChangeListener);
        }
    }

    public boolean isEmpty() {
        return (attributeFieldArray.length == 0);
    }


    /**
     * focusLost does nothing, so lastFocusName keeps the last focused field after focus leaves the
     * fields.
     */
    private class FieldFocusListener implements FocusListener {

        public void focusGained(FocusEvent fe) {
            lastFocusName = fe.getComponent().getName();
        }

        public void focusLost(FocusEvent fe) {

        }
    }

}
