/*
 * Presents ventilation names as entries in one Swing list model and keeps a map from each
 * VentilationName to its entry for lookup. Three fixed entries get depth 0, the shared black skin
 * and a localised label. The other entries are built from group items read from two eligible
 * models supplied by GroupeItemManager. The list is ordered naturelle, complete, the
 * grille-and-contexte entries, the famille entries, then by-famille. Listeners on the two source
 * models mirror inserts, changes and removals into the list at an offset, update the map, and
 * re-fire the events with shifted indices.
 */
package net.ixsavex.atlas.wrapper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.ventilation.TermeInAtlasVentilationName;
import net.ixsavex.atlas.ventilation.VentilationFactory;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.localisation.LocalisationInfo;

class ImplVentilationNameItemManager implements VentilationNameItemManager {

    private Atlas atlas;
    private ImplVentilationNameItem ventilationNaturelleVentilationNameItem;
    private ImplVentilationNameItem ventilationCompleteVentilationNameItem;
    private ImplVentilationNameItem ventilationByFamilleVentilationNameItem;
    private Map<VentilationName, VentilationNameItem> ventilationNameItemMap = new HashMap<VentilationName, VentilationNameItem>();
    /**
     * One skin instance is shared by all three fixed entries; as a field initialiser it is set
     * before the constructor body uses it.
     */
    private ColorSkin blackColorSkin = new ColorSkin("special:black", Color.BLACK, Color.WHITE, Color.WHITE, Color.DARK_GRAY);
    private GroupeItemManager groupeItemManager;
    private VentilationNameItemListModel ventilationNameItemListModel;
    
    ImplVentilationNameItemManager(Atlas atlas, LocalisationInfo localisationInfo, GroupeItemManager groupeItemManager, VentilationFactory ventilationFactory) {
        this.groupeItemManager = groupeItemManager;
        this.atlas = atlas;
        // The fixed entries and groupeItemManager must be set before the list model is built,
        // because the list model's constructor reads them.
        this.ventilationNaturelleVentilationNameItem = createStaticVentilationNameItem(VentilationUtils.VENTILATION_NATURELLE, localisationInfo);
        putVentilationNameItem(ventilationNaturelleVentilationNameItem);
        this.ventilationCompleteVentilationNameItem = createStaticVentilationNameItem(VentilationUtils.VENTILATION_COMPLETE, localisationInfo);
        putVentilationNameItem(ventilationCompleteVentilationNameItem);
        this.ventilationByFamilleVentilationNameItem = createStaticVentilationNameItem(VentilationUtils.VENTILATION_BYFAMILLE, localisationInfo);
        putVentilationNameItem(ventilationByFamilleVentilationNameItem);
        // Built last: its constructor adds the fixed entries and creates and registers an entry
        // for every eligible group item currently present.
        this.ventilationNameItemListModel = new VentilationNameItemListModel();
    }

    private ImplVentilationNameItem createStaticVentilationNameItem(VentilationName staticVentilationName, LocalisationInfo localisationInfo) {
        ImplVentilationNameItem implVentilationNameItem = new ImplVentilationNameItem(staticVentilationName);
        implVentilationNameItem.setProfondeur(0);
        implVentilationNameItem.setColorSkin(blackColorSkin);
        String label = VentilationUtils.getStaticVentilationLocalizedString(localisationInfo, staticVentilationName);
        implVentilationNameItem.setString(label);
        return implVentilationNameItem;
    }

    /**
     * The map is keyed by VentilationName, so an entry whose name equals an existing key replaces
     * the earlier one.
     */
    private void putVentilationNameItem(VentilationNameItem ventilationNameItem) {
        ventilationNameItemMap.put(ventilationNameItem.getVentilationName(), ventilationNameItem);
    }

    private void removeVentilationNameItem(VentilationNameItem ventilationNameItem) {
        ventilationNameItemMap.remove(ventilationNameItem.getVentilationName());
    }

    /**
     * Builds an entry from a group item and registers it in the map as a side effect. Depth is the
     * number of ancestors reached through getGroupeParent, minus one when the terme type is 4. For
     * example, a group with a parent and a grandparent gets depth 2, or 1 if its type is 4. Label,
     * skin and active flag are copied from the group item.
     */
    private VentilationNameItem createVentilationNameItem(GroupeItem groupeItem) {
        VentilationName ventilationName = new TermeInAtlasVentilationName(AtlasUtils.getTermeInAtlas(atlas, groupeItem.getTermeInAtlasCode()), "ventilation");
        ImplVentilationNameItem implVentilationNameItem = new ImplVentilationNameItem(ventilationName);
        int profondeur = 0;
        GroupeItem parent = groupeItem.getGroupeParent();
        while (parent != null) {
            profondeur++;
            parent = parent.getGroupeParent();
        }
        if (groupeItem.getTermeInAtlasType() == 4) {
            profondeur--;
        }
        implVentilationNameItem.setProfondeur(profondeur);
        implVentilationNameItem.setString(groupeItem.toString());
        implVentilationNameItem.setColorSkin(groupeItem.getColorSkin());
        implVentilationNameItem.setActive(groupeItem.isActive());
        putVentilationNameItem(implVentilationNameItem);
        return implVentilationNameItem;
    }

