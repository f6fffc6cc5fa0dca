/*
 * Looks up the entry for a ventilation name and supplies the list model of all entries.
 */
package net.ixsavex.atlas.wrapper;

import javax.swing.ListModel;

import net.ixsavex.atlas.ventilation.VentilationName;

public interface VentilationNameItemManager {

    public VentilationNameItem getVentilationNameItem(VentilationName ventilationName);

    public ListModel getVentilationNameItemListModel();

}
