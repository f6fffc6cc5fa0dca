/*
 * Holds the grilles of one atlas: a grille des familles with the empty name, a growable array of
 * named grilles, and two fixed special contextes of types 5 and 6. Each grille and special
 * contexte gets a code from the shared TermeDomainEditor and is registered there under that code,
 * always passing the private Owner object. Grille creation and removal go through the inner
 * StructureEditor, which replaces the grilles array and then notifies listeners through the fire
 * methods. InternalGrilleList reads that same array on every call, so it always shows the current
 * grilles.
 */
package net.ixsavex.atlasimpl;

import java.awt.Color;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.event.StructureEvent;
import net.ixsavex.atlas.event.StructureListener;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.ExistingGrilleNameException;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.InvalidGrilleNameException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureEditor;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.terme.IllegalCodeException;
import net.ixsavex.util.text.terme.IllegalOwnerException;
import net.ixsavex.util.text.terme.TermeDomain;
import net.ixsavex.util.text.terme.TermeDomainEditor;

/**
 * Implémentation du Structure pour la classe {@link AtlasimplAtlas}.
 *
 *
 */
class AtlasimplStructure implements Structure {

    private AtlasimplAtlas atlas;
    private AtlasimplGrille grilleDesFamilles;
    private TermeDomainEditor termeDomainEditor;
    /**
     * Named grilles only, never grilleDesFamilles; each add or remove builds a new array instead
     * of changing this one in place.
     */
    private AtlasimplGrille[] grilles;
    private SpecialContexte contexteSansFamille;
    private SpecialContexte contexteHorsGrille;
    private InternalGrilleList grilleList = new InternalGrilleList();
    /**
     * Identity object passed as owner to every getNewCode and setTerme call made here; Owner is a
     * private class, so no outside code can create another instance of it.
     */
    private Owner owner = new Owner();
    /**
     * Starts empty and is replaced by a new array on each add or remove of a listener.
     */
    private StructureListener[] structureListeners = new StructureListener[0];
    private AtlasimplStructureEditor structureEditor = new AtlasimplStructureEditor();

    /**
     * Takes two codes for the special contextes, then a third for grilleDesFamilles, and registers
     * each object under its code. setTerme failures are only printed, so construction still
     * completes.
     */
    AtlasimplStructure(AtlasimplAtlas atlas, TermeDomainEditor termeDomainEditor) {
        this.atlas = atlas;
        this.termeDomainEditor = termeDomainEditor;
        int code = termeDomainEditor.getNewCode(owner);
        int code2 = termeDomainEditor.getNewCode(owner);
        contexteSansFamille = new SpecialContexte((short) 6, code);
        contexteHorsGrille = new SpecialContexte((short) 5, code2);
        try {
            termeDomainEditor.setTerme(code, contexteSansFamille, owner);
            termeDomainEditor.setTerme(code2, contexteHorsGrille, owner);
        } catch (IllegalCodeException ice) {
            ice.printStackTrace();
        } catch (IllegalOwnerException ioe) {
            ioe.printStackTrace();
        }
        // grilleDesFamilles is kept out of this array and is created with the empty name, which
        // getGrille maps back to it.
        grilles = new AtlasimplGrille[0];
        int grilleCode = termeDomainEditor.getNewCode(owner);
        grilleDesFamilles = new AtlasimplGrille(this, "", grilleCode, termeDomainEditor);
        try {
            termeDomainEditor.setTerme(grilleCode, grilleDesFamilles, owner);
        } catch (IllegalCodeException ice) {
            ice.printStackTrace();
        } catch (IllegalOwnerException ioe) {
            ioe.printStackTrace();
        }
    }

    public void addStructureListener(StructureListener structureListener) {
        // The target array is one slot longer than the current one, which fits the case where the
        // listener is not yet registered.
        structureListeners = (StructureListener[]) ArrayUtils.addUnique(structureListeners, structureListener, new StructureListener[structureListeners.length + 1]);

    }

    public void removeStructureListener(StructureListener structureListener) {
        // Without this guard an empty listener array would lead to new StructureListener[-1],
        // which throws NegativeArraySizeException.
        if (structureListeners.length > 0) {
            structureListeners = (StructureListener[]) ArrayUtils.removeUnique(structureListeners, structureListener, new StructureListener[structureListeners.length - 1]);
        }
    }

    public Atlas getAtlas() {
        return atlas;
    }

    /**
     * The empty name returns grilleDesFamilles. Any other name is found by a linear, exact and
     * case-sensitive search over the named grilles, and null is returned when none matches. A null
     * name throws NullPointerException at length().
     */
    public Grille getGrille(String grilleName) {
        if (grilleName.length() == 0) {
            return grilleDesFamilles;
        }
        for (int i = 0; i < grilles.length; i++) {
            AtlasimplGrille grille = grilles[i];
            if (grilleName.equals(grille.getGrilleName())) {
                return grille;
            }
        }
        return null;
    }

    public Grille getGrilleDesFamilles() {
        return grilleDesFamilles;
    }

    public GrilleList getGrilleList() {
        return grilleList;
    }

