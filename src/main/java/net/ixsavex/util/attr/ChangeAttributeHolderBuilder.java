package net.ixsavex.util.attr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects attribute changes, attributes to put and keys to remove, and builds an immutable
 * {@link ChangeAttributeHolder}. A key is either put or removed, never both: the last call for a
 * key wins.
 */
public class ChangeAttributeHolderBuilder {

    private final Map<AttributeKey, Attribute> attributeMap = new LinkedHashMap<AttributeKey, Attribute>();
    private final Set<AttributeKey> removedKeySet = new LinkedHashSet<AttributeKey>();

    public ChangeAttributeHolderBuilder() {
    }

    /**
     * Replaces an attribute with the same key, which keeps its position, and cancels a pending
     * removal of that key.
     */
    public void putAttribute(Attribute attribute) {
        AttributeKey attributeKey = attribute.getAttributeKey();
        removedKeySet.remove(attributeKey);
        attributeMap.put(attributeKey, attribute);
    }

    /**
     * Drops a pending put of that key and records its removal.
     */
    public void putRemovedAttributeKey(AttributeKey attributeKey) {
        if (attributeKey == null) {
            throw new IllegalArgumentException("attributeKey is null");
        }
        attributeMap.remove(attributeKey);
        removedKeySet.add(attributeKey);
    }

    /**
     * Snapshot of the current state: later calls on the builder do not change it. Attributes and
     * removed keys are in insertion order; a replaced attribute keeps its place.
     */
    public ChangeAttributeHolder toChangeAttributeHolder() {
        return new InternalChangeAttributeHolder(new LinkedHashMap<AttributeKey, Attribute>(attributeMap), new ArrayList<AttributeKey>(removedKeySet));
    }


    private static class InternalChangeAttributeHolder implements ChangeAttributeHolder {

        private final Map<AttributeKey, Attribute> attributeMap;
        private final List<Attribute> attributeList;
        private final List<AttributeKey> removedKeyList;

        private InternalChangeAttributeHolder(Map<AttributeKey, Attribute> attributeMap, List<AttributeKey> removedKeyList) {
            this.attributeMap = attributeMap;
            this.attributeList = new ArrayList<Attribute>(attributeMap.values());
            this.removedKeyList = removedKeyList;
        }

        public Attribute getAttributeByKey(AttributeKey attributeKey) {
            return attributeMap.get(attributeKey);
        }

        public int getAttributeCount() {
            return attributeList.size();
        }

        public Attribute getAttributeByIndex(int index) {
            return attributeList.get(index);
        }

        public int getRemovedAttributeKeyCount() {
            return removedKeyList.size();
        }

        public AttributeKey getRemovedAttributeKey(int index) {
            return removedKeyList.get(index);
        }

    }

}
