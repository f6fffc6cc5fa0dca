package net.ixsavex.atlas.session;

/**
 * Marker of the classes that work on session sources; it holds no constant of its own.
 */
public interface SessionSourceConstants {
}
