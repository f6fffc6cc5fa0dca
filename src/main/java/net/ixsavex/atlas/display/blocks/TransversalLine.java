/*
 * Pairs two liaison blocks with an int type code. All three values are set at construction and
 * have no setters.
 */
package net.ixsavex.atlas.display.blocks;

public class TransversalLine {

    private LiaisonBlock block1;
    private LiaisonBlock block2;
    private int type;

    public TransversalLine(LiaisonBlock block1, LiaisonBlock block2, int type) {
        this.block1 = block1;
        this.block2 = block2;
        this.type = type;
    }

    public LiaisonBlock getBlock1() {
        return block1;
    }

    public LiaisonBlock getBlock2() {
        return block2;
    }

    public int getTransversaliteType() {
        return type;
    }
}
