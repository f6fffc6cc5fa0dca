package net.ixsavex.util.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Map from int keys to Object values. Values are returned as Object and cast by the caller; null
 * is returned for an absent key.
 */
public class IntHashMap {

    private final Map<Integer, Object> map = new HashMap<Integer, Object>();

    public IntHashMap() {
    }

    public Object get(int key) {
        return map.get(key);
    }

    /**
     * Returns the value previously mapped to key, or null.
     */
    public Object put(int key, Object value) {
        return map.put(key, value);
    }

    /**
     * Returns the value that was mapped to key, or null.
     */
    public Object remove(int key) {
        return map.remove(key);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public void clear() {
        map.clear();
    }

}
