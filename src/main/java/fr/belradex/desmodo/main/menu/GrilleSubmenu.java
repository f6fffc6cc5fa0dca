/*
 * Keeps a menu of grilles in step with a session's grille list and lets the user create, edit or
 * remove grilles through GrilleDialog. setSession rebuilds the menu from the session's ALL_GRILLE
 * list model and registers a listener that inserts, removes or replaces items as that model
 * changes, so menu positions 0..n-1 mirror model indexes, with a separator and a creation item
 * after them. Every change is bracketed by startCompoundEvent and endCompoundEvent on the
 * session's AtlasEditor, with this menu as source and a matching name. Until setSession is called
 * with a session, the menu has no items.
 */
package fr.belradex.desmodo.main.menu;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.main.MainUtils;
import fr.belradex.desmodo.swing.icons.IconUtils;
import fr.belradex.desmodo.swing.icons.StructureIcon;
import fr.belradex.desmodo.swing.structuredialogs.GrilleDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.structure.ExistingGrilleNameException;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.InvalidGrilleNameException;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureEditor;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.atlas.wrapper.GroupeItemManager;
import net.ixsavex.util.display.dialogs.MnemonicParse;

public class GrilleSubmenu extends JMenu {

    private MainFrame mainFrame;
    private DesmodoConf desmodoConf;
    /**
     * Shared by every item listener and the creation action; null until setSession gives a
     * session.
     */
    private Session session;
    /**
     * The model currently observed, kept so that its listener can be detached when the session
     * changes.
     */
    private ListModel grilleListModel;
    /**
     * A single listener instance, so the same object that was added to the old model can be
     * removed from it.
     */
    private GrilleListListener grilleListListener = new GrilleListListener();

    public GrilleSubmenu(MainFrame mainFrame, DesmodoConf desmodoConf) {
        this.mainFrame = mainFrame;
        this.desmodoConf = desmodoConf;
        String commandKey = "grilles";
        MnemonicParse textMnemo = new MnemonicParse(desmodoConf.locCommand("cmd_" + commandKey));
        setText(textMnemo.getText());
        if (textMnemo.hasMnemonic()) {
            setMnemonic(textMnemo.getMnemonic());
        }
        setName("menu_" + commandKey);
        setEnabled(true);
    }


    public void setSession(Session session) {
        // Clears grille items, separator and creation item before rebuilding; with a null session
        // the menu is left empty.
        removeAll();
        this.session = session;
        // Detaching first stops events from the previous session's model from inserting or
        // removing items in this menu.
        if (grilleListModel != null) {
            grilleListModel.removeListDataListener(grilleListListener);
            grilleListModel = null;
        }
        if (session != null) {
            grilleListModel = session.getGroupeItemManager().getGroupeItemListModel(GroupeItemManager.ALL_GRILLE);
            int grilleCount = grilleListModel.getSize();
            for (int i = 0; i < grilleCount; i++) {
                GroupeItem groupeItem = (GroupeItem) grilleListModel.getElementAt(i);
                addGrilleItem(groupeItem);
            }
            // The listener is added only after the initial items exist, so event indexes line up
            // with menu positions.
            grilleListModel.addListDataListener(grilleListListener);
            // Separator and creation item sit after the grilles; since the listener inserts at
            // model indexes, new grilles land above the separator.
            this.addSeparator();
            addCreationItem();
        }
    }

