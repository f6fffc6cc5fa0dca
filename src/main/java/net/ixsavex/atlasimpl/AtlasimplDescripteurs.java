/*
 * Keeps the descripteurs of one atlas, each with an iddesc made of a string part and an int part,
 * a code from the terme domain editor, and a slot in the list of its famille. The inner editor
 * creates, removes and moves descripteurs, keeping descripteurMap, familleMap and each
 * descripteur's own famille, list and index fields in step before it notifies the listeners. New
 * descripteurs always start in the sansfamille contexte, whose list the constructor registers. Int
 * parts are handed out per string part by SubsetName counters, which also jump past any int part
 * given explicitly.
 */
package net.ixsavex.atlasimpl;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.descripteurs.DescripteursUtils;
import net.ixsavex.atlas.descripteurs.ExistingIddescException;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.atlas.descripteurs.UnremovableDescripteurException;
import net.ixsavex.atlas.event.DescripteurEvent;
import net.ixsavex.atlas.event.DescripteursListener;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.text.terme.IllegalCodeException;
import net.ixsavex.util.text.terme.IllegalOwnerException;
import net.ixsavex.util.text.terme.TermeDomain;
import net.ixsavex.util.text.terme.TermeDomainEditor;

class AtlasimplDescripteurs implements Descripteurs {

    /**
     * Lookup by iddesc; createDescripteur rejects an iddesc already present here, so each key maps
     * to one descripteur.
     */
    private Map<Iddesc, Descripteur> descripteurMap = new HashMap<Iddesc, Descripteur>();
    /**
     * Holds one SubsetName per non-empty string part, created on first use in getIddesc; the empty
     * string part uses defaultSubsetName instead.
     */
    private Map<String, SubsetName> subsetNameMap = new HashMap<String, SubsetName>();
    private SubsetName defaultSubsetName = new SubsetName("");
    private Atlas atlas;
    private TermeDomainEditor termeDomaineEditor;
    /**
     * Keyed by a famille contexte's int code, each value a FamilleList; the shown methods only
     * ever put entries, creating a list the first time a descripteur is moved into that famille.
     */
    private IntHashMap familleMap = new IntHashMap();
    /**
     * Ownership token passed to the terme domain editor both when a code is obtained and when a
     * terme is set or cleared.
     */
    private Owner owner = new Owner();
    private Contexte sansfamilleContexte;
    private FamilleList sansfamilleList;
    /**
     * Never changed in place: adding or removing a listener replaces the whole array.
     */
    private DescripteursListener[] descripteursListeners = new DescripteursListener[0];
    private DescripteursEditor descripteursEditor = new BdfimplDescripteursEditor();

    AtlasimplDescripteurs(Atlas atlas, TermeDomainEditor termeDomaineEditor) {
        this.atlas = atlas;
        this.termeDomaineEditor = termeDomaineEditor;
        // The sansfamille list must be registered under its code before any descripteur exists,
        // because createDescripteur adds straight to sansfamilleList and setFamille looks the
        // target list up in familleMap.
        this.sansfamilleContexte = StructureUtils.getSansfamilleContexte(atlas.getStructure());
        this.sansfamilleList = new FamilleList();
        this.familleMap.put(sansfamilleContexte.getCode(), sansfamilleList);
    }

    @Override
    public Atlas getAtlas() {
        return atlas;
    }

    @Override
    public void addDescripteursListener(DescripteursListener descripteursListener) {
        // A fresh array one slot longer is handed to ArrayUtils as the destination.
        descripteursListeners = (DescripteursListener[]) ArrayUtils.addUnique(descripteursListeners, descripteursListener, new DescripteursListener[descripteursListeners.length + 1]);
    }

    @Override
    public void removeDescripteursListener(DescripteursListener descripteursListener) {
        // Without this guard an empty listener array would ask for a destination of length -1.
        if (descripteursListeners.length > 0) {
            descripteursListeners = (DescripteursListener[]) ArrayUtils.removeUnique(descripteursListeners, descripteursListener, new DescripteursListener[descripteursListeners.length - 1]);
        }
    }

    @Override
    public Descripteur getDescripteurByIddesc(Iddesc iddesc) {
        return descripteurMap.get(iddesc);
    }

