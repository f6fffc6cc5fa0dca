/*
 * Couples a resource key with an optional argument value, which is null when only the key is
 * given. It formats both against a ResourceBundle through StringUtils.getMessage, the same call
 * BundleLocalisation makes.
 */
package net.ixsavex.util.localisation;

import java.util.ResourceBundle;

import net.ixsavex.util.text.StringUtils;

public class ResourceItem {

    private String resourceKey;

    private Object value;

    public ResourceItem(String resourceKey) {
        this.resourceKey = resourceKey;
    }


    public ResourceItem(String resourceKey, Object value) {
        this.resourceKey = resourceKey;
        this.value = value;
    }


    public String getResourceKey() {
        return resourceKey;
    }

    public Object getValue() {
        return value;
    }


    public String toString(ResourceBundle resourceBundle) {
        return StringUtils.getMessage(resourceBundle, resourceKey, value);
    }


}
