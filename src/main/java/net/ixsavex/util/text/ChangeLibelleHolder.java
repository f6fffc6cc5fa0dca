package net.ixsavex.util.text;

/**
 * Ensemble de modifications de libellés : les libellés à mettre (méthodes de LibelleHolder) et les
 * langues dont le libellé est à supprimer. Une langue n'est jamais dans les deux listes.
 */
public interface ChangeLibelleHolder extends LibelleHolder {

    public int getRemovedLangCount();

    /**
     * @throws IndexOutOfBoundsException if index is not between 0 and getRemovedLangCount() - 1
     */
    public int getRemovedLangInteger(int index);

}
