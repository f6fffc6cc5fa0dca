/*
 * A label block for one liaison: its term and its id both come from the Liaison, and its position
 * is always POSITION_LIAISON.
 */
package net.ixsavex.atlas.display.blocks;

import java.awt.Rectangle;

import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.liens.LienNaturel;
import net.ixsavex.atlas.ventilation.Liaison;

public class LiaisonBlock extends LibelleBlock {

    private Liaison liaison;
    private boolean isLienNaturel;
    private short boxType;


    public LiaisonBlock(Liaison liaison, TextBox textBox, Rectangle rectangle, short boxType) {
        super(liaison.getTermeInAtlas(), LibelleBlock.POSITION_LIAISON, textBox, rectangle);
        this.liaison = liaison;
        // The kind of link is tested once, here, so a later change to the liaison's lien is not
        // reflected by isLienNaturel.
        isLienNaturel = (liaison.getLien() instanceof LienNaturel);
        this.boxType = boxType;
    }

    public Liaison getLiaison() {
        return liaison;
    }

    /**
     * Replaces the base class's -1 with the liaison's ventilation code.
     */
    public int getId() {
        return liaison.getVentilationCode();
    }

    public boolean isLienNaturel() {
        return isLienNaturel;
    }

    public short getBoxType() {
        return boxType;
    }

}
