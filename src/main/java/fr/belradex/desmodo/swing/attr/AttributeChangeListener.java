/*
 * Receives a field's reports of a new value (null on removal), an invalid entry, or a return to
 * its start value.
 */
package fr.belradex.desmodo.swing.attr;

import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;

public interface AttributeChangeListener {

    public void attributeChange(AttributeKey attributeKey, Attribute newAttribute);

    public void wrongChangeValue(AttributeKey attributeKey);

    public void changeCancelled(AttributeKey attributeKey);

}
