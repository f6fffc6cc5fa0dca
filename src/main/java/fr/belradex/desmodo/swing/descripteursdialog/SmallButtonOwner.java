/*
 * The contract a button panel uses to read the selection (count, single term code, values), the
 * session and the configuration, and to trigger close, edit, family change and merge.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.conf.DesmodoConf;

import net.ixsavex.atlas.session.Session;

public interface SmallButtonOwner {

    public int getSelectionSize();
    
    public int getSelectedCodeTerme();

    public DesmodoConf getDesmodoConf();

    public Object[] getSelectedValues();

    public void close();

    public Session getSession();

    public void editCurrentTerme();

    public void changeCurrentFamille();
    
    public void mergeCurrentDescripteurs();
    
}
