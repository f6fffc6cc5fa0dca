/*
 * Family tab of the descriptors dialog, whose members all answer with fixed values: it reports no
 * unique selection, -1 as the selected code and no focus component, adds nothing to its panel, and
 * ignores new descriptors and disposal.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import javax.swing.JComponent;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.display.GridBagLayoutBuilder;

public class FamilleOnglet extends Onglet {

    public FamilleOnglet(DescripteursDialog descripteursDialog) {
        super(descripteursDialog);
    }

    @Override
    public boolean isUniqueSelection() {
        return false;
    }

    @Override
    public int getSelectedCodeTerme() {
        return -1;
    }

    @Override
    public void afterDisposal() {

    }

    @Override
    public void initPanel(GridBagLayoutBuilder gridBagLayoutBuilder) {

    }

    @Override
    public JComponent getDefaultFocusComponent() {
        return null;
    }

    @Override
    public void checkNewDescripteurs(Descripteur[] array, GroupeItem selectedGroupe) {

    }

}
