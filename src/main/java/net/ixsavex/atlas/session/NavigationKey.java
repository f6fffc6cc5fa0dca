/*
 * Identifies one navigation position as a ventilation root, which may be null, paired with a
 * ventilation name, which is dereferenced and so must not be null. Equality goes through
 * getDifferenceMask, so two keys are equal exactly when that mask is 0.
 */
package net.ixsavex.atlas.session;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.ventilation.VentilationName;

/**
 * Structure comprenant la racine et le nom d'une ventilation.
 * 
 * 
 */
public class NavigationKey {

    private TermeInAtlas ventilationRoot;
    private VentilationName ventilationName;

    public NavigationKey(TermeInAtlas ventilationRoot, VentilationName ventilationName) {
        this.ventilationRoot = ventilationRoot;
        this.ventilationName = ventilationName;
    }

    public TermeInAtlas getVentilationRoot() {
        return ventilationRoot;
    }

    public VentilationName getVentilationName() {
        return ventilationName;
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NavigationKey)) {
            return false;
        }
        NavigationKey otherKey = (NavigationKey) obj;
        int mask = getDifferenceMask(otherKey);
        return (mask == 0);
    }

    /**
     * Retourne un mask encodant les différences. Si les deux instances sont semblables, on retourne 0.
     */
    public int getDifferenceMask(NavigationKey otherKey) {
        // Two null roots count as equal. A root difference adds 1 and a name difference adds 2, so
        // the result is always 0, 1, 2 or 3.
        int mask = 0;
        if (ventilationRoot == null) {
            if (otherKey.ventilationRoot != null) {
                mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
            }
        } else {
            if (otherKey.ventilationRoot == null) {
                mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
            } else {
                if (!otherKey.ventilationRoot.equals(ventilationRoot)) {
                    mask = mask | NavigationEvent.VENTILATIONROOT_CHANGED;
                }
            }
        }
        if (!ventilationName.equals(otherKey.ventilationName)) {
            mask = mask | NavigationEvent.VENTILATIONNAME_CHANGED;
        }
        return mask;
    }

    /**
     * Hashing only the name stays consistent with equals, because equal keys always have equal
     * names.
     */
    @Override
    public int hashCode() {
        return ventilationName.hashCode();
    }

}
