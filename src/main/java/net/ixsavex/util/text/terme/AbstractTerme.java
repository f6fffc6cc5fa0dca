package net.ixsavex.util.text.terme;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Base des termes portant des libellés : au plus un libellé par langue, dans l'ordre où les
 * langues ont été ajoutées. Les sous-classes modifient les libellés par innerPutLibelle et
 * innerRemoveLibelle et fournissent getTermeDomain().
 */
public abstract class AbstractTerme implements Terme, LibelleHolder {

    private final int code;
    private final List<Libelle> libelleList = new ArrayList<Libelle>();

    protected AbstractTerme(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public int getLibelleCount() {
        return libelleList.size();
    }

    @Override
    public Libelle getLibelleByIndex(int index) {
        return libelleList.get(index);
    }

    @Override
    public Libelle getLibelleByLang(int langInteger) {
        int index = indexOf(langInteger);
        if (index == -1) {
            return null;
        }
        return libelleList.get(index);
    }

    @Override
    public String getLibelleString(int langInteger, boolean withDefault) {
        return LibelleUtils.getLibelleString(this, langInteger, withDefault);
    }

    /**
     * Adds the libelle, or replaces the one of the same language at its position. Returns false,
     * changing nothing, when an equal libelle (same language, same text) is already there.
     */
    protected boolean innerPutLibelle(Libelle libelle) {
        int index = indexOf(libelle.getLangInteger());
        if (index == -1) {
            libelleList.add(libelle);
            return true;
        }
        if (LibelleUtils.isEqual(libelleList.get(index), libelle)) {
            return false;
        }
        libelleList.set(index, libelle);
        return true;
    }

    /**
     * Removes the libelle of this language; returns false when there was none.
     */
    protected boolean innerRemoveLibelle(int langInteger) {
        int index = indexOf(langInteger);
        if (index == -1) {
            return false;
        }
        libelleList.remove(index);
        return true;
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

}
