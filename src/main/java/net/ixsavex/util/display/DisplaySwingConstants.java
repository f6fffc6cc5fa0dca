package net.ixsavex.util.display;

/**
 * Marker shared by the classes that build their panels with the helpers of this package. It
 * declares no constant of its own.
 */
public interface DisplaySwingConstants {
}
