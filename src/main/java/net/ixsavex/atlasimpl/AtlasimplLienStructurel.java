/*
 * Links two contextes, possibly the same one, and carries an ordered array of descripteurs. Each
 * add or remove builds a new array and replaces the old one. The descripteur list handed out reads
 * the current array on each call, so it always shows the latest contents.
 */
package net.ixsavex.atlasimpl;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.util.collections.ArrayUtils;

class AtlasimplLienStructurel implements LienStructurel {

    private Contexte terme1;
    private Contexte terme2;
    private Descripteur[] descripteurs;
    private boolean isLienSurLuiMeme;
    private InternalDescripteurList descripteurList = new InternalDescripteurList();

    AtlasimplLienStructurel(Contexte terme1, Contexte terme2) {
        this.terme1 = terme1;
        this.terme2 = terme2;
        // Fixed at construction, since the two contextes cannot be changed later.
        this.isLienSurLuiMeme = terme1.equals(terme2);
        descripteurs = new Descripteur[0];
    }

    public Contexte getContexte1() {
        return terme1;
    }

    public Contexte getContexte2() {
        return terme2;
    }

    public boolean isLienSurLuiMeme() {
        return isLienSurLuiMeme;
    }

    public DescripteurList getDescripteurList() {
        return descripteurList;
    }

    /**
     * Appends and returns the new descripteur's position, which equals the old length.
     */
    int addDescripteur(Descripteur descripteur) {
        Descripteur[] temp = new Descripteur[descripteurs.length + 1];
        System.arraycopy(descripteurs, 0, temp, 0, descripteurs.length);
        temp[descripteurs.length] = descripteur;
        descripteurs = temp;
        return temp.length - 1;
    }

    /**
     * An index that is negative or not smaller than the length appends. For example, inserting d
     * at 1 into [a, b, c] gives [a, d, b, c] and returns 1.
     */
    int addDescripteur(Descripteur descripteur, int index) {
        int length = descripteurs.length;
        if ((index < 0) || (index >= length)) {
            return addDescripteur(descripteur);
        }
        Descripteur[] temp = new Descripteur[length + 1];
        temp[index] = descripteur;
        System.arraycopy(descripteurs, 0, temp, 0, index);
        System.arraycopy(descripteurs, index, temp, index + 1, length - index);
        descripteurs = temp;
        return index;
    }

    /**
     * An out-of-range toIndex is replaced by the last position before the move is handed to
     * ArrayUtils.
     */
    Descripteur setIndex(int fromIndex, int toIndex) {
        if ((toIndex < 0) || (toIndex >= descripteurs.length)) {
            toIndex = descripteurs.length - 1;
        }
        return (Descripteur) ArrayUtils.move(descripteurs, fromIndex, toIndex);
    }

    /**
     * Returns the former position of the descripteur, or -1 when the array is empty or nothing
     * matches, in which case the array is kept. The last slot is tested first. Otherwise the other
     * slots are scanned and the non-matching ones copied forward. For example, removing b from [a,
     * b, c] copies a, records 1 and then puts c at 1.
     */
    int removeDescripteur(Descripteur descripteur) {
        int length = descripteurs.length;
        if (length == 0) {
            return -1;
        }
        Descripteur[] temp = new Descripteur[length - 1];
        if (descripteurs[length - 1].equals(descripteur)) {
            System.arraycopy(descripteurs, 0, temp, 0, length - 1);
            descripteurs = temp;
            return length - 1;
        }
        int oldIndex = -1;
        int num = 0;
        for (int k = 0; k<(length - 1); k++) {
            if (descripteurs[k].equals(descripteur)) {
                oldIndex = k;
            } else {
                temp[num] = descripteurs[k];
                num++;
            }
        }
        if (oldIndex == -1) {
            return -1;
        }
        temp[length - 2] = descripteurs[length - 1];
        descripteurs = temp;
        return oldIndex;
    }

    /**
     * View without state of its own; out-of-range indices throw from the array access.
     */
    private class InternalDescripteurList implements DescripteurList {

        public Descripteur getDescripteur(int index) {
            return descripteurs[index];
        }

        public int getDescripteurCount() {
            return descripteurs.length;
        }
    }
}
