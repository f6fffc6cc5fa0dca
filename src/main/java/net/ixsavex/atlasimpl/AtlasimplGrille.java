/*
 * Keeps a tree of contextes for one grille and applies every change to it through the inner
 * editor. Contextes are registered in three places that must agree: the idctxt map, which holds
 * every live contexte at any depth; the sibling list of their parent, or the first-level list when
 * they have no parent; and the access manager, which binds each contexte's code to it. Every
 * contexte stores its position in its sibling list, and that position is checked each time it
 * changes. Each editor method that changes the tree reports the change to the owning structure
 * through a fire call, passing the old value where there is one.
 */
package net.ixsavex.atlasimpl;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.ExistingIdctxtException;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.InvalidIdctxtException;
import net.ixsavex.atlas.structure.RecursiveException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.structure.UnremovableContexteException;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.text.terme.IllegalCodeException;
import net.ixsavex.util.text.terme.IllegalOwnerException;
import net.ixsavex.util.text.terme.TermeDomain;
import net.ixsavex.util.text.terme.TermeDomainEditor;

class AtlasimplGrille extends AtlasimplTermeInAtlas implements Grille {

    /**
     * Maps idctxt to contexte for every live contexte, whatever its depth; createContexte adds
     * entries and unbindContexte removes them, so a freed idctxt can be reused.
     */
    private Map<String, Contexte> contexteMap = new HashMap<String, Contexte>();
    private String nomgrille;
    /**
     * Holds the contextes whose parent is null; a contexte is in exactly one list, this one or its
     * parent's children.
     */
    private InternalContexteList firstLevelContexteList = new InternalContexteList();
    /**
     * Hands out new codes and binds each code to its contexte, always called with the owner token
     * below.
     */
    private TermeDomainEditor accessManager;
    private Owner owner = new Owner();
    private short grilleType;
    private Map<String, InfoTrash> trashContexteMap = new HashMap<String, InfoTrash>();
    private AtlasimplStructure structure;
    /**
     * Single editor instance, so every caller of getGrilleEditor works on the same state.
     */
    private AtlasimplGrilleEditor grilleEditor = new AtlasimplGrilleEditor();

    AtlasimplGrille(AtlasimplStructure structure, String nomgrille, int code, TermeDomainEditor accessManager) {
        super(code);
        this.accessManager = accessManager;
        this.nomgrille = nomgrille;
        this.structure = structure;
        // an unnamed grille is the default structure
        if (nomgrille.length() == 0) {
            this.grilleType = 7;
        } else {
            this.grilleType = 2;
        }
    }

    public Contexte getContexteByIdctxt(String idctxt) {
        return contexteMap.get(idctxt);
    }

    public ContexteList getFirstLevelContexteList() {
        return firstLevelContexteList;
    }

    public String getGrilleName() {
        return nomgrille;
    }

    @Override
    public TermeDomain getTermeDomain() {
        return structure.getAtlas().getTermeDomain();
    }

    public Atlas getAtlas() {
        return structure.getAtlas();
    }

    public short getTermeInAtlasType() {
        return grilleType;
    }

    public Structure getStructure() {
        return structure;
    }

    AtlasimplGrilleEditor getGrilleEditor() {
        return grilleEditor;
    }

    /**
     * Turns any contexte that this grille cannot edit into an IllegalArgumentException named after
     * argName: special contextes first, then any other Contexte implementation (through the failed
     * cast), then a contexte of another grille, and last one already removed, which unbindContexte
     * marks with a child index of -1.
     */
    private AtlasimplContexte testContexte(Contexte contexte, String argName) throws IllegalArgumentException {
        if (StructureUtils.isSpecialContexte(contexte)) {
            throw new IllegalArgumentException(argName + " argument is a special Contexte (ContexteHorsGrille, ContexteSansFamille");
        }
        try {
            AtlasimplContexte atlasimplContexte = (AtlasimplContexte) contexte;
            if (atlasimplContexte.getGrille() != this) {
                throw new IllegalArgumentException(argName + " argument does not come from this grille");
            }
            if (atlasimplContexte.getChildIndex() == -1) {
                throw new IllegalArgumentException(argName + " argument does not exist anymore");
            }
            return atlasimplContexte;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException(argName + " argument does not come from this grille");
        }
    }


