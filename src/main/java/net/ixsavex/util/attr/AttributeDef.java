package net.ixsavex.util.attr;

import net.ixsavex.util.text.LibelleHolder;

/**
 * Definition of an attribute: its key, the format its values must follow and its labels.
 */
public interface AttributeDef {

    public AttributeKey getAttributeKey();

    /**
     * Format of the values, checked by {@link AttributeUtils#testAttribute(Attribute, String)}:
     * "color", a type starting with "integer", "datation"; any other type is plain text.
     */
    public String getFormatType();

    /**
     * Labels of the attribute, one per language.
     */
    public LibelleHolder getLibelleHolder();

}
