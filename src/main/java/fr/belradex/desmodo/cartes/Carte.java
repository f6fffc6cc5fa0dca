/*
 * Gives access to a map's block locator, secteur locator and overflow margins, which display code
 * uses to find and offset blocks.
 */
package fr.belradex.desmodo.cartes;

import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.display.secteurs.SecteurLocator;

public interface Carte {

    public BlockLocator getBlockLocator();

    public SecteurLocator getSecteurLocator();

    public Overflow getOverflow();

}
