package net.ixsavex.util.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Construit un {@link ChangeLibelleHolder} : libellés à mettre, au plus un par langue, et langues
 * dont le libellé est à supprimer. Mettre un libellé annule la suppression de sa langue, et
 * inversement.
 */
public class ChangeLibelleHolderBuilder {

    private final List<Libelle> libelleList = new ArrayList<Libelle>();
    private final List<Integer> removedLangList = new ArrayList<Integer>();

    public ChangeLibelleHolderBuilder() {
    }

    /**
     * Replaces the libelle of the same language, keeping its position, or adds it at the end.
     * A pending removal of this language is cancelled.
     */
    public void putLibelle(Libelle libelle) {
        int langInteger = libelle.getLangInteger();
        removedLangList.remove(Integer.valueOf(langInteger));
        int index = indexOf(langInteger);
        if (index == -1) {
            libelleList.add(libelle);
        } else {
            libelleList.set(index, libelle);
        }
    }

    /**
     * Cleans the text (see CleanedString) and puts the libelle it gives, which is returned. A null
     * or blank text records the language as removed instead and returns null.
     */
    public Libelle putLibelle(int langInteger, String text) {
        Libelle libelle = LibelleUtils.toLibelle(langInteger, CleanedString.newInstance(text));
        if (libelle == null) {
            putRemovedLangInteger(langInteger);
        } else {
            putLibelle(libelle);
        }
        return libelle;
    }

    /**
     * Records the language as removed and drops the libelle put for it, if any.
     */
    public void putRemovedLangInteger(int langInteger) {
        int index = indexOf(langInteger);
        if (index != -1) {
            libelleList.remove(index);
        }
        Integer key = Integer.valueOf(langInteger);
        if (!removedLangList.contains(key)) {
            removedLangList.add(key);
        }
    }

    /**
     * Returns a snapshot: later changes to this builder do not show in it.
     */
    public ChangeLibelleHolder toChangeLibelleHolder() {
        Libelle[] libelleArray = libelleList.toArray(new Libelle[libelleList.size()]);
        int size = removedLangList.size();
        int[] removedArray = new int[size];
        for (int i = 0; i < size; i++) {
            removedArray[i] = removedLangList.get(i);
        }
        return new InternalChangeLibelleHolder(libelleArray, removedArray);
    }

    private int indexOf(int langInteger) {
        int size = libelleList.size();
        for (int i = 0; i < size; i++) {
            if (libelleList.get(i).getLangInteger() == langInteger) {
                return i;
            }
        }
        return -1;
    }


    private static class InternalChangeLibelleHolder implements ChangeLibelleHolder {

        private final Libelle[] libelleArray;
        private final int[] removedArray;

        private InternalChangeLibelleHolder(Libelle[] libelleArray, int[] removedArray) {
            this.libelleArray = libelleArray;
            this.removedArray = removedArray;
        }

        @Override
        public int getLibelleCount() {
            return libelleArray.length;
        }

        @Override
        public Libelle getLibelleByIndex(int index) {
            return libelleArray[index];
        }

        @Override
        public Libelle getLibelleByLang(int langInteger) {
            for (Libelle libelle : libelleArray) {
                if (libelle.getLangInteger() == langInteger) {
                    return libelle;
                }
            }
            return null;
        }

        @Override
        public String getLibelleString(int langInteger, boolean withDefault) {
            return LibelleUtils.getLibelleString(this, langInteger, withDefault);
        }

        @Override
        public int getRemovedLangCount() {
            return removedArray.length;
        }

        @Override
        public int getRemovedLangInteger(int index) {
            return removedArray[index];
        }

    }

}