    /**
     * Only 5 (contexteHorsGrille) and 6 (contexteSansFamille) are recognised, matching the types
     * given in the constructor. Any other value returns null.
     */
    public Contexte getSpecialContexte(short contexteType) {
        switch (contexteType) {
            case 5:
                return contexteHorsGrille;
            case 6:
                return contexteSansFamille;
            default:
                return null;
        }
    }

    StructureEditor getStructureEditor() {
        return structureEditor;
    }

    AtlasEditor getAtlasEditor() {
        return atlas.getAtlasEditor();
    }

    /**
     * A type other than 5 or 6 makes getSpecialContexte return null, so the assignment throws
     * NullPointerException. The holder is kept by reference, and the libelle getters of the
     * special contexte read it directly.
     */
    void setSpecialContexteLibs(short type, LibelleHolder libelleHolder) {
        SpecialContexte contexte = (SpecialContexte) getSpecialContexte(type);
        contexte.sourceLibelleHolder = libelleHolder;
        libelleHolder.getLibelleCount();
    }

    /**
     * Copies every libelle of the holder, index 0 to count-1, into grilleDesFamilles through the
     * atlas editor. Unlike setSpecialContexteLibs, it does not keep the holder itself.
     */
    void setGrilledesfamillesLibs(LibelleHolder libelleHolder) {
        GrilleEditor grilleEditor = grilleDesFamilles.getGrilleEditor();
        int size = libelleHolder.getLibelleCount();
        for (int i = 0; i < size; i++) {
            grilleEditor.getAtlasEditor().putLibelle(grilleDesFamilles, libelleHolder.getLibelleByIndex(i));
        }
    }

