package net.ixsavex.util.attr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.util.text.CleanedString;

/**
 * Collects the values of one attribute and builds the immutable {@link Attribute}. Values are
 * kept in the order they are added; a value equal to one already added is ignored.
 */
public class AttributeBuilder {

    private final AttributeKey attributeKey;
    private final List<String> valueList = new ArrayList<String>();

    public AttributeBuilder(AttributeKey attributeKey) {
        if (attributeKey == null) {
            throw new IllegalArgumentException("attributeKey is null");
        }
        this.attributeKey = attributeKey;
    }

    /**
     * The value is cleaned first (see CleanedString). A null or blank value is ignored.
     */
    public void addValue(String value) {
        if (value == null) {
            return;
        }
        CleanedString cleanedString = CleanedString.newInstance(value);
        if (cleanedString != null) {
            addCleanedValue(cleanedString.toString());
        }
    }

    /**
     * A null value is ignored.
     */
    public void addValue(CleanedString value) {
        if (value != null) {
            addCleanedValue(value.toString());
        }
    }

    private void addCleanedValue(String value) {
        if (!valueList.contains(value)) {
            valueList.add(value);
        }
    }

    /**
     * Returns null when no value was added.
     */
    public Attribute toAttribute() {
        if (valueList.isEmpty()) {
            return null;
        }
        return new InternalAttribute(attributeKey, valueList.toArray(new String[valueList.size()]));
    }

    /**
     * Single-valued attribute. The value must not be null, or IllegalArgumentException is thrown.
     */
    public static Attribute toAttribute(AttributeKey attributeKey, CleanedString value) {
        if (attributeKey == null) {
            throw new IllegalArgumentException("attributeKey is null");
        }
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        return new InternalAttribute(attributeKey, new String[]{value.toString()});
    }


    /**
     * Equality is the one of AttributeUtils.isEqual: same key and same values in the same order.
     */
    private static class InternalAttribute implements Attribute {

        private final AttributeKey attributeKey;
        private final String[] values;

        private InternalAttribute(AttributeKey attributeKey, String[] values) {
            this.attributeKey = attributeKey;
            this.values = values;
        }

        public AttributeKey getAttributeKey() {
            return attributeKey;
        }

        public int getValueCount() {
            return values.length;
        }

        public String getValue(int index) {
            return values[index];
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Attribute)) {
                return false;
            }
            return AttributeUtils.isEqual(this, (Attribute) obj);
        }

        @Override
        public int hashCode() {
            return 31 * attributeKey.hashCode() + Arrays.hashCode(values);
        }

        /**
         * For example "atlas:color=[#FF0000]".
         */
        @Override
        public String toString() {
            return attributeKey.toString() + "=" + Arrays.toString(values);
        }

    }

}
