/*
 * Turns a resource key plus an argument into text, and reports whether a key exists.
 */
package net.ixsavex.util.localisation;

public interface ResourceLocalisation {

    public String toString(ResourceItem resourceItem);

    public String toString(String resourceKey, Object value);
    
    public boolean containsKey(String resourceKey);
}
