package net.ixsavex.util.primitives;

/**
 * Utilitaire pour la gestion des valeurs null sur les clés primitives int.
 */
public class IntKey {

    /**
     * Integer.MIN_VALUE marks an absent key, so it cannot be used as a real key.
     */
    public final static int NULL = Integer.MIN_VALUE;

    protected IntKey() {
    }

    public final static boolean isNull(int value) {
        return (value == Integer.MIN_VALUE);
    }
}