    private void addCreationItem() {
        JMenuItem creationItem = MainUtils.createMenuItem(desmodoConf, "newgrille", true, true);
        creationItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                GrilleDialog grilleDialog = new GrilleDialog(mainFrame, desmodoConf, session, null);
                // A grille is created only when the dialog was confirmed with a non-empty grille;
                // otherwise nothing changes.
                if ((grilleDialog.isNotCancelled()) && (!grilleDialog.isEmptyGrille())) {
                    AtlasEditor atlasEditor = session.getAtlasEditor();
                    // Creation and the dialog's update are made between start and end calls
                    // sharing the name "grilleCreation".
                    atlasEditor.startCompoundEvent(GrilleSubmenu.this, "grilleCreation");
                    GrilleEditor grilleEditor = createGrille();
                    grilleDialog.updateGrille(grilleEditor);
                    atlasEditor.endCompoundEvent(GrilleSubmenu.this, "grilleCreation");
                }
            }

        });
        add(creationItem);
    }

    private void addGrilleItem(GroupeItem groupeItem) {
        add(new GrilleItem(groupeItem));
    }

    /**
     * Picks the first free name "grilleN" counting from 1: with grille1 and grille2 present it
     * returns grille3, and with only grille2 present it returns grille1.
     */
    private GrilleEditor createGrille() {
        Structure structure = session.getAtlas().getStructure();
        String grilleName = null;
        int i = 1;
        while (true) {
            grilleName = "grille" + String.valueOf(i);
            Grille grille = structure.getGrille(grilleName);
            if (grille == null) {
                break;
            }
            i++;
        }
        StructureEditor structureEditor = session.getAtlasEditor().getStructureEditor();
        try {
            return structureEditor.createGrille(grilleName);
        } catch (ExistingGrilleNameException eegne) {
            throw new IllegalStateException(eegne);
        } catch (InvalidGrilleNameException ignhe) {
            throw new IllegalStateException(ignhe);
        }

    }

    private class GrilleListener implements ActionListener {

        /**
         * The grille's code is stored instead of the Grille, so the grille is fetched from the
         * session at click time.
         */
        private int grilleCode;

        private GrilleListener(int grilleCode) {
            this.grilleCode = grilleCode;
        }

        public void actionPerformed(ActionEvent event) {
            Grille grille = SessionUtils.getGrille(session, grilleCode);
            GrilleDialog grilleDialog = new GrilleDialog(mainFrame, desmodoConf, session, grille);
            if (grilleDialog.isNotCancelled()) {
                boolean emptyGrille = grilleDialog.isEmptyGrille();
                AtlasEditor atlasEditor = session.getAtlasEditor();
                StructureEditor structureEditor = atlasEditor.getStructureEditor();
                GrilleEditor grilleEditor = structureEditor.getGrilleEditor(grille);
                // A confirmed but empty grille means removal: the dialog's update is applied and
                // then the grille is removed, both inside the "grilleRemoval" compound event.
                if (emptyGrille) {
                    atlasEditor.startCompoundEvent(GrilleSubmenu.this, "grilleRemoval");
                    grilleDialog.updateGrille(grilleEditor);
                    structureEditor.removeGrille(grilleEditor.getGrille());
                    atlasEditor.endCompoundEvent(GrilleSubmenu.this, "grilleRemoval");
                } else {
                    atlasEditor.startCompoundEvent(GrilleSubmenu.this, "grilleGlobalChange");
                    // Otherwise the dialog's changes are applied inside the "grilleGlobalChange"
                    // compound event.
                    grilleDialog.updateGrille(atlasEditor.getStructureEditor().getGrilleEditor(grille));
                    atlasEditor.endCompoundEvent(GrilleSubmenu.this, "grilleGlobalChange");
                }
            }

        }

    }

    private class GrilleItem extends JMenuItem {

        private GroupeItem groupeItem;

        private GrilleItem(GroupeItem groupeItem) {
            super(groupeItem.toString());
            // The grille is resolved from the groupe item's getTermeInAtlasCode; its code gives
            // the component name and the listener's code, for example code 7 gives "grille_7".
            Grille grille = SessionUtils.getGrille(session, groupeItem.getTermeInAtlasCode());
            this.groupeItem = groupeItem;
            setName("grille_" + String.valueOf(grille.getCode()));
            addActionListener(new GrilleListener(grille.getCode()));
            update();
        }

        private void update() {
            // The icon is sized from the item's font and filled with the selected background color
            // of the groupe item's color skin.
            Dimension iconDimension = IconUtils.getIconDimension(getFont());
            setIcon(new StructureIcon(groupeItem.getColorSkin().getSelectedBackgroundColor(), iconDimension.width, iconDimension.height));
            setText(groupeItem.toString());
        }

    }

    private class GrilleListListener implements ListDataListener {

        /**
         * Inserts one item per index from index0 to index1 inclusive, ascending, so each item
         * lands at its own model index above the separator.
         */
        public void intervalAdded(ListDataEvent listDataEvent) {
            int index0 = listDataEvent.getIndex0();
            int index1 = listDataEvent.getIndex1();
            for (int i = index0; i <= index1; i++) {
                GroupeItem groupeItem = (GroupeItem) grilleListModel.getElementAt(i);
                GrilleItem grilleItem = new GrilleItem(groupeItem);
                insert(grilleItem, i);
            }
        }

        public void intervalRemoved(ListDataEvent listDataEvent) {
            int index0 = listDataEvent.getIndex0();
            int index1 = listDataEvent.getIndex1();
            // Removes from the highest index down so earlier removals don't shift positions still
            // to be removed; for 2..4 it removes 4, then 3, then 2.
            for (int i = index1; i >= index0; i--) {
                remove(i);
            }
        }

        public void contentsChanged(ListDataEvent listDataEvent) {
            int index0 = listDataEvent.getIndex0();
            int index1 = listDataEvent.getIndex1();
            // Each changed index is replaced by a fresh item built from the model's current
            // element; removing and inserting at the same position keeps the separator and
            // creation item after the grilles.
            for (int i = index0; i <= index1; i++) {
                remove(i);
                GroupeItem groupeItem = (GroupeItem) grilleListModel.getElementAt(i);
                GrilleItem grilleItem = new GrilleItem(groupeItem);
                insert(grilleItem, i);
            }
        }

    }

}
