/*
 * Supplies label items looked up by terme code, combo-box models of label items by scope or sort,
 * and collation units for label text.
 */
package net.ixsavex.atlas.wrapper;

import javax.swing.ComboBoxModel;

import net.ixsavex.util.text.collation.CollationUnit;

public interface LibelleItemManager {

    public LibelleItem getLibelleItem(int code);

    public ComboBoxModel getAvailableInGrilleContexteLibelleItemModel();

    public ComboBoxModel getLibelleItemModel(GroupeItem parentGroupeItem);

    public ComboBoxModel getSortedDescripteurLibelleItemModel();

    public CollationUnit getCollatedString(String label);
}
