/*
 * Read-only view of a deduced link tying a central descriptor to a border descriptor through a
 * term in the atlas.
 */
package net.ixsavex.atlas.lienscroises;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienDeduit;

public interface LienCroise extends LienDeduit {

    public TermeInAtlas getTermeInAtlas();

    public Descripteur getDescripteurCentral();

    public Descripteur getDescripteurBordure();

}
