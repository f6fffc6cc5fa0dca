/*
 * Builds the descriptors dialog: a tabbed pane with alphabetical, family and search tabs above a
 * button row holding mass edit and close. Each tab fills its own panel through the shared layout
 * builder. Selection questions go to the current tab, while newly created descriptors and disposal
 * are forwarded to all three tabs. The constructor ends by showing the dialog, so everything is
 * built before that call.
 */
package fr.belradex.desmodo.swing.descripteursdialog;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.expertdialogs.MassEditDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

public class DescripteursDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    private Session session;
    private JButton massEditButton;
    private JTabbedPane tabbedPane;
    private OrdreAlphabetiqueOnglet ordreAlphabetiqueOnglet;
    private FamilleOnglet familleOnglet;
    private RechercheOnglet rechercheOnglet;
    /**
     * Tab that answers the selection questions; it is set to the alphabetical tab during
     * construction.
     */
    private Onglet currentOnglet;

    public DescripteursDialog(Frame frame, DesmodoConf desmodoConf, Session session) {
        super(frame, desmodoConf.locFenetre("dlg_descripteurs_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        tabbedPane = new JTabbedPane();
        ordreAlphabetiqueOnglet = new OrdreAlphabetiqueOnglet(this);
        ordreAlphabetiqueOnglet.init(gridBagLayoutBuilder);
        addTab(ordreAlphabetiqueOnglet, "alphabetique");
        familleOnglet = new FamilleOnglet(this);
        familleOnglet.init(gridBagLayoutBuilder);
        addTab(familleOnglet, "famille");
        // Tab indices follow the order of the addTab calls: 1 is the family tab and 2 is the
        // search tab, and both are disabled here.
        tabbedPane.setEnabledAt(1, false);
        rechercheOnglet = new RechercheOnglet(this);
        rechercheOnglet.init(gridBagLayoutBuilder);
        addTab(rechercheOnglet, "recherche");
        tabbedPane.setEnabledAt(2, false);
        tabbedPane.setPreferredSize(new Dimension(400, 450));
        gridBagLayoutBuilder.addComponent(tabbedPane, 1);
        currentOnglet = ordreAlphabetiqueOnglet;
        setInitialFocusOn(ordreAlphabetiqueOnglet.getDefaultFocusComponent());
        initButtonPanel();
        // Showing comes last so that the tabs, the initial focus target and the buttons exist
        // first.
        showWithMemory();
    }

    private void addTab(Onglet onglet, String ongletCode) {
        // Loads the tab icon from an image resource next to this class, named after the tab code;
        // the tab has no title, only the icon, with the localized label as its tooltip.
        ImageIcon imageIcon = new ImageIcon(DescripteursDialog.class.getResource("images/onglet_" + ongletCode + "-32x16.png"));
        String libelle = desmodoConf.locFenetre("dlg_descripteurs_onglet_" + ongletCode);
        tabbedPane.addTab(null, imageIcon, onglet, libelle);
    }

    public Session getSession() {
        return session;
    }

    public DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

    private void initButtonPanel() {
        initMassEditAction();
        JButton[] buttons = new JButton[2];
        buttons[0] = massEditButton;
        buttons[1] = createLocalizedCancelButton("button_close", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(buttons), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    private void initMassEditAction() {
        massEditButton = DisplaySwingUtils.createButton(desmodoConf.locFenetre("dlg_descripteurs_bt_massedit"), true);
        massEditButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                MassEditDialog dialog = new MassEditDialog(DescripteursDialog.this, desmodoConf, session);
                // On confirmation the chosen family is recorded as the last one used even when no
                // labels were entered; descriptors are only created for a non-empty list, and
                // every tab is given them so each can update its own display.
                if (dialog.isNotCancelled()) {
                    String[] list = dialog.getNewLibelles();
                    GroupeItem selectedGroupe = dialog.getSelectedFamille();
                    SessionUtils.updateLastFamille(session, selectedGroupe);
                    if (list.length > 0) {
                        Descripteur[] array = SessionUtils.createDescripteurs(session, list, selectedGroupe.getTermeInAtlasCode(), true);
                        ordreAlphabetiqueOnglet.checkNewDescripteurs(array, selectedGroupe);
                        familleOnglet.checkNewDescripteurs(array, selectedGroupe);
                        rechercheOnglet.checkNewDescripteurs(array, selectedGroupe);
                    }
                }
            }

        });
    }

    public boolean isUniqueSelection() {
        return currentOnglet.isUniqueSelection();
    }

    public int getSelectedCodeTerme() {
        return currentOnglet.getSelectedCodeTerme();
    }
    @Override
    public void afterDisposal() {
        // The disposal notice goes to all three tabs, in the order they were created.
        ordreAlphabetiqueOnglet.afterDisposal();
        familleOnglet.afterDisposal();
        rechercheOnglet.afterDisposal();
    }

}
