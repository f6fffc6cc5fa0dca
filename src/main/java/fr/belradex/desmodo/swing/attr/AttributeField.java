/*
 * Base for the Swing editors of a single attribute: newInstance picks a subclass from the
 * definition's format type (two ventilation kinds, color, else plain text) and hands it the shared
 * Parameters. A caller then sets the start attribute and the listener, and calls addTo to build
 * the widgets; addTo must come after setStartAttribute, because subclasses read the start value
 * while building. Subclasses validate user input and call the three fire methods. These move
 * changeState between NOCHANGE, CHANGE and ERROR, keep newAttribute in step and notify the
 * listener. Labels are resolved in the working language, with fallback to the interface language.
 */
package fr.belradex.desmodo.swing.attr;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Component;

import net.ixsavex.atlas.l10n.AtlasL10n;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.text.LibelleHolder;

/**
 * Abstraction d'un composant graphique gérant un attribut.
 */
public abstract class AttributeField {

    /**
     * Values held in changeState: CHANGE means the listener was last told of a value differing
     * from the start attribute, possibly a removal with a null newAttribute; ERROR means the last
     * input was invalid.
     */
    public final static short NOCHANGE_STATE = 0;
    public final static short ERROR_STATE = -1;
    public final static short CHANGE_STATE = 1;
    private AttributeDef attributeDef;
    /**
     * Value the field was opened with; null means the attribute was absent, so a later removal
     * cancels instead of counting as a change.
     */
    private Attribute startAttribute;
    /**
     * Last value reported as a change; null both when nothing changed and when removal of the
     * start value was reported.
     */
    private Attribute newAttribute;
    private String formatType;
    private AttributeKey attributeKey;
    private String focusName;
    private Parameters parameters;
    private AttributeChangeListener attributeChangeListener;
    private short changeState = NOCHANGE_STATE;

    protected AttributeField(AttributeDef attributeDef) {
        this.attributeDef = attributeDef;
        this.attributeKey = attributeDef.getAttributeKey();
        this.focusName = attributeKey.toString();
        this.formatType = attributeDef.getFormatType();
    }

    private void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Call before addTo for the widgets to show this value; a null argument throws
     * NullPointerException, and an attribute with another key is rejected.
     */
    public void setStartAttribute(Attribute startAttribute) {
        if (!startAttribute.getAttributeKey().equals(attributeDef.getAttributeKey())) {
            throw new IllegalArgumentException("attributeKey is not the same");
        }
        this.startAttribute = startAttribute;
    }

    /**
     * Only construction path that sets parameters, which getLabelText, getLibelleString and
     * getDesmodoConf dereference; types such as "integer" or "datation" fall to the text field.
     */
    public static AttributeField newInstance(AttributeDef attributeDef, Parameters parameters) {
        String formatType = attributeDef.getFormatType();
        AttributeField attributeField = null;
        if (formatType.equals("atlas:ventilation")) {
            attributeField = new VentilationAttributeField(attributeDef, parameters.getSession(), parameters.getDesmodoConf());
        } else if (formatType.equals("atlas:ventilations")) {
            attributeField = new VentilationsAttributeField(attributeDef, parameters.getSession(), parameters.getDesmodoConf());
        } else if (formatType.equals("color")) {
            attributeField = new ColorAttributeField(attributeDef);
        } else {
            attributeField = new TextAttributeField(attributeDef);
        }
        attributeField.setParameters(parameters);
        return attributeField;
    }

    public void setAttributeChangeListener(AttributeChangeListener attributeChangeListener) {
        this.attributeChangeListener = attributeChangeListener;
    }

    public Attribute getStartAttribute() {
        return startAttribute;
    }

    public Attribute getNewAttribute() {
        return newAttribute;
    }

    public boolean isChangeDone() {
        return changeState == CHANGE_STATE;
    }

    public short getChangeState() {
        return changeState;
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }

    public String getFormatType() {
        return formatType;
    }

    public String getFocusName() {
        return focusName;
    }

    public DesmodoConf getDesmodoConf() {
        return parameters.getDesmodoConf();
    }

    /**
     * With working and interface languages equal, a single lookup with the flag true is made;
     * otherwise the working language, then the interface language, both with the flag false, and
     * finally the working language with the flag true.
     */
    public String getLabelText() {
        int workingLangInteger = parameters.getWorkingLangInteger();
        int uiLangInteger = parameters.getUiLangInteger();
        if (workingLangInteger == uiLangInteger) {
            return attributeDef.getLibelleHolder().getLibelleString(workingLangInteger, true);
        }
        String libelleString = attributeDef.getLibelleHolder().getLibelleString(workingLangInteger, false);
        if (libelleString == null) {
            libelleString = attributeDef.getLibelleHolder().getLibelleString(uiLangInteger, false);
        }
        if (libelleString == null) {
            libelleString = attributeDef.getLibelleHolder().getLibelleString(workingLangInteger, true);
        }
        return libelleString;
    }

