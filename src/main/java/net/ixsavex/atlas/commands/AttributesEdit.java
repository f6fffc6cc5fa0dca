/*
 * Carries one ChangeAttributeHolder from whoever sets it to whoever reads it. The field stays null
 * until the setter is called.
 */
package net.ixsavex.atlas.commands;

import net.ixsavex.util.attr.ChangeAttributeHolder;

public class AttributesEdit {

    private ChangeAttributeHolder changeAttributeHolder;

    public AttributesEdit() {

    }

    public ChangeAttributeHolder getChangeAttributeHolder() {
        return changeAttributeHolder;
    }

    public void setChangeAttributeHolder(ChangeAttributeHolder changeAttributeHolder) {
        this.changeAttributeHolder = changeAttributeHolder;
    }

}
