/*
 * Holds localisation settings and a defaultLib flag, both fixed at construction. AtlasWrapper
 * reads only the localisation settings.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.util.localisation.LocalisationInfo;

public class DisplayParameters {

    private LocalisationInfo localisationInfo;
    private boolean defaultLib;

    public DisplayParameters(LocalisationInfo localisationInfo, boolean defaultLib) {
        this.defaultLib = defaultLib;
        this.localisationInfo = localisationInfo;
    }

    public boolean isDefaultLib() {
        return defaultLib;
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

}
