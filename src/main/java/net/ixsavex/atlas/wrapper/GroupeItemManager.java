/*
 * Supplies combo-box models of group items. The short passed as familleType is one of the selector
 * constants declared here, numbered 0 to 9, and it chooses which groups the model lists, such as
 * non-empty ones, available ones or eligible ones.
 */
package net.ixsavex.atlas.wrapper;

import javax.swing.ComboBoxModel;

public interface GroupeItemManager {

    public final static short NOTEMPTY_ALL = 0;
    public final static short NOTEMPTY_FAMILLE = 1;
    public final static short NOTEMPTY_FAMILLE_WITHSANSFAMILLE = 2;
    public final static short NOTEMPTY_GRILLEANDCONTEXTE = 3;
    public final static short AVAILABLE_FAMILLE = 4;
    public final static short AVAILABLE_INGRILLECONTEXTE = 5;
    public final static short VENTILATIONNAME_ELIGIBLE_FAMILLE = 6;
    public final static short VENTILATIONNAME_ELIGIBLE_GRILLEANDCONTEXTE = 7;
    public final static short AVAILABLE_FAMILLE_WITHSANSFAMILLE = 8;
    public final static short ALL_GRILLE = 9;

    public ComboBoxModel getGroupeItemListModel(short familleType);

}