    /**
     * Each fire method builds one StructureEvent only when at least one listener is registered,
     * then shares it across all listeners in array order.
     */
    void fireContexteCreated(Contexte contexte) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, contexte);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].contexteCreated(structureEvent);
            }
        }
    }

    void fireGrilleCreated(Grille grille) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, grille);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].grilleCreated(structureEvent);
            }
        }
    }

    void fireGrilleRemoved(Grille grille) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, grille);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].grilleRemoved(structureEvent);
            }
        }
    }

    /**
     * Uses the StructureEvent constructor that takes a second Contexte, the previous parent.
     */
    void fireParentChanged(Contexte contexte, Contexte oldContexte) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, contexte, oldContexte);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].parentChanged(structureEvent);
            }
        }
    }

    /**
     * The boolean overload of StructureEvent carries the previous active state.
     */
    void fireActiveChanged(Contexte contexte, boolean oldactif) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, contexte, oldactif);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].activeChanged(structureEvent);
            }
        }
    }

    /**
     * The int overload of StructureEvent carries the previous child index.
     */
    void fireChildIndexChanged(Contexte contexte, int oldIndex) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, contexte, oldIndex);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].childIndexChanged(structureEvent);
            }
        }
    }

    void fireContexteRemoved(Contexte oldContexte) {
        int ln = structureListeners.length;
        if (ln > 0) {
            StructureEvent structureEvent = new StructureEvent(this, oldContexte);
            for (int i = 0; i < ln; i++) {
                structureListeners[i].contexteRemoved(structureEvent);
            }
        }
    }

    /**
     * Requires that grillePos is the index of grille in a non-empty grilles. It clears the terme
     * under the grille's code, then copies every other grille into an array one shorter. For
     * example, with length 4 and grillePos 2, indexes 0 and 1 are copied to 0 and 1, and index 3
     * goes to 2. Here setTerme failures are rethrown as ImplementationException, not printed.
     */
    private void unbindGrille(AtlasimplGrille grille, int grillePos) {
        try {
            termeDomainEditor.setTerme(grille.getCode(), null, owner);
        } catch (IllegalCodeException ice) {
            throw new ImplementationException(ice);
        } catch (IllegalOwnerException ioe) {
            throw new ImplementationException(ioe);
        }
        int nln = grilles.length;
        AtlasimplGrille[] nfu = new AtlasimplGrille[nln - 1];
        if (grillePos == 0) {
            System.arraycopy(grilles, 1, nfu, 0, nln - 1);
        } else if (grillePos == (nln - 1)) {
            System.arraycopy(grilles, 0, nfu, 0, nln - 1);
        } else {
            System.arraycopy(grilles, 0, nfu, 0, grillePos);
            System.arraycopy(grilles, grillePos + 1, nfu, grillePos, nln - 1 - grillePos);
        }
        grilles = nfu;

    }

    /**
     * Editor that performs all grille additions and removals on the enclosing structure, sharing
     * its grilles array, owner and listeners.
     */
    private class AtlasimplStructureEditor implements StructureEditor {

        AtlasimplStructureEditor() {
        }

        /**
         * Rejects names with leading or trailing whitespace, then names already in use. Because
         * getGrille maps "" to grilleDesFamilles, an empty name always ends in
         * ExistingGrilleNameException. A setTerme failure is only printed, and the grille is still
         * added and announced.
         */
        public GrilleEditor createGrille(String grilleName) throws ExistingGrilleNameException, InvalidGrilleNameException {
            if (!grilleName.equals(grilleName.trim())) {
                throw new InvalidGrilleNameException(grilleName);
            }
            if (getGrille(grilleName) != null) {
                throw new ExistingGrilleNameException(grilleName);
            }
            int code = termeDomainEditor.getNewCode(owner);
            AtlasimplGrille newGrille = new AtlasimplGrille(AtlasimplStructure.this, grilleName, code, termeDomainEditor);
            try {
                termeDomainEditor.setTerme(code, newGrille, owner);
            } catch (IllegalCodeException ice) {
                ice.printStackTrace();
            } catch (IllegalOwnerException ioe) {
                ioe.printStackTrace();
            }
            // The new grille goes at the end, so the GrilleList index order is creation order,
            // with removed grilles dropped.
            int nln = grilles.length;
            AtlasimplGrille[] nfu = new AtlasimplGrille[nln + 1];
            System.arraycopy(grilles, 0, nfu, 0, nln);
            nfu[nln] = newGrille;
            grilles = nfu;
            fireGrilleCreated(newGrille);
            return newGrille.getGrilleEditor();
        }

        /**
         * Only a named grille that is found in grilles by equals and that has no first-level
         * contexte is unbound and announced; either failed check returns false. The empty name,
         * which is grilleDesFamilles, throws IllegalArgumentException.
         */
        public boolean removeGrille(Grille grille) {
            if (grille.getGrilleName().length() == 0) {
                throw new IllegalArgumentException("Grille des Familles cannot be removed");
            }
            int grillePos = -1;
            for (int i = 0; i < grilles.length; i++) {
                if (grille.equals(grilles[i])) {
                    grillePos = i;
                    break;
                }
            }
            if (grillePos == -1) {
                return false;
            }
            if (grille.getFirstLevelContexteList().getContexteCount() > 0) {
                return false;
            }
            unbindGrille((AtlasimplGrille) grille, grillePos);
            fireGrilleRemoved(grille);
            return true;
        }

        public GrilleEditor getGrilleEditor(Grille grille) {
            // A Grille from another implementation throws ClassCastException here.
            return ((AtlasimplGrille) grille).getGrilleEditor();
        }

        public Structure getStructure() {
            return AtlasimplStructure.this;
        }

    }

    /**
     * Reads the grilles field on every call, so it reflects later additions and removals and never
     * contains grilleDesFamilles. An index out of range throws ArrayIndexOutOfBoundsException.
     */
    private class InternalGrilleList implements GrilleList {

        public Grille getGrille(int i) {
            return grilles[i];
        }

        public int getGrilleCount() {
            return grilles.length;
        }

    }

    /**
     * Fixed contexte with no parent, no children and no attributes. It is always active, has child
     * index -1 and an empty idctxt, and takes its libelles from sourceLibelleHolder.
     */
    private class SpecialContexte implements Contexte {

        private short specialType;
        private Color color = Color.DARK_GRAY;
        private int code;
        private LibelleHolder sourceLibelleHolder;

        private SpecialContexte(short specialType, int code) {
            this.specialType = specialType;
            this.code = code;
            switch (specialType) {
                case 5:

                    break;
                case 6:
            }
        }

        public Atlas getAtlas() {
            return atlas;
        }

        public short getTermeInAtlasType() {
            return specialType;
        }

        public ContexteList getChildren() {
            return StructureUtils.EMPTY_CONTEXTE_LIST;
        }

        public int getCode() {
            return code;
        }

        public Color getColor() {
            return color;
        }

        public int getChildIndex() {
            return -1;
        }

        /**
         * Type 6 (sans famille) belongs to grilleDesFamilles, while type 5 (hors grille) belongs
         * to no grille.
         */
        public Grille getGrille() {
            switch (specialType) {
                case 5:
                    return null;
                case 6:
                    return grilleDesFamilles;
                default:
                    return null;
            }
        }

        public String getIdctxt() {
            return "";
        }

        /**
         * All four libelle getters throw NullPointerException until setSpecialContexteLibs has set
         * sourceLibelleHolder.
         */
        public Libelle getLibelleByLang(int idlang) {
            return sourceLibelleHolder.getLibelleByLang(idlang);
        }

        public int getLibelleCount() {
            return sourceLibelleHolder.getLibelleCount();
        }


        public Libelle getLibelleByIndex(int index) {
            return sourceLibelleHolder.getLibelleByIndex(index);
        }

        public String getLibelleString(int idlang, boolean withdefault) {
            return sourceLibelleHolder.getLibelleString(idlang, withdefault);
        }

        public Contexte getParent() {
            return null;
        }

        public TermeDomain getTermeDomain() {
            return termeDomainEditor.getTermeDomain();
        }

        public boolean isActive() {
            return true;
        }

        public Attribute getAttributeByKey(AttributeKey attributeKey) {
            return null;
        }

        public int getAttributeCount() {
            return 0;
        }

        public Attribute getAttributeByIndex(int n) {
            // The attribute count is 0, so every index is out of range.
            throw new IndexOutOfBoundsException();
        }

    }


    private class Owner {
    }


}
