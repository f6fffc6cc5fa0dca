package net.ixsavex.atlas.display.secteurs.secteurangulaire;

import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.ventilation.ColorStyle;
import net.ixsavex.atlas.ventilation.Secteur;

/**
 * Un secteur angulaire est un tel qu'il figure dans l'un des angles du
 * FaisceauAngulaire.
 *
 * @see FaisceauAngulaire
 * @see Sommet
 *
 */
public interface SecteurAngulaire {

    /**
     * SecteurAngulaireUtils handles ARC_2PI and ARC_PI specially; any other value, such as
     * ARC_NORMAL or ARC_MODULO, takes the general interpolation path.
     */
    public final static short ARC_PI = 1;
    public final static short ARC_2PI = 2;
    public final static short ARC_NORMAL = 3;
    public final static short ARC_MODULO = 4;

    /**
     * Retourne le FaisceauAngulaire auquel appartient ce SecteurAngulaire.
     */
    public FaisceauAngulaire getFaisceauAngulaire();

    /**
     * Retourne le Secteur associé à cet angle.
     */
    public Secteur getSecteur();

    /**
     * Retourne le rang de l'angle au sein de son FaisceauAngulaire, ce rang va
     * de 0 au nombre de secteurs angulaires du faisceau moins un.
     */
    public int getIndex();

    public short getArcType();

    /**
     * containsCartesianAngle treats the arc as running from the first to the second vertex's
     * ellipse angle, wrapping past 0 when the first is not smaller.
     */
    public Sommet getFirstSommet();

    public Sommet getSecondSommet();

    public ColorStyle getArcColorStyle();

    public ColorStyle getSeparatorWithPreviousColorStyle();

}
