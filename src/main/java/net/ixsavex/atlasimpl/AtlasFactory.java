/*
 * Each call creates a new atlas and returns its editor; getAtlas on that editor reaches the atlas.
 */
package net.ixsavex.atlasimpl;

import net.ixsavex.atlas.AtlasEditor;

public class AtlasFactory implements net.ixsavex.atlas.AtlasFactory {

    @Override
    public AtlasEditor newAtlasEditor() {
        return new AtlasimplAtlas().getAtlasEditor();
    }


}
