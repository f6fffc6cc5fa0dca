/*
 * Base panel for each tab of the descriptors dialog, holding the dialog, its configuration and its
 * session for subclasses. init lets a subclass fill this panel through the dialog's shared layout
 * builder. The abstract methods let the dialog query selection and focus, pass on new descriptors
 * and report disposal.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.conf.DesmodoConf;

import java.awt.Container;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.display.GridBagLayoutBuilder;

public abstract class Onglet extends JPanel {

    protected DescripteursDialog descripteursDialog;
    protected DesmodoConf desmodoConf;
    protected Session session;

    public Onglet(DescripteursDialog descripteursDialog) {
        super(new GridBagLayout());
        this.descripteursDialog = descripteursDialog;
        desmodoConf = descripteursDialog.getDesmodoConf();
        session = descripteursDialog.getSession();
    }

    public void init(GridBagLayoutBuilder gridBagLayoutBuilder) {
        // The builder's current container is switched to this panel for initPanel and then
        // restored, so components the dialog adds afterwards go back to the dialog's own
        // container.
        Container container = gridBagLayoutBuilder.setCurrentContainer(this);
        initPanel(gridBagLayoutBuilder);
        gridBagLayoutBuilder.setCurrentContainer(container);
    }

    public abstract void initPanel(GridBagLayoutBuilder gridBagLayoutBuilder);

    public abstract void afterDisposal();

    public abstract boolean isUniqueSelection();

    public abstract int getSelectedCodeTerme();

    public abstract JComponent getDefaultFocusComponent();

    public abstract void checkNewDescripteurs(Descripteur[] array, GroupeItem selectedGroupe);

}
