package net.ixsavex.util.attr;

/**
 * Identifies an attribute by a name space and a local key. Two keys are equal when both parts are
 * equal, so instances can be used as map keys.
 */
public final class AttributeKey {

    private final String nameSpace;
    private final String localKey;

    /**
     * A null name space is taken as the empty one. The local key must not be null or empty, or
     * IllegalArgumentException is thrown.
     */
    public AttributeKey(String nameSpace, String localKey) {
        if ((localKey == null) || (localKey.length() == 0)) {
            throw new IllegalArgumentException("localKey is empty");
        }
        this.nameSpace = (nameSpace == null) ? "" : nameSpace;
        this.localKey = localKey;
    }

    /**
     * Never null; may be the empty string.
     */
    public String getNameSpace() {
        return nameSpace;
    }

    public String getLocalKey() {
        return localKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AttributeKey)) {
            return false;
        }
        AttributeKey other = (AttributeKey) obj;
        return nameSpace.equals(other.nameSpace) && localKey.equals(other.localKey);
    }

    @Override
    public int hashCode() {
        return 31 * nameSpace.hashCode() + localKey.hashCode();
    }

    /**
     * The local key alone when the name space is empty, otherwise "nameSpace:localKey".
     */
    @Override
    public String toString() {
        if (nameSpace.length() == 0) {
            return localKey;
        }
        return nameSpace + ":" + localKey;
    }

}
