/*
 * Entry describing one ventilation name: its display text, skin, nesting depth and active flag.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.util.awt.ColorSkin;

public interface VentilationNameItem {

    public VentilationName getVentilationName();

    public String toString();

    public ColorSkin getColorSkin();

    public int getProfondeur();

    public boolean isActive();
}
