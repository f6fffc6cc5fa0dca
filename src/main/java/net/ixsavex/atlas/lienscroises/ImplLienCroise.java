/*
 * Implementation of LienCroise that stores the term and the central and border descriptors given
 * at construction. It also holds a position that stays 0 until setPosition is called.
 */
package net.ixsavex.atlas.lienscroises;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;

class ImplLienCroise implements LienCroise {

    private TermeInAtlas termeInAtlas;
    private Descripteur descripteurCentral;
    private Descripteur descripteurBordure;
    private short position;

    ImplLienCroise(TermeInAtlas termeInAtlas, Descripteur descripteurCentral, Descripteur descripteurBordure) {
        this.descripteurBordure = descripteurBordure;
        this.descripteurCentral = descripteurCentral;
        this.termeInAtlas = termeInAtlas;
    }

    @Override
    public TermeInAtlas getTermeInAtlas() {
        return termeInAtlas;
    }

    @Override
    public Descripteur getDescripteurCentral() {
        return descripteurCentral;
    }

    @Override
    public Descripteur getDescripteurBordure() {
        return descripteurBordure;
    }

    public short getPosition() {
        return position;
    }

    /**
     * This setter is package-private, so only classes in this package can change the position
     * after construction.
     */
    void setPosition(short position) {
        this.position = position;
    }

}
