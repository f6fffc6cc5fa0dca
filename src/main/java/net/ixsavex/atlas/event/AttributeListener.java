/*
 * Callbacks receiving AttributeEvent when an attribute is removed or changed.
 */
package net.ixsavex.atlas.event;

public interface AttributeListener {

    public void attributeRemoved(AttributeEvent attributeEvent);

    public void attributeChanged(AttributeEvent attributeEvent);
    
}