    /**
     * Growable array of contextes that starts with 8 slots and doubles when full. Its invariant is
     * that the contexte at slot i has child index i, so every shift below re-sets the index of
     * each contexte it moves.
     */
    private static class InternalContexteList implements ContexteList {

        private AtlasimplContexte[] contextes;
        private int size = 0;


        private InternalContexteList() {
            contextes = new AtlasimplContexte[8];
        }

        /**
         * Closes the gap left by the removed contexte. For example, with size 4 and childIndex 1,
         * the entries at 2 and 3 move to 1 and 2 and get those indices, size drops to 3 and slot 3
         * is cleared. The removed contexte's own index is left for the caller to reset.
         */
        private void removeContexte(AtlasimplContexte contexte) {
            int childIndex = contexte.getChildIndex();
            if ((childIndex < 0) || (childIndex >= (size))) {
                throw new IllegalArgumentException("mauvais parent =" + contexte.getLibelleString(0, true));
            }
            // Guards against a contexte whose stored index points at another entry of this list.
            if (!contextes[childIndex].equals(contexte)) {
                throw new IllegalArgumentException("error index");
            }
            for (int j = childIndex; j < (size - 1); j++) {
                AtlasimplContexte deplac = contextes[j + 1];
                contextes[j] = deplac;
                deplac.setChildIndex(j);
            }
            size--;
            contextes[size] = null;
        }

        private void addContexte(AtlasimplContexte contexte) {
            // A full array always holds at least 8 entries, because it starts at 8, so doubling
            // never yields an empty array.
            if (contextes.length == size) {
                AtlasimplContexte[] temp = new AtlasimplContexte[size * 2];
                System.arraycopy(contextes, 0, temp, 0, size);
                contextes = temp;
            }
            // The slot is written before setChildIndex because setChildIndex checks that the slot
            // already holds the contexte.
            contextes[size] = contexte;
            contexte.setChildIndex(size);
            size++;
        }

        /**
         * Moves one contexte and shifts the entries between the two positions by one toward the
         * vacated slot. For example, moving index 1 to 3 shifts the entries at 2 and 3 down to 1
         * and 2 and puts the contexte at 3; moving 3 to 1 shifts 1 and 2 up to 2 and 3. Only
         * newIndex is range-checked, and it is checked before anything moves.
         */
        private void translateContexte(int index, int newIndex) {
            if (newIndex < 0 || newIndex >= size) {
                throw new IndexOutOfBoundsException();
            }
            AtlasimplContexte contexte = contextes[index];
            if (index < newIndex) {
                for (int j = index; j < newIndex; j++) {
                    AtlasimplContexte deplac = contextes[j + 1];
                    contextes[j] = deplac;
                    deplac.setChildIndex(j);
                }
            } else {
                for (int j = index; j > newIndex; j--) {
                    AtlasimplContexte deplac = contextes[j - 1];
                    contextes[j] = deplac;
                    deplac.setChildIndex(j);
                }
            }
            contextes[newIndex] = contexte;
            contexte.setChildIndex(newIndex);
        }

        public Contexte getContexte(int index) {
            if (index < 0 || index >= size) {
                throw new IndexOutOfBoundsException();
            }
            return contextes[index];
        }

        public int getContexteCount() {
            return size;
        }
    }

    /**
     * Private empty class whose single instance serves as the owner token in every access-manager
     * call, so only this grille can bind or unbind its codes.
     */
    private class Owner {
        private Owner() {
        }
    }

    class InfoTrash {

        AtlasimplContexte contexte;
        int indexInParent;
        String idctxtParent;

        InfoTrash(AtlasimplContexte contexte, int indexInParent, String idctxtParent) {
            this.contexte = contexte;
            this.indexInParent = indexInParent;
            this.idctxtParent = idctxtParent;
        }
    }

    /**
     * Node of the grille tree. A null parent means first level, the children list is created on
     * first use, and childIndex stays -1 until the contexte is placed in a list and again after it
     * is removed.
     */
    private class AtlasimplContexte extends AtlasimplTermeInAtlas implements Contexte {

        private String idctxt;
        private AtlasimplContexte parent;
        private InternalContexteList children;
        private boolean active = true;
        private short contexteType;
        private int childIndex = -1;

