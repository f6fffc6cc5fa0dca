package net.ixsavex.atlas.metadata;

import net.ixsavex.util.primitives.IntegerList;

/**
 * Interface d'édition des attributs. Il revient à la source de traiter les conditions de validation. Si la validation
 * est passée, la source doit être notifiée des mises à jour.
 */
public interface AtlasMetadataEditor {

    /**
     * Read access to the metadata this editor changes. That source checks validity and notifies
     * its listeners.
     */
    public AtlasMetadata getAtlasMetadata();

    public boolean setWorkingLangIntegerList(IntegerList integerList);

    /**
     * @param atlasAttributeDefList un attribut ajouté dans un etage doit être contenu dans un ancêtre de cet etage.
     */
    public void setAtlasAttributeDefList(AtlasAttributeDefList atlasAttributeDefList);


}