    @Override
    public DescripteurList getInFamilleDescripteurList(Contexte contexte) {
        // A famille that has never received a descripteur has no list, so the shared empty list is
        // returned rather than null.
        DescripteurList dl = (DescripteurList) familleMap.get(contexte.getCode());
        if (dl == null) {
            return DescripteursUtils.EMPTY_DESCRIPTEUR_LIST;
        } else {
            return dl;
        }
    }


    DescripteursEditor getDescripteursEditor() {
        return descripteursEditor;
    }

    /**
     * Each fire method builds a single event shared by every listener, and builds none when no
     * listener is registered.
     */
    void fireFamilleChanged(Descripteur descripteur, Contexte oldFamille) {
        int size = descripteursListeners.length;
        if (size == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur, oldFamille);
        for (int i = 0; i < size; i++) {
            descripteursListeners[i].familleChanged(descripteurEvent);
        }
    }

    void fireDescripteurCreated(Descripteur descripteur) {
        int size = descripteursListeners.length;
        if (size == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur);
        for (int i = 0; i < size; i++) {
            descripteursListeners[i].descripteurCreated(descripteurEvent);
        }
    }

    void fireDescripteurRemoved(Descripteur descripteur, Contexte oldFamille) {
        int size = descripteursListeners.length;
        if (size == 0) {
            return;
        }
        DescripteurEvent descripteurEvent = new DescripteurEvent(descripteur, oldFamille);
        for (int i = 0; i < size; i++) {
            descripteursListeners[i].descripteurRemoved(descripteurEvent);
        }
    }

    /**
     * Only an AtlasimplDescripteur whose outer instance is this object passes; another Descripteur
     * implementation (ClassCastException) or a descripteur of another AtlasimplDescripteurs gets
     * the same IllegalArgumentException naming the argument.
     */
    private AtlasimplDescripteur testDescripteur(Descripteur descripteur, String name) throws IllegalArgumentException {
        try {
            AtlasimplDescripteur atlasimplDescripteur = (AtlasimplDescripteur) descripteur;
            if (atlasimplDescripteur.getDescripteurs() != this) {
                throw new IllegalArgumentException(name + " argument does not come from this descripteurs");
            }
            return atlasimplDescripteur;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException(name + " argument does not come from this descripteurs");
        }
    }

    /**
     * Checks in this order: a famille or sansfamille contexte, then active, then belonging to this
     * atlas; only the last failure is an IllegalArgumentException.
     */
    private void testFamille(Contexte famille, String name) throws IllegalArgumentException, InvalidContexteException {
        if (!StructureUtils.isFamilleOrSansfamille(famille)) {
            throw new InvalidContexteException();
        }
        if (!famille.isActive()) {
            throw new InvalidContexteException("Famille is not active");
        }
        if (famille.getAtlas() != atlas) {
            throw new IllegalArgumentException(name + " argument does not come from this atlas");
        }
    }

    /**
     * Both special int values flow through here: -1 parses stringPart, -2 is passed on to
     * SubsetName for the next free number, and any other value is used as given.
     */
    private Iddesc getIddesc(String stringPart, int intPart) {
        // -1: the whole iddesc is parsed from stringPart
        if (intPart == -1) {
            Iddesc iddesc = Iddesc.parse(stringPart);
            // An iddesc parsed without an int part is returned as is and never touches a
            // SubsetName counter.
            if (!iddesc.hasIntPart()) {
                return iddesc;
            }
            stringPart = iddesc.getStringPart();
            intPart = iddesc.getIntPart();
        }
        Object testObjet = null;
        SubsetName subsetName;
        if (stringPart.length() == 0) {
            subsetName = defaultSubsetName;
        } else {
            subsetName = subsetNameMap.get(stringPart);
            if (subsetName == null) {
                subsetName = new SubsetName(stringPart);
                subsetNameMap.put(stringPart, subsetName);
            }
        }
        return subsetName.getIddesc(intPart);
    }


    private class Owner {

    }


    private static class SubsetName {

        private String stringPart;
        private int availableIntpart = 1;

        private SubsetName(String stringPart) {
            this.stringPart = stringPart;
        }

        private void updateAvailableIntPart(int value) {
            // With availableIntpart at 3, an explicit 5 raises it to 6, while a later explicit 2
            // leaves it at 6.
            availableIntpart = Math.max(availableIntpart, value + 1);
        }

