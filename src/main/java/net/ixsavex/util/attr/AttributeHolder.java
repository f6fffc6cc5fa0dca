package net.ixsavex.util.attr;

/**
 * Object carrying attributes, at most one per key, reachable by key or by index.
 */
public interface AttributeHolder {

    /**
     * Returns null when the holder has no attribute for this key.
     */
    public Attribute getAttributeByKey(AttributeKey attributeKey);

    public int getAttributeCount();

    /**
     * Throws IndexOutOfBoundsException outside 0 to getAttributeCount() - 1.
     */
    public Attribute getAttributeByIndex(int index);

}
