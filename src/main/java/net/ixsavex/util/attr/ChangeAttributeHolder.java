package net.ixsavex.util.attr;

/**
 * A set of attribute changes: the attributes it holds are to be put, and the removed keys are to
 * be removed. Built by {@link ChangeAttributeHolderBuilder}.
 */
public interface ChangeAttributeHolder extends AttributeHolder {

    public int getRemovedAttributeKeyCount();

    /**
     * Throws IndexOutOfBoundsException outside 0 to getRemovedAttributeKeyCount() - 1.
     */
    public AttributeKey getRemovedAttributeKey(int index);

}
