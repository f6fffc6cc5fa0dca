/*
 * Event that carries the changed AtlasMetadata as its EventObject source.
 */
package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.metadata.AtlasMetadata;

public class AtlasMetadataEvent extends EventObject {

    public AtlasMetadataEvent(AtlasMetadata atlasMetadata) {
        super(atlasMetadata);
    }
    
}
