/*
 * Checked signal that a descriptor could not be removed. It carries no details.
 */
package net.ixsavex.atlas.descripteurs;

public class UnremovableDescripteurException extends Exception {

    public UnremovableDescripteurException() {

    }
}