    /**
     * Tries the working language, then the interface language only when it differs; an
     * unregistered code, or a term missing in both, yields the code itself, e.g. "abc" for "abc".
     */
    public String getLibelleString(String libelleCode) {
        LibelleHolder libelleHolder = AtlasL10n.getLibelleHolder(libelleCode);
        if (libelleHolder == null) {
            return libelleCode;
        }
        int workingLangInteger = parameters.getWorkingLangInteger();
        int uiLangInteger = parameters.getUiLangInteger();
        String term = libelleHolder.getLibelleString(workingLangInteger, false);
        if ((term == null) && (workingLangInteger != uiLangInteger)) {
            term = libelleHolder.getLibelleString(uiLangInteger, false);
        }
        if (term == null) {
            term = libelleCode;
        }
        return term;
    }

    /**
     * Handles emptied input. Without a start value the field returns to NOCHANGE and reports a
     * cancel (from ERROR or CHANGE) or stays silent (from NOCHANGE); with a start value the
     * removal counts as a change, reported as attributeChange(key, null).
     */
    protected void fireAttributeRemoved() {
        switch (changeState) {
            case ERROR_STATE:
                if (startAttribute == null) {
                    changeState = NOCHANGE_STATE;
                    newAttribute = null;
                    if (attributeChangeListener != null) {
                        attributeChangeListener.changeCancelled(attributeKey);
                    }
                } else {
                    newAttribute = null;
                    changeState = CHANGE_STATE;
                    if (attributeChangeListener != null) {
                        attributeChangeListener.attributeChange(attributeKey, null);
                    }
                }
                break;
            case NOCHANGE_STATE:
                newAttribute = null;
                if (startAttribute != null) {
                    changeState = CHANGE_STATE;
                    if (attributeChangeListener != null) {
                        attributeChangeListener.attributeChange(attributeKey, null);
                    }
                }
                break;
            case CHANGE_STATE:
                if (startAttribute == null) {
                    changeState = NOCHANGE_STATE;
                    newAttribute = null;
                    if (attributeChangeListener != null) {
                        attributeChangeListener.changeCancelled(attributeKey);
                    }
                } else {
                    // A null newAttribute here means this removal was already reported, so it is
                    // not sent twice.
                    if (newAttribute != null) {
                        newAttribute = null;
                        if (attributeChangeListener != null) {
                            attributeChangeListener.attributeChange(attributeKey, null);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Notifies on every call, even when already in ERROR; newAttribute keeps the last valid
     * change.
     */
    protected void fireAttributeError() {
        changeState = ERROR_STATE;
        if (attributeChangeListener != null) {
            attributeChangeListener.wrongChangeValue(attributeKey);
        }
    }

    /**
     * Returning to the start value cancels the change and is reported on every such call; a
     * different value is reported once, and repeats while in CHANGE are ignored. Example: start
     * "a", inputs "b", "b", "a" give attributeChange, nothing, changeCancelled.
     */
    protected void fireAttributeChanged(Attribute changedAttribute) {
        if ((startAttribute != null) && (AttributeUtils.isEqual(startAttribute, changedAttribute))) {
            changeState = NOCHANGE_STATE;
            newAttribute = null;
            if (attributeChangeListener != null) {
                attributeChangeListener.changeCancelled(attributeKey);
            }
        } else {
            if ((changeState == CHANGE_STATE) && (newAttribute != null) && (AttributeUtils.isEqual(newAttribute, changedAttribute))) {
                return;
            }
            changeState = CHANGE_STATE;
            newAttribute = changedAttribute;
            if (attributeChangeListener != null) {
                attributeChangeListener.attributeChange(attributeKey, changedAttribute);
            }
        }
    }


    public abstract void setEnabled(boolean enabled);

    public abstract Component getFocusComponent();

    public abstract void addTo(GridBagLayoutBuilder gridBagLayoutBuilder);


    /**
     * Settings shared by the fields of a form: language codes for labels, configuration for fonts
     * and dialog texts, and the session the ventilation fields read their choices from; unset
     * language integers stay 0.
     */
    public static class Parameters {

        private int uiLangInteger;
        private int workingLangInteger;
        private DesmodoConf desmodoConf;
        private Session session;

        public Parameters() {

        }

        public int getUiLangInteger() {
            return uiLangInteger;
        }

        public void setUiLangInteger(int uiLangInteger) {
            this.uiLangInteger = uiLangInteger;
        }

        public int getWorkingLangInteger() {
            return workingLangInteger;
        }

        public void setWorkingLangInteger(int workingLangInteger) {
            this.workingLangInteger = workingLangInteger;
        }

        public DesmodoConf getDesmodoConf() {
            return desmodoConf;
        }

        public void setDesmodoConf(DesmodoConf desmodoConf) {
            this.desmodoConf = desmodoConf;
        }

        public Session getSession() {
            return session;
        }

        public void setSession(Session session) {
            this.session = session;
        }

    }

}
