/*
 * Receives an AtlasMetadataEvent through its single callback, workingLangIntegerListChanged.
 */
package net.ixsavex.atlas.event;

import java.util.EventListener;

public interface AtlasMetadataListener extends EventListener {
    
    public void workingLangIntegerListChanged(AtlasMetadataEvent atlasMetadataEvent);
    
}
