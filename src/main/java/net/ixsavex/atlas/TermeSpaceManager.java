package net.ixsavex.atlas;

import net.ixsavex.atlas.descripteurs.Iddesc;

/**
 * Gives the text written for an iddesc in the files.
 */
public interface TermeSpaceManager {

    public String toString(Iddesc iddesc);

}