        private AtlasimplContexte(int code, String idctxt) {
            super(code);
            this.idctxt = idctxt;
            // contextes of the default structure get their own type
            if (grilleType == 7) {
                this.contexteType = 4;
            } else {
                this.contexteType = 3;
            }
        }

        /**
         * Never returns null: a contexte that has never had children shares the common empty list.
         */
        public ContexteList getChildren() {
            if (children == null) {
                return StructureUtils.EMPTY_CONTEXTE_LIST;
            } else {
                return children;
            }
        }

        public int getChildIndex() {
            return childIndex;
        }

        /**
         * Validates against the list that matches the current parent field, so callers must set
         * parent and write the slot before calling it; otherwise it throws IllegalStateException.
         */
        private void setChildIndex(int childIndex) {
            this.childIndex = childIndex;
            if (childIndex < 0) {
                throw new IllegalStateException("valeur négative interdite");
            }
            if (parent == null) {
                if (firstLevelContexteList.contextes[childIndex] != this) {
                    throw new IllegalStateException("l'index doit être modifié après tout changement de liste");
                }
            } else {
                if (parent.children.contextes[childIndex] != this) {
                    throw new IllegalStateException("index incorrect");
                }
            }
        }

        private boolean hasChildren() {
            return ((children != null) && (children.getContexteCount() > 0));
        }

        private void setActive(boolean active) {
            this.active = active;
        }

        public Grille getGrille() {
            return AtlasimplGrille.this;
        }

        public String getIdctxt() {
            return idctxt;
        }

        public Contexte getParent() {
            return parent;
        }

        @Override
        public TermeDomain getTermeDomain() {
            return AtlasimplGrille.this.getTermeDomain();
        }

        public Atlas getAtlas() {
            return AtlasimplGrille.this.getAtlas();
        }

        public short getTermeInAtlasType() {
            return contexteType;
        }

        /**
         * Walks up the parent chain of the given contexte until it meets this one (true) or a
         * first-level contexte (false). For example, with A over B over C, A.hasAsDescendant(C)
         * sees parent B, recurses on B, sees parent A and returns true. A contexte whose children
         * list was never created returns false at once.
         */
        private boolean hasAsDescendant(Contexte contexte) {
            if (children == null) {
                return false;
            }

            Contexte aParent = contexte.getParent();

            if (aParent == null) {
                return false;
            }
            if (aParent.equals(this)) {
                return true;
            }

            return hasAsDescendant(aParent);
        }

        /**
         * Unlike getChildren, creates the children list when it is missing, so the editor can add
         * to it.
         */
        private InternalContexteList getContexteList() {
            if (children == null) {
                children = new InternalContexteList();
            }
            return children;
        }

        public boolean isActive() {
            return active;
        }
    }

    private class AtlasimplGrilleEditor implements GrilleEditor {

        public Grille getGrille() {
            return AtlasimplGrille.this;
        }

        @Override
        public Contexte createContexte(String idctxt) throws ExistingIdctxtException, InvalidIdctxtException {
            // Without an idctxt, picks the first unused decimal string from "1" upward; if "1" and
            // "2" are taken, the new contexte gets "3".
            if (idctxt == null) {
                int num = 1;
                do {
                    idctxt = String.valueOf(num);
                    num++;
                } while (contexteMap.containsKey(idctxt));
            } else {
                // A negative result from checkValidity rejects the idctxt and is carried in the
                // exception.
                int checkValidity = StructureUtils.checkValidity(idctxt);
                if (checkValidity < 0) {
                    throw new InvalidIdctxtException(checkValidity);
                }
                if (contexteMap.containsKey(idctxt)) {
                    throw new ExistingIdctxtException(idctxt);
                }
            }
            // A new contexte always starts at first level, and it is registered in the map and the
            // list before its code is bound and the structure is told.
            int newCode = accessManager.getNewCode(owner);
            AtlasimplContexte newContexte = new AtlasimplContexte(newCode, idctxt);
            contexteMap.put(idctxt, newContexte);
            firstLevelContexteList.addContexte(newContexte);
            try {
                accessManager.setTerme(newCode, newContexte, owner);
            } catch (IllegalCodeException ice) {
            } catch (IllegalOwnerException ioe) {
                //impossible car newCode est valide
            }
            structure.fireContexteCreated(newContexte);
            return newContexte;
        }

