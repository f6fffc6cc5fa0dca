package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.TermeInAtlas;

/**
 * A node of the ventilation tree, with a parent, children and its own liaisons.
 */
public interface Secteur {

    /**
     * Transversalite calls getSecteurCount on the result, so it must not be null. A leaf returns
     * an empty list.
     */
    public SecteurList getChildren();

    public Secteur getParent();

    public LiaisonList getLiaisonList();

    public TermeInAtlas getSecteurTermeInAtlas();

    public boolean isActive();

    public Ventilation getVentilation();

    /**
     * Le numéro de la VentilationLevel a laquelle appartient le secteur
     */
    public int getVentilationCode();

    /**
     * C'est le numéro d'ordre du secteur dans le niveau d'origine
     */
    public int getIndex();

    /**
     * @return retourne le niveau ventilationLevel
     */
    public int getProfondeur();

    /**
     * Retourne le stylecolor associé au secteur
     */
    public ColorStyle getColorStyle();

}
