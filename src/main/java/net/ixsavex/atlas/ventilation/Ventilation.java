/*
 * Interface for a built ventilation, giving its source atlas, root term, name, colour style and
 * top-level secteurs.
 */
package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;

public interface Ventilation {

    public SecteurList getFirstLevelSecteurList();

    public Atlas getSource();

    public TermeInAtlas getRoot();

    public ColorStyle getColorStyle();

    public VentilationName getVentilationName();

}
