package net.ixsavex.util.attr;

/**
 * Ordered list of attribute definitions.
 */
public interface AttributeDefList {

    public int getAttributeDefCount();

    /**
     * Throws IndexOutOfBoundsException outside 0 to getAttributeDefCount() - 1.
     */
    public AttributeDef getAttributeDef(int index);

}
