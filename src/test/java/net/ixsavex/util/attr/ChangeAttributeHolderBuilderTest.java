/*
 * Each test makes a series of put and remove calls on one ChangeAttributeHolderBuilder, then reads
 * the built ChangeAttributeHolder by key, by index and by count. The outcome depends on the order
 * of the calls for each key, as the traced sequences show.
 */
package net.ixsavex.util.attr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.ixsavex.util.text.CleanedString;

import org.junit.jupiter.api.Test;

/**
 * The change set TermeNode and AttributeFields build from field edits: for one key the last put
 * or removal wins, and a replacement keeps its place.
 */
class ChangeAttributeHolderBuilderTest {

    /**
     * Two keys, so that ordering between different keys can be seen.
     */
    private static final AttributeKey COLOR = new AttributeKey("atlas", "color");
    private static final AttributeKey URL = new AttributeKey("atlas", "url");

    /**
     * Builds a one-value attribute from the text after CleanedString processing.
     */
    private static Attribute attribute(AttributeKey key, String value) {
        return AttributeBuilder.toAttribute(key, CleanedString.newInstance(value));
    }

    @Test
    void removalCancelsPutAndPutCancelsRemoval() {
        ChangeAttributeHolderBuilder builder = new ChangeAttributeHolderBuilder();
        builder.putAttribute(attribute(COLOR, "#FF0000"));
        // Color is put and then removed, so it ends up only among the removed keys.
        builder.putRemovedAttributeKey(COLOR);
        builder.putRemovedAttributeKey(URL);
        // Url is removed and then put, so it ends up only among the attributes.
        builder.putAttribute(attribute(URL, "http://example.org/"));
        ChangeAttributeHolder holder = builder.toChangeAttributeHolder();
        assertNull(holder.getAttributeByKey(COLOR));
        // Each key appears once in the result: the removed list holds only color, and the
        // attribute list only url.
        assertEquals(1, holder.getRemovedAttributeKeyCount());
        assertEquals(COLOR, holder.getRemovedAttributeKey(0));
        assertEquals(1, holder.getAttributeCount());
        assertEquals(URL, holder.getAttributeByIndex(0).getAttributeKey());
    }

    @Test
    void replacementKeepsItsPlace() {
        ChangeAttributeHolderBuilder builder = new ChangeAttributeHolderBuilder();
        builder.putAttribute(attribute(COLOR, "#FF0000"));
        builder.putAttribute(attribute(URL, "http://example.org/"));
        // Color is put again after url, so its new value must replace the first one.
        builder.putAttribute(attribute(COLOR, "#00FF00"));
        ChangeAttributeHolder holder = builder.toChangeAttributeHolder();
        // The replaced color stays at index 0 with its new value, and there are still only two
        // attributes.
        assertEquals("#00FF00", holder.getAttributeByIndex(0).getValue(0));
        assertEquals(2, holder.getAttributeCount());
    }

}
