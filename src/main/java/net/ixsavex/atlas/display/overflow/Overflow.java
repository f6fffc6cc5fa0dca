/*
 * Read-only view of how far content overruns an allowed size on each side, and of the enlarged
 * size that holds it.
 */
package net.ixsavex.atlas.display.overflow;

import java.awt.Dimension;

public interface Overflow {

    public int getNorthOverflow();

    public int getSouthOverflow();

    public int getWestOverflow();

    public int getEastOverflow();

    public Dimension getAllowedSize();

    public Dimension getRealSize();

    public boolean hasOverflow();
}
