/*
 * Puts several ResourceLocalisation sources behind one view. Each added source goes in front, so
 * the inner view, returned by getResourceLocalisationInterface, searches the most recently added
 * source first. A key is formatted by the first source whose containsKey is true. The view reads
 * the outer array on every call, so sources added after the view was obtained are still searched.
 */
package net.ixsavex.util.localisation;

public class ResourceLocalisationPack {

    private ResourceLocalisation[] resourceLocalisationArray = null;
    private InternalResourceLocalisation internalResourceLocalisation = new InternalResourceLocalisation();

    public ResourceLocalisationPack() {

    }

    /**
     * Each call copies into an array one longer, with the newcomer at index 0. For example, adding
     * A then B gives [B, A]. Duplicates are not checked.
     */
    public void addResourceLocalisation(ResourceLocalisation resourceLocalisation) {
        if (resourceLocalisationArray == null) {
            resourceLocalisationArray = new ResourceLocalisation[1];
            resourceLocalisationArray[0] = resourceLocalisation;
        } else {
            int l = resourceLocalisationArray.length;
            ResourceLocalisation[] newArray = new ResourceLocalisation[l + 1];
            System.arraycopy(resourceLocalisationArray, 0, newArray, 1, l);
            newArray[0] = resourceLocalisation;
            resourceLocalisationArray = newArray;
        }
    }

    public ResourceLocalisation getResourceLocalisationInterface() {
        return internalResourceLocalisation;
    }


    public class InternalResourceLocalisation implements ResourceLocalisation {

        public InternalResourceLocalisation() {

        }

        public String toString(ResourceItem resourceItem) {
            return toString(resourceItem.getResourceKey(), resourceItem.getValue());
        }

        /**
         * Returns null, rather than throwing, when no source has been added or none holds the key.
         */
        public String toString(String resourceKey, Object value) {
            if (resourceLocalisationArray == null) {
                return null;
            }
            int size = resourceLocalisationArray.length;
            for (int i = 0; i < size; i++) {
                ResourceLocalisation resourceLocalisation = resourceLocalisationArray[i];
                if (resourceLocalisation.containsKey(resourceKey)) {
                    return resourceLocalisation.toString(resourceKey, value);
                }
            }
            return null;
        }

        /**
         * Searches the sources in the same order as toString.
         */
        public boolean containsKey(String resourceKey) {
            if (resourceLocalisationArray == null) {
                return false;
            }
            int size = resourceLocalisationArray.length;
            for (int i = 0; i < size; i++) {
                ResourceLocalisation resourceLocalisation = resourceLocalisationArray[i];
                if (resourceLocalisation.containsKey(resourceKey)) {
                    return true;
                }
            }
            return false;
        }

    }

}