        private Iddesc getIddesc(int intPart) {
            Object testObjet = null;
            Iddesc iddesc;
            // -2: the next available int part is used
            if (intPart == -2) {
                // The current value is used and then incremented, so a fresh SubsetName answers
                // successive -2 requests with 1, then 2.
                iddesc = new Iddesc(stringPart, availableIntpart);
                availableIntpart++;
            } else {
                iddesc = new Iddesc(stringPart, intPart);
                updateAvailableIntPart(intPart);
            }
            return iddesc;
        }


    }


    /**
     * The first size slots hold the famille's descripteurs densely, and each descripteur stores
     * its own slot; capacity starts at 16 and doubles when full.
     */
    private static class FamilleList implements DescripteurList {

        private AtlasimplDescripteur[] descripteurs = new AtlasimplDescripteur[16];
        private int size = 0;

        /**
         * Removal goes by the descripteur's stored index, checked against size and against the
         * slot's content, then shifts later entries left and renumbers them: removing index 1 of 4
         * moves entries 2 and 3 to 1 and 2 and clears slot 3.
         */
        private void removeDescripteur(AtlasimplDescripteur atlasimplDescripteur) {
            int index = atlasimplDescripteur.getInFamilleIndex();
            if ((index < 0) || (index >= size)) {
                throw new IllegalArgumentException("defdesc hors famille");
            }
            if (!descripteurs[index].equals(atlasimplDescripteur)) {
                throw new IllegalArgumentException("error index");
            }
            for (int i = index; i < size - 1; i++) {
                AtlasimplDescripteur atld = descripteurs[i + 1];
                atld.setInFamilleIndex(i);
                descripteurs[i] = atld;
            }
            size--;
            descripteurs[size] = null;
            atlasimplDescripteur.familleList = null;
        }

        private void addDescripteur(AtlasimplDescripteur atlasimplDescripteur) {
            // Adding the 17th descripteur grows the array from 16 to 32; size is never 0 here,
            // since capacity starts at 16.
            if (descripteurs.length == size) {
                AtlasimplDescripteur[] newArray = new AtlasimplDescripteur[size * 2];
                System.arraycopy(descripteurs, 0, newArray, 0, size);
                descripteurs = newArray;
            }
            // Recording the list and slot lets removal find the descripteur without a search.
            atlasimplDescripteur.familleList = this;
            descripteurs[size] = atlasimplDescripteur;
            atlasimplDescripteur.setInFamilleIndex(size);
            size++;
        }

        @Override
        public int getDescripteurCount() {
            return size;
        }

        @Override
        public Descripteur getDescripteur(int index) {
            // Bounds are checked against size, not the array length, so spare capacity is never
            // exposed.
            if ((index < 0) || (index >= size)) {
                throw new IndexOutOfBoundsException();
            }
            return descripteurs[index];
        }


    }


    /**
     * An inner class, so getDescripteurs returns the owning instance that testDescripteur compares
     * against; after removal its famille and familleList are null and its index -1.
     */
    private class AtlasimplDescripteur extends AtlasimplTermeInAtlas implements Descripteur {

        private Contexte famille;
        private int index;
        private Iddesc iddesc;
        private FamilleList familleList;

        AtlasimplDescripteur(int code, Iddesc iddesc) {
            super(code);
            this.iddesc = iddesc;
        }

        @Override
        public Atlas getAtlas() {
            return atlas;
        }

        @Override
        public Descripteurs getDescripteurs() {
            return AtlasimplDescripteurs.this;
        }

        @Override
        public Contexte getFamille() {
            return famille;
        }

        @Override
        public Iddesc getIddesc() {
            return iddesc;
        }

        @Override
        public int getInFamilleIndex() {
            return index;
        }

        @Override
        public short getTermeInAtlasType() {
            return 1;
        }

        @Override
        public TermeDomain getTermeDomain() {
            return termeDomaineEditor.getTermeDomain();
        }

        private void setInFamilleIndex(int index) {
            this.index = index;
        }

    }


    private class BdfimplDescripteursEditor implements DescripteursEditor {

        BdfimplDescripteursEditor() {

        }