        @Override
        public void removeContexte(Contexte contexte) throws UnremovableContexteException {
            // Only leaves can be removed; a contexte that still has children throws
            // UnremovableContexteException and is left unchanged.
            AtlasimplContexte atlasimplContexte = testContexte(contexte, "contexte");
            if (atlasimplContexte.hasChildren()) {
                throw new UnremovableContexteException();
            }
            unbindContexte(atlasimplContexte);
            structure.fireContexteRemoved(atlasimplContexte);
        }

        /**
         * Frees the code in the access manager first, turning its checked exceptions into
         * ImplementationException. It then removes the contexte from its sibling list and from the
         * map, and clears parent and childIndex so testContexte rejects it from then on.
         */
        private void unbindContexte(AtlasimplContexte contexte) {
            try {
                accessManager.setTerme(contexte.getCode(), null, owner);
            } catch (IllegalCodeException ice) {
                throw new ImplementationException(ice);
            } catch (IllegalOwnerException ioe) {
                throw new ImplementationException(ioe);
            }
            if (contexte.parent != null) {
                contexte.parent.getContexteList().removeContexte(contexte);
            } else {
                firstLevelContexteList.removeContexte(contexte);
            }
            contexte.parent = null;
            contexte.childIndex = -1;
            contexteMap.remove(contexte.getIdctxt());
        }

        @Override
        public Contexte restoreContexte(String idctxt) throws ExistingIdctxtException {
            throw new UnsupportedOperationException("Need to be implemented");
        }


        @Override
        public void setActive(Contexte contexte, boolean active) {
            AtlasimplContexte atlasimplContexte = testContexte(contexte, "contexte");
            boolean oldActive = atlasimplContexte.isActive();
            if (oldActive != active) {
                atlasimplContexte.setActive(active);
                structure.fireActiveChanged(atlasimplContexte, oldActive);            
            }
        }

        @Override
        public void setChildIndex(Contexte contexte, int index) throws IndexOutOfBoundsException {
            AtlasimplContexte atlasimplContexte = testContexte(contexte, "contexte");
            int oldChildIndex = atlasimplContexte.getChildIndex();
            if (oldChildIndex == index) {
                return;
            }
            InternalContexteList contexteList;
            if (atlasimplContexte.parent != null) {
                contexteList = atlasimplContexte.parent.getContexteList();
            } else {
                contexteList = firstLevelContexteList;
            }
            contexteList.translateContexte(oldChildIndex, index);
            structure.fireChildIndexChanged(atlasimplContexte, oldChildIndex);
        }

        @Override
        public void setParent(Contexte contexte, Contexte newParentContexte) throws RecursiveException {
            AtlasimplContexte atlasimplContexte = testContexte(contexte, "contexte");
            AtlasimplContexte newParent = null;
            if (newParentContexte != null) {
                newParent = testContexte(newParentContexte, "contexteParent");
            }
            AtlasimplContexte oldParent = atlasimplContexte.parent;
            if (newParent == null) {
                if (oldParent == null) {
                    return;
                }
                // The parent field is updated before addContexte because setChildIndex checks the
                // list of the current parent.
                atlasimplContexte.parent = newParent;
                InternalContexteList oldList = oldParent.getContexteList();
                oldList.removeContexte(atlasimplContexte);
                firstLevelContexteList.addContexte(atlasimplContexte);
            } else {
                // Refuses a newParent that is contexte itself or lies below it, which would close a
                // cycle.
                if (newParent.equals(atlasimplContexte) || atlasimplContexte.hasAsDescendant(newParent)) {
                    throw new RecursiveException();
                }
                if (oldParent == null) {
                    atlasimplContexte.parent = newParent;
                    firstLevelContexteList.removeContexte(atlasimplContexte);
                    newParent.getContexteList().addContexte(atlasimplContexte);
                } else {
                    if (oldParent.equals(newParent)) {
                        return;
                    }
                    atlasimplContexte.parent = newParent;
                    InternalContexteList oldList = oldParent.getContexteList();
                    oldList.removeContexte(atlasimplContexte);
                    newParent.getContexteList().addContexte(atlasimplContexte);
                }
            }
            structure.fireParentChanged(atlasimplContexte, oldParent);
        }

        @Override
        public AtlasEditor getAtlasEditor() {
            return structure.getAtlasEditor();
        }
    }

}
