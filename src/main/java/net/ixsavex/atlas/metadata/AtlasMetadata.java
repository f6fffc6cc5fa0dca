package net.ixsavex.atlas.metadata;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.event.AtlasMetadataListener;
import net.ixsavex.util.attr.AttributeDef;
import net.ixsavex.util.attr.AttributeDefList;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.primitives.IntegerList;

/**
 * Source de données stockées par l'atlas (nom de l'atlas, langues, définitions des attributs, etc..). La source doit
 * être notifiée des mises à jour effectuées par {@link AtlasMetadataEditor}
 */
public interface AtlasMetadata extends AttributeHolder {

    public Atlas getAtlas();

    public TermeInAtlas getTitre();

    /**
     * Listeners added here are the ones to tell once an update made through AtlasMetadataEditor
     * has passed validation.
     */
    public void addAtlasMetadataListener(AtlasMetadataListener listener);

    public void removeAtlasMetadataListener(AtlasMetadataListener listener);

    /**
     * Retourne la liste des langues de travail dans l'ordre des index où :<br/>
     * Le premier index (index = 0) correspond à la langue par défaut<br/>
     * Les autres index correspondent au langues supplémentaires<br/>
     * Si aucune langue supplémentaire, retourne une IntegerList de 1 élément.<br/>
     * Doit faire foi pour le tri.
     */
    public IntegerList getWorkingLangIntegerList();

    public AttributeDef getAttributeDef(AttributeKey attributeKey);

    public AttributeDefList getAttributeListByScope(String scope);

    /**
     * This is the list that holds the hierarchy and the trashed keys. It is replaced as a whole
     * through AtlasMetadataEditor.
     */
    public AtlasAttributeDefList getAtlasAttributeDefList();

}
