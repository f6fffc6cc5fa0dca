package net.ixsavex.atlas.metadata;

import net.ixsavex.util.attr.AttributeDefList;
import net.ixsavex.util.attr.AttributeKey;

/**
 * Ordonne les attributs. On peut faire des listes en dehors, la classe gére la hierarchie, les doublons et empêche
 * l'ajout d'un élément mis en corbeille.
 *
 */
public interface AtlasAttributeDefList extends AttributeDefList {

    /**
     * Number of keys in the trash. Valid indexes for getInactiveAttributeKey run from 0 to this
     * count minus one.
     */
    public int getInactiveAttributeKeyCount();

    /**
     * Retourne la clé d'un attribut inactif (c'est-à-dire qui est en corbeille)
     */
    public AttributeKey getInactiveAttributeKey(int index);


}
