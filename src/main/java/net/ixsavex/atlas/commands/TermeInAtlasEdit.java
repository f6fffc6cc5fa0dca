/*
 * Holds the pending changes to a term's libellés and attributes as two holders that are set
 * independently, each null until its setter runs. DescripteurEdit extends it with fields specific
 * to descriptors.
 */
package net.ixsavex.atlas.commands;

import net.ixsavex.util.attr.ChangeAttributeHolder;
import net.ixsavex.util.text.ChangeLibelleHolder;

public class TermeInAtlasEdit {

    private ChangeLibelleHolder changeLibelleHolder;
    private ChangeAttributeHolder changeAttributeHolder;

    public TermeInAtlasEdit() {
    }

    public ChangeLibelleHolder getChangeLibelleHolder() {
        return changeLibelleHolder;
    }

    public void setChangeLibelleHolder(ChangeLibelleHolder changeLibelleHolder) {
        this.changeLibelleHolder = changeLibelleHolder;
    }

    public ChangeAttributeHolder getChangeAttributeHolder() {
        return changeAttributeHolder;
    }

    public void setChangeAttributeHolder(ChangeAttributeHolder changeAttributeHolder) {
        this.changeAttributeHolder = changeAttributeHolder;
    }

}
