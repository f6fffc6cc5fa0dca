package net.ixsavex.util.attr;

/**
 * Immutable value of one attribute key: one or more values, kept in the order they were given.
 * Values are non-empty cleaned strings (see {@link AttributeBuilder}).
 */
public interface Attribute {

    public AttributeKey getAttributeKey();

    /**
     * Always 1 or more.
     */
    public int getValueCount();

    /**
     * Throws IndexOutOfBoundsException outside 0 to getValueCount() - 1.
     */
    public String getValue(int index);

}
