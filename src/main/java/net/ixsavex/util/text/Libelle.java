package net.ixsavex.util.text;

/**
 * Libellé d'un terme dans une langue : un texte nettoyé et non vide associé au code d'une langue
 * (voir net.ixsavex.util.langinteger.LangInteger). Les instances sont immuables ; elles sont
 * créées par {@link LibelleUtils} et {@link ChangeLibelleHolderBuilder}.
 */
public interface Libelle {

    public int getLangInteger();

    /**
     * Never null nor empty.
     */
    public String getLibelleString();

}
