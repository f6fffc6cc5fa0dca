/*
 * Interface for one link of a ventilation, tying a TermeInAtlas and a Lien to its Secteur and
 * Ventilation.
 */
package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.liens.Lien;

public interface Liaison {

    /**
     * Named values for getPosition: aval, egal or amont.
     */
    public final static short POSITION_AVAL = 1;
    public final static short POSITION_EGAL = 2;
    public final static short POSITION_AMONT = 3;

    public TermeInAtlas getTermeInAtlas();

    public Lien getLien();

    public Secteur getSecteur();

    public Ventilation getVentilation();

    public int getVentilationCode();

    public short getPosition();

    public int getIndexInLien();

}
