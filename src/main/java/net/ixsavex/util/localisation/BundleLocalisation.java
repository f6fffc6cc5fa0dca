/*
 * Wraps a ResourceBundle as a ResourceLocalisation. Messages are formatted through
 * StringUtils.getMessage from a key and an argument value, and a key counts as present when a
 * lookup succeeds. A static factory caches one wrapper per base name and locale in a concurrent
 * map, so repeated requests for the same pair reuse the same wrapper and bundle. The map's key
 * class computes its hash once, at construction.
 */
package net.ixsavex.util.localisation;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ixsavex.util.text.StringUtils;

public class BundleLocalisation implements ResourceLocalisation {

    /**
     * Shared by every call to getBundleLocalisation; entries are only ever added, never removed.
     */
    private static ConcurrentMap<CacheKey, BundleLocalisation> localisationMap = new ConcurrentHashMap<CacheKey, BundleLocalisation>();
    private ResourceBundle resourceBundle;

    public BundleLocalisation(ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }

    @Override
    public String toString(ResourceItem resourceItem) {
        return StringUtils.getMessage(resourceBundle, resourceItem.getResourceKey(), resourceItem.getValue());
    }

    @Override
    public String toString(String resourceKey, Object value) {
        return StringUtils.getMessage(resourceBundle, resourceKey, value);
    }

    @Override
    public boolean containsKey(String resourceKey) {
        // ResourceBundle.getString throws MissingResourceException when neither the bundle nor its
        // parents hold the key, and that exception is the only thing turned into false here.
        try {
            resourceBundle.getString(resourceKey);
            return true;
        } catch (MissingResourceException mre) {
            return false;
        }
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Checks the cache first and loads the bundle only on a miss. ResourceBundle.getBundle throws
     * MissingResourceException when no bundle matches, and then nothing is stored.
     */
    public static BundleLocalisation getBundleLocalisation(String basesName, Locale locale) {
        CacheKey cacheKey = new CacheKey(basesName, locale);
        BundleLocalisation bundleLocalisation = localisationMap.get(cacheKey);
        if (bundleLocalisation == null) {
            ResourceBundle resourceBundle = ResourceBundle.getBundle(basesName, locale);
            bundleLocalisation = new BundleLocalisation(resourceBundle);
            localisationMap.put(cacheKey, bundleLocalisation);
        }
        return bundleLocalisation;
    }


    /**
     * Two keys are equal when both the name and the locale are equal. The fields are set only in
     * the constructor, so the hash computed there stays valid.
     */
    private static final class CacheKey {

        private String name;
        private Locale locale;

        private int hashCodeCache;

        private CacheKey(String name, Locale locale) {
            this.name = name;
            this.locale = locale;
            calculateHashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this == obj) {
                return true;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CacheKey other = (CacheKey) obj;
            // Comparing the cached hashes first rejects most unequal keys before any string or
            // locale comparison.
            if (this.hashCodeCache != other.hashCodeCache) {
                return false;
            }
            if (!this.name.equals(other.name)) {
                return false;
            }
            if (!this.locale.equals(other.locale)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return hashCodeCache;
        }

        @Override
        public String toString() {
            // Locale.toString returns an empty string when language and country are both missing.
            // This branch prints a variant-only locale as "__" plus the variant, and otherwise
            // prints a quoted empty pair.
            String localeString = locale.toString();
            if (localeString.length() == 0) {
                if (locale.getVariant().length() != 0) {
                    localeString = "__" + locale.getVariant();
                } else {
                    localeString = "\"\"";
                }
            }
            return "CacheKey[" + name + ", lc=" + localeString + "]";
        }

        private void calculateHashCode() {
            // Shifts the name hash left three bits, then XORs in the locale hash. For example, a
            // name hash of 5 becomes 40, and a locale hash of 3 then gives 43.
            hashCodeCache = name.hashCode() << 3;
            hashCodeCache ^= locale.hashCode();
        }
    }

}
