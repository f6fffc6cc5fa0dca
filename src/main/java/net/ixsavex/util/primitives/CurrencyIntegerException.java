/*
 * Checked exception that adds no fields or methods to Exception.
 */
package net.ixsavex.util.primitives;

public class CurrencyIntegerException extends Exception {
    
}