    @Override
    public ListModel getVentilationNameItemListModel() {
        return ventilationNameItemListModel;
    }

    @Override
    public VentilationNameItem getVentilationNameItem(VentilationName ventilationName) {
        return ventilationNameItemMap.get(ventilationName);
    }

    private class VentilationNameItemListModel extends AbstractComboBoxModel {

        /**
         * Layout: index 0 naturelle, index 1 complete, then G grille-and-contexte entries, then F
         * famille entries, then by-famille at index 2 + G + F.
         */
        private List<VentilationNameItem> ventilationNameItemList = new ArrayList<VentilationNameItem>();
        private ListModel eligibleFamilleListModel;
        private ListModel eligibleGrilleAndContexteListModel;
        /**
         * The flag selects which source model a listener reads and which offset it applies.
         */
        private EligibleListener grilleAndContexteListener = new EligibleListener(false);
        private EligibleListener familleListener = new EligibleListener(true);

        private VentilationNameItemListModel() {
            ventilationNameItemList.add(ventilationNaturelleVentilationNameItem);
            ventilationNameItemList.add(ventilationCompleteVentilationNameItem);
            // The current contents are copied first, and later changes then arrive through the
            // listener attached after the loop.
            eligibleGrilleAndContexteListModel = groupeItemManager.getGroupeItemListModel(GroupeItemManager.VENTILATIONNAME_ELIGIBLE_GRILLEANDCONTEXTE);
            int size = eligibleGrilleAndContexteListModel.getSize();
            for (int i = 0; i < size; i++) {
                GroupeItem groupeItem = (GroupeItem) eligibleGrilleAndContexteListModel.getElementAt(i);
                VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                ventilationNameItemList.add(ventilationNameItem);
            }
            eligibleGrilleAndContexteListModel.addListDataListener(grilleAndContexteListener);
            eligibleFamilleListModel = groupeItemManager.getGroupeItemListModel(GroupeItemManager.VENTILATIONNAME_ELIGIBLE_FAMILLE);
            size = eligibleFamilleListModel.getSize();
            for (int i = 0; i < size; i++) {
                GroupeItem groupeItem = (GroupeItem) eligibleFamilleListModel.getElementAt(i);
                VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                ventilationNameItemList.add(ventilationNameItem);
            }
            eligibleFamilleListModel.addListDataListener(familleListener);
            // Added after both groups, so inserts from either listener push it along and it always
            // stays last.
            ventilationNameItemList.add(ventilationByFamilleVentilationNameItem);
        }

        @Override
        public Object getElementAt(int index) {
            return ventilationNameItemList.get(index);
        }

        @Override
        public int getSize() {
            return ventilationNameItemList.size();
        }


        private class EligibleListener implements ListDataListener {

            private boolean isFamille;


            private EligibleListener(boolean isFamille) {
                this.isFamille = isFamille;
            }


            // The list begins with the two static items (naturelle, complete)
            private int getDecalage() {
                // Famille entries follow the grille-and-contexte entries, so their offset is the
                // grille model's current size plus 2. For example, with 3 grille entries, famille
                // index 0 sits at list index 5.
                if (isFamille) {
                    return 2 + eligibleGrilleAndContexteListModel.getSize();
                } else {
                    return 2;
                }
            }


            @Override
            public void contentsChanged(ListDataEvent e) {
                int decalage = getDecalage();
                ListModel listModel = (isFamille) ? eligibleFamilleListModel : eligibleGrilleAndContexteListModel;
                int index0 = e.getIndex0();
                int index1 = e.getIndex1();
                for (int i = index0; i <= index1; i++) {
                    GroupeItem groupeItem = (GroupeItem) listModel.getElementAt(i);
                    VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                    ventilationNameItemList.set(i + decalage, ventilationNameItem);
                }
                // Indices are shifted so that views see positions in this combined list, not in
                // the source model.
                fireContentsChanged(VentilationNameItemListModel.this, e.getIndex0() + decalage, e.getIndex1() + decalage);
            }

            @Override
            public void intervalAdded(ListDataEvent e) {
                int decalage = getDecalage();
                ListModel listModel = (isFamille) ? eligibleFamilleListModel : eligibleGrilleAndContexteListModel;
                int index0 = e.getIndex0();
                int index1 = e.getIndex1();
                for (int i = index0; i <= index1; i++) {
                    GroupeItem groupeItem = (GroupeItem) listModel.getElementAt(i);
                    VentilationNameItem ventilationNameItem = createVentilationNameItem(groupeItem);
                    ventilationNameItemList.add(i + decalage, ventilationNameItem);
                }
                fireIntervalAdded(VentilationNameItemListModel.this, e.getIndex0() + decalage, e.getIndex1() + decalage);
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                int decalage = getDecalage();
                int index0 = e.getIndex0() + decalage;
                int index1 = e.getIndex1() + decalage;
                for (int i = index1; i >= index0; i--) {
                    VentilationNameItem ventilationNameItem = ventilationNameItemList.remove(i);
                    removeVentilationNameItem(ventilationNameItem);
                }
                fireIntervalRemoved(VentilationNameItemListModel.this, index0, index1);
            }

        }

    }

}
