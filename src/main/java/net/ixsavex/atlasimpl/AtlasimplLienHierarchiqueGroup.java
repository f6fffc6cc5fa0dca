/*
 * Holds the ordered list of hierarchical links that go from one parent descripteur to its child
 * descripteurs within one contexte. Each link caches its position, and addFils, removeFils and
 * setIndex keep those cached positions equal to the list positions. Links read the parent
 * descripteur and the contexte from the enclosing group, so they cannot differ within a group.
 */
package net.ixsavex.atlasimpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienHierarchiqueGroup;
import net.ixsavex.atlas.structure.Contexte;

class AtlasimplLienHierarchiqueGroup implements LienHierarchiqueGroup {

    private Descripteur descripteurPere;
    private Contexte contexte;
    private List<InternalLienHierarchique> lienHierarchiqueList;

    AtlasimplLienHierarchiqueGroup(Descripteur descripteurPere, Contexte contexte) {
        this.descripteurPere = descripteurPere;
        this.contexte = contexte;
        this.lienHierarchiqueList = new ArrayList<InternalLienHierarchique>();
    }

    public Descripteur getDescripteurPere() {
        return descripteurPere;
    }

    public Contexte getContexte() {
        return contexte;
    }

    public int getLienHierarchiqueCount() {
        return lienHierarchiqueList.size();
    }

    public LienHierarchique getLienHierarchique(int index) {
        return lienHierarchiqueList.get(index);
    }

    /**
     * An index that is negative or not smaller than the size appends; otherwise the link is
     * inserted and each later cached index is raised. For example, with size 3 and index 1, the
     * new link takes 1 and the links now at 2 and 3 move from 1 and 2 to 2 and 3.
     */
    LienHierarchique addFils(Descripteur descripteurFils, int index) {
        InternalLienHierarchique lienHierarchique = null;
        int size = lienHierarchiqueList.size();
        if ((index < 0) || (index >= size)) {
            lienHierarchique = new InternalLienHierarchique(descripteurFils, size);
            lienHierarchiqueList.add(lienHierarchique);
        } else {
            lienHierarchique = new InternalLienHierarchique(descripteurFils, index);
            lienHierarchiqueList.add(index, lienHierarchique);
            for (int i = (index + 1); i<(size + 1); i++) {
                lienHierarchiqueList.get(i).index++;
            }
        }
        return lienHierarchique;
    }

    /**
     * Removes the first link whose child equals the argument and lowers the cached index of each
     * later link by one. Returns null, with nothing changed, when no link matches.
     */
    LienHierarchique removeFils(Descripteur descripteurFils) {
        boolean trouve = false;
        InternalLienHierarchique lienHierarchique = null;
        for (Iterator<InternalLienHierarchique> ite = lienHierarchiqueList.iterator(); ite.hasNext();) {
            InternalLienHierarchique temp = ite.next();
            if (trouve) {
                temp.index--;
            } else {
                if (temp.descripteurfils.equals(descripteurFils)) {
                    lienHierarchique = temp;
                    ite.remove();
                    trouve = true;
                }
            }
        }
        return lienHierarchique;
    }

    /**
     * An out-of-range toIndex means the last position. If the move would not change anything, null
     * is returned before fromIndex is checked. For example, with size 5, moving 1 to 3 puts the
     * link at 3 and lowers the cached indices of the links now at 1 and 2 from 2 and 3.
     */
    LienHierarchique setIndex(int fromIndex, int toIndex) throws IndexOutOfBoundsException {
        int size = lienHierarchiqueList.size();
        if ((toIndex < 0) || (toIndex >= size)) {
            toIndex = size - 1;
        }
        if (fromIndex == toIndex) {
            return null;
        }
        if ((fromIndex < 0) || (fromIndex >= size)) {
            throw new IndexOutOfBoundsException();
        }
        InternalLienHierarchique lienHierarchique = lienHierarchiqueList.get(fromIndex);
        lienHierarchiqueList.remove(fromIndex);
        lienHierarchique.index = toIndex;
        lienHierarchiqueList.add(toIndex, lienHierarchique);
        if (fromIndex < toIndex) {
            for (int i = fromIndex; i < toIndex; i++) {
                lienHierarchiqueList.get(i).index--;
            }
        } else {
            for (int i = toIndex + 1; i <= fromIndex; i++) {
                lienHierarchiqueList.get(i).index++;
            }
        }
        return lienHierarchique;
    }

    /**
     * Link whose child descripteur is its own, with its position kept up to date by the enclosing
     * group.
     */
    private class InternalLienHierarchique implements LienHierarchique {

        Descripteur descripteurfils;
        int index;

        InternalLienHierarchique(Descripteur descripteurfils, int index) {
            this.descripteurfils = descripteurfils;
            this.index = index;
        }

        public Descripteur getDescripteurPere() {
            return descripteurPere;
        }

        public Descripteur getDescripteurFils() {
            return descripteurfils;
        }

        public int getLienHierarchiqueIndex() {
            return index;
        }

        public LienHierarchiqueGroup getLienHierarchiqueGroup() {
            return AtlasimplLienHierarchiqueGroup.this;
        }

        public Contexte getContexte() {
            return contexte;
        }
    }
}
