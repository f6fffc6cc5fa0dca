/*
 * Declares no constants or methods, so types implementing it gain nothing from it.
 */
package net.ixsavex.util.logging;

public interface LogConstants {

}
