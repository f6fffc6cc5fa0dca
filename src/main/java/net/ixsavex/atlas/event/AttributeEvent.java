/*
 * Describes a change to, or removal of, one attribute. The Atlas is the event source, while the
 * holder, the key and the previous attribute travel with it, so an AttributeListener can see what
 * stood there before.
 */
package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;

public class AttributeEvent extends EventObject {

    private AttributeHolder attributeHolder;
    /**
     * Whatever attribute the caller passed as the previous one; it is stored as is, even if null.
     */
    private Attribute oldAttribute;
    private AttributeKey attributeKey;
    

    public AttributeEvent(Atlas atlas, AttributeHolder attributeHolder, AttributeKey attributeKey, Attribute oldAttribute) {
        super(atlas);
        this.attributeHolder = attributeHolder;
        this.oldAttribute = oldAttribute;
        this.attributeKey = attributeKey;
    }

    public Atlas getAtlas() {
        // The cast holds because the only constructor takes an Atlas as the source.
        return (Atlas) getSource();
    }
    
    public AttributeHolder getAttributeHolder() {
        return attributeHolder;
    }

    public Attribute getOldAttribute() {
        return oldAttribute;
    }

    public AttributeKey getAttributeKey() {
        return attributeKey;
    }
    
}