        /**
         * A null string part is treated as empty; intPart -1 parses the iddesc from stringPart and
         * -2 takes the next free int part.
         */
        @Override
        public Descripteur createDescripteur(String stringPart, int intPart) throws ExistingIddescException {
            if (stringPart == null) {
                stringPart = "";
            }
            // Any SubsetName counter has already advanced by the time the duplicate check below
            // runs, even when that check throws.
            Iddesc iddesc = getIddesc(stringPart, intPart);
            if (descripteurMap.containsKey(iddesc)) {
                throw new ExistingIddescException(iddesc);
            }
            int code = termeDomaineEditor.getNewCode(owner);
            AtlasimplDescripteur descripteur = new AtlasimplDescripteur(code, iddesc);
            descripteur.famille = sansfamilleContexte;
            // The descripteur joins the sansfamille list and the map before its terme is set and
            // before listeners hear of it.
            sansfamilleList.addDescripteur(descripteur);
            descripteurMap.put(descripteur.iddesc, descripteur);
            try {
                termeDomaineEditor.setTerme(code, descripteur, owner);
            } catch (IllegalCodeException ice) {
            } catch (IllegalOwnerException ice) {
            }
            fireDescripteurCreated(descripteur);
            return descripteur;
        }

        @Override
        public void removeDescripteur(Descripteur descripteur) throws UnremovableDescripteurException {
            // The descripteur is validated and its liens counted before anything changes, so a
            // descripteur that still has liens is left entirely in place.
            AtlasimplDescripteur atlasimplDescripteur = testDescripteur(descripteur, "descripteur");
            if (atlas.getLiens().getLienLists(descripteur).getLienCount() > 0) {
                throw new UnremovableDescripteurException();
            }
            try {
                // The terme is cleared by setting null under the same owner; either editor
                // exception is rethrown wrapped in ImplementationException.
                termeDomaineEditor.setTerme(atlasimplDescripteur.getCode(), null, owner);
            } catch (IllegalCodeException ice) {
                throw new ImplementationException(ice);
            } catch (IllegalOwnerException ice) {
                throw new ImplementationException(ice);
            }
            // The old famille is read before the fields are cleared so the removal event can carry
            // it.
            Contexte oldFamille = atlasimplDescripteur.famille;
            atlasimplDescripteur.familleList.removeDescripteur(atlasimplDescripteur);
            atlasimplDescripteur.familleList = null;
            atlasimplDescripteur.famille = null;
            // An index of -1 marks the descripteur as belonging to no famille list.
            atlasimplDescripteur.index = -1;
            descripteurMap.remove(atlasimplDescripteur.getIddesc());
            fireDescripteurRemoved(atlasimplDescripteur, oldFamille);
        }

        @Override
        public Descripteurs getDescripteurs() {
            return AtlasimplDescripteurs.this;
        }

        /**
         * Returns -1 when the descripteur is already in that famille, otherwise its new index in
         * the target list.
         */
        @Override
        public int setFamille(Descripteur descripteur, Contexte famille) throws InvalidContexteException {
            if (famille != null) {
                testFamille(famille, "famille");
            } else {
                // A null famille sends the descripteur back to the sansfamille contexte.
                famille = StructureUtils.getSansfamilleContexte(atlas.getStructure());
            }
            // The famille is validated before the descripteur, so a bad famille is reported even
            // when the descripteur is also foreign.
            AtlasimplDescripteur atlasimplDescripteur = testDescripteur(descripteur, "descripteur");
            Contexte oldFamille = atlasimplDescripteur.famille;
            if (oldFamille.equals(famille)) {
                return -1;
            }
            atlasimplDescripteur.familleList.removeDescripteur(atlasimplDescripteur);
            FamilleList fl = (FamilleList) familleMap.get(famille.getCode());
            if (fl == null) {
                fl = new FamilleList();
                familleMap.put(famille.getCode(), fl);
            }
            // addDescripteur appends, so moving into a famille that already holds 3 descripteurs
            // puts this one at index 3, which is what setFamille returns.
            fl.addDescripteur(atlasimplDescripteur);
            atlasimplDescripteur.famille = famille;
            fireFamilleChanged(atlasimplDescripteur, oldFamille);
            return atlasimplDescripteur.getInFamilleIndex();
        }

    }


}
