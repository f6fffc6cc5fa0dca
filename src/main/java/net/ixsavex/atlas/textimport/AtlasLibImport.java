/*
 * Holds the state shared by the libellé importers: the atlas and its editor, the language array
 * that maps import columns to languages, and a vo category. The category defaults to VOCAT_NEW_VO
 * and is read through getDefaultVo and getForceVo.
 */
package net.ixsavex.atlas.textimport;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasEditor;

public abstract class AtlasLibImport {
    public final static short VOCAT_ALL_VO = 1;
    public final static short VOCAT_ALL_NOVO = 2;
    public final static short VOCAT_NEW_VO = 3;
    public final static short VOCAT_NEW_NOVO = 4;
    protected Atlas atlas;
    protected AtlasEditor atlasEditor;
    protected int[] langArray;
    private short voCategory = VOCAT_NEW_VO;

    public AtlasLibImport(int[] langArray, AtlasEditor atlasEditor) {
        this.langArray = langArray;
        this.atlasEditor = atlasEditor;
        this.atlas = atlasEditor.getAtlas();
    }

    public void setVoCategory(short voCategory) {
        this.voCategory = voCategory;
    }

    public short getVoCategory() {
        return voCategory;
    }

    /**
     * True for VOCAT_ALL_VO and VOCAT_NEW_VO; false for the NOVO categories and for any other
     * value.
     */
    public boolean getDefaultVo() {
        switch (voCategory) {
            case AtlasLibImport.VOCAT_ALL_VO:
            case AtlasLibImport.VOCAT_NEW_VO:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the two ALL categories, false for the two NEW categories and for any unknown value.
     */
    public boolean getForceVo() {
        switch (voCategory) {
            case AtlasLibImport.VOCAT_ALL_VO:
            case AtlasLibImport.VOCAT_ALL_NOVO:
                return true;
            default:
                return false;
        }
    }
}
