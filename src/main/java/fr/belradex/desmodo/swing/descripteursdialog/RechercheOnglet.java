/*
 * A tab with no content: its panel adds nothing, it never reports a unique selection, it gives -1
 * as the term code and null as the focus component, and it ignores new descriptors and disposal.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import javax.swing.JComponent;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.display.GridBagLayoutBuilder;

public class RechercheOnglet extends Onglet {


    public RechercheOnglet(DescripteursDialog descripteursDialog) {
        super(descripteursDialog);
    }
    
    public boolean isUniqueSelection() {
        return false;
    }
    
    public int getSelectedCodeTerme() {
        return -1;
    }
    
    public void afterDisposal() {
    
    }
    
    public void initPanel(GridBagLayoutBuilder gridbag) {
    
    }
    
    public JComponent getDefaultFocusComponent() {
        return null;
    }
    
    public void checkNewDescripteurs(Descripteur[] descripteursArray, GroupeItem groupeItem) {
    
    }

}
