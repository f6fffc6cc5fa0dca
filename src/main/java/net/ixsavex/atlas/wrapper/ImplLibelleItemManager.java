/*
 * Builds and maintains the label items for every term of an Atlas in the working language, keyed
 * by term code in libelleItemMap. reinit fills the map in this order: the hors-grille item, the
 * descriptors of the sans-famille contexte and of each famille, then each grille's contexte tree
 * walked recursively. It then sorts the descriptor items. After that, the change methods keep the
 * map, the owning ImplGroupeItem and the sorted descriptor model in step as terms are added,
 * removed, renamed, moved or toggled. Three combo box models are exposed: one model per group, the
 * sorted descriptor list, and the available grille contextes preceded by the hors-grille item.
 */
package net.ixsavex.atlas.wrapper;

import java.awt.Color;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.DescripteurList;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.ContexteList;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleList;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.AbstractComboBoxModel;
import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.collation.CollationUnit;

class ImplLibelleItemManager implements LibelleItemManager {

    /**
     * Maps a term code to its ImplLibelleItem or to the single HorsgrilleLibelleItem. Lookups with
     * an unknown code return null, which several change methods treat as nothing to do.
     */
    private IntHashMap libelleItemMap= new IntHashMap();
    private ImplGroupeItemManager groupeItemManager;
    private AvailableInGrilleContexteLibelleItemModel availableInGrilleContexteLibelleItemModel;
    private SortedDescripteurLibelleItemModel sortedDescripteurLibelleItemModel= new SortedDescripteurLibelleItemModel();
    private HorsgrilleLibelleItem horsgrilleLibelleItem;
    /**
     * The collator is set by reinit from the working-language locale and read by every
     * ImplLibelleItem and by the hors-grille item when they build collation keys.
     */
    private RuleBasedCollator collator;
    private int workingLangInteger;
    
    ImplLibelleItemManager(Atlas atlas, LocalisationInfo localisationInfo, ImplGroupeItemManager groupeItemManager) {
        this.groupeItemManager= groupeItemManager;
        // The group manager is assigned first because reinit and the
        // AvailableInGrilleContexteLibelleItemModel constructor both call into it.
        reinit(atlas, localisationInfo);
    }
    
    
    /* 
     * LibelleItemManager Interface
     */    
    
    public LibelleItem getLibelleItem(int code) {
        return (LibelleItem)libelleItemMap.get(code);
    }
    
    public ComboBoxModel getLibelleItemModel(GroupeItem groupeItem) {
        // The hors-grille item serves as its own group and as its own one-row model. Any other
        // GroupeItem passed here must be an ImplGroupeItem, or the cast throws.
        if (groupeItem.equals(horsgrilleLibelleItem)) {
            return horsgrilleLibelleItem;
        }
        else {
            ImplGroupeItem internalGroupeItem= (ImplGroupeItem)groupeItem;
            return internalGroupeItem.getGroupeModel();
        }
    }

    public ComboBoxModel getSortedDescripteurLibelleItemModel() {
        return sortedDescripteurLibelleItemModel;
    }
    
    public ComboBoxModel getAvailableInGrilleContexteLibelleItemModel() {
        return availableInGrilleContexteLibelleItemModel;
    }
    
    /**
     * This builds a fresh key with the current collator, so callers can compare arbitrary text
     * against the keys held by the items.
     */
    public CollationUnit getCollatedString(String libelle) {
        return new CollationUnit(libelle, collator);
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public RuleBasedCollator getCollator() {
        return collator;
    }
    
    /*
     * Manager Interface
     */
    
    void reinit(Atlas atlas, LocalisationInfo localisationInfo) {
        // The working language and the collator are set before any item is created, because every
        // item constructor and the hors-grille constructor read them. The cast assumes
        // Collator.getInstance returns a RuleBasedCollator for that locale.
        libelleItemMap.clear();
        workingLangInteger= localisationInfo.getWorkingLangInteger();
        this.collator= (RuleBasedCollator) Collator.getInstance(LangInteger.getLocale(workingLangInteger));
        Structure structure= atlas.getStructure();
        Descripteurs descripteurs= atlas.getDescripteurs();
        
        horsgrilleLibelleItem = new HorsgrilleLibelleItem(structure);
        // The hors-grille item is registered under its contexte code, so getLibelleItem finds it
        // like any other term.
        libelleItemMap.put(horsgrilleLibelleItem.getTermeInAtlasCode(), horsgrilleLibelleItem);
        
        // Descriptors are queued into the sorted model with initAdd. This happens for the
        // sans-famille contexte first and then for each famille.
        initFamille(StructureUtils.getSansfamilleContexte(structure), descripteurs);
        
        ContexteList familleList= StructureUtils.getFamilleList(structure, false);
        int familleCount= familleList.getContexteCount();
        for (int i=0; i <familleCount; i++) {
            initFamille(familleList.getContexte(i), descripteurs);
        }
        
        // Grille contextes get items in their groups but are never queued in the sorted model, so
        // their sorted index stays -1.
        GrilleList grilleList= structure.getGrilleList();
        int grilleCount= grilleList.getGrilleCount();
        for (int i=0; i<grilleCount;i++)
        {
            initGrille(grilleList.getGrille(i));
        }
        
        // endInit must follow the last initAdd, because it sorts the queued descriptors and writes
        // each one's position into its item.
        sortedDescripteurLibelleItemModel.endInit();

        // This model is created last because its rows read horsgrilleLibelleItem and look up items
        // through the map filled above.
        availableInGrilleContexteLibelleItemModel = new AvailableInGrilleContexteLibelleItemModel();
    }
    
    private void initFamille(Contexte famille, Descripteurs descripteurs) {
        ImplGroupeItem groupeItem= groupeItemManager.getInternalGroupeItem(famille);
        DescripteurList descripteurList= descripteurs.getInFamilleDescripteurList(famille);
        int descripteurCount= descripteurList.getDescripteurCount();
        for (int i=0; i< descripteurCount; i++) {
            ImplLibelleItem item= createLibelleItem(descripteurList.getDescripteur(i), groupeItem);
            sortedDescripteurLibelleItemModel.initAdd(item);
        }
    }
    
    private void initGrille(Grille grille) {
        ImplGroupeItem groupeItem= groupeItemManager.getInternalGroupeItem(grille);
        ContexteList contexteList= grille.getFirstLevelContexteList();
        int contexteCount= contexteList.getContexteCount();
        for (int i=0; i<contexteCount; i++) {
            initContexte(contexteList.getContexte(i), groupeItem);
        }
    }
    
    /**
     * The contexte's own item goes into its parent's group, and a group for the contexte is
     * fetched only when it has children. For example, a grille G whose contexte A holds B and C
     * puts A in G's group and puts B and C in A's group.
     */
    private void initContexte(Contexte contexte, ImplGroupeItem parentGroupeItem) {
        createLibelleItem(contexte, parentGroupeItem);
        ContexteList contexteList= contexte.getChildren();
        int contexteCount= contexteList.getContexteCount();
        if (contexteCount > 0) {
            ImplGroupeItem groupeItem= groupeItemManager.getInternalGroupeItem(contexte);
            for (int i=0; i<contexteCount; i++) {
                initContexte(contexteList.getContexte(i), groupeItem);
            }
        }
    }

    /*
     * méthodes de changement
     */
    
    void createLibelleItem(Descripteur descripteur) {
        // A second item for the same code is refused with an exception. The new descriptor is
        // inserted into the sorted list by binary search rather than appended.
        if (libelleItemMap.containsKey(descripteur.getCode())) {
            throw new IllegalStateException("libelleItemExists : Un libellé item existe déjà avec ce code");
        }
        ImplLibelleItem libelleItem= createLibelleItem(descripteur, groupeItemManager.getInternalGroupeItemParent(descripteur));
        sortedDescripteurLibelleItemModel.addLibelleItem(libelleItem);
    }
    
    void removeLibelleItem(int codeTerme) {
        // An unknown code is silently ignored. The sorted model skips items whose index is -1, so
        // removing a contexte item through this path is harmless there.
        ImplLibelleItem libelleItem= (ImplLibelleItem) libelleItemMap.get(codeTerme);
        if (libelleItem!=null) {
            ImplGroupeItem groupeItem= libelleItem.getInternalGroupeItem();
            libelleItemMap.remove(codeTerme);
            groupeItem.removeLibelleItem(libelleItem);
            sortedDescripteurLibelleItemModel.removeLibelleItem(libelleItem);
        }
    }
    
    void createLibelleItem(Contexte contexte) {
        // Only contextes of type 3 get an item here; any other type returns without change.
        if (contexte.getTermeInAtlasType() != 3) {
            return;
        }
        if (libelleItemMap.containsKey(contexte.getCode())) {
            throw new IllegalStateException("libelleItemExists : Un libellé item existe déjà avec ce code");
        }
        createLibelleItem(contexte, groupeItemManager.getInternalGroupeItemParent(contexte));
    }
    
    /**
     * This is the shared creation step for init and change paths. put replaces any entry with the
     * same code, which is why the public create methods check for duplicates first.
     */
    private ImplLibelleItem createLibelleItem(TermeInAtlas terme, ImplGroupeItem groupeItem) {
        ImplLibelleItem libelleItem= new ImplLibelleItem(this, terme);
        libelleItemMap.put(libelleItem.getTermeInAtlasCode(), libelleItem);
        groupeItem.addLibelleItem(libelleItem);
        return libelleItem;
    }    
 
    void familleChanged(int codeTerme, int codeFamille) {
        // The item must already exist, since no null check is made. The missing-group check comes
        // before any removal, so a failed call leaves the item in its old group. Only a
        // contents-changed event is fired at the item's current sorted index, and its position is
        // not recomputed.
        ImplLibelleItem libelleItem= (ImplLibelleItem)libelleItemMap.get(codeTerme);
        ImplGroupeItem oldGroupeItem= libelleItem.getInternalGroupeItem();
        ImplGroupeItem newGroupeItem= groupeItemManager.getInternalGroupeItem(codeFamille);
        if (newGroupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour le code de famille demandé");
        }
        oldGroupeItem.removeLibelleItem(libelleItem);
        newGroupeItem.addLibelleItem(libelleItem);
        sortedDescripteurLibelleItemModel.fireContentsChanged(libelleItem);
    }
    
    void libelleChanged(TermeInAtlas terme) {
        ImplLibelleItem libelleItem= (ImplLibelleItem) libelleItemMap.get(terme.getCode());
        if (libelleItem==null) {
            throw new IllegalStateException("libelleItemMissing : Il n'y a pas de LibelleItem pour le terme demandé");
        }
        // The item is refreshed in the working language and its group is notified. The sorted
        // model is updated only for items it holds, meaning those with an index other than -1.
        libelleItem.setLibelle(terme.getLibelleString(workingLangInteger, true));
        ImplGroupeItem groupeItem= libelleItem.getInternalGroupeItem();
        groupeItem.libelleItemChanged(libelleItem);
        if (libelleItem.getSortedDescripteurLibelleItemIndex() != -1) {
            sortedDescripteurLibelleItemModel.libelleChanged(libelleItem);
        }
    }

    void activeChanged(Contexte contexte) {
        // Terms without an item are ignored, and the group receives the contexte's new active
        // state.
        ImplLibelleItem libelleItem= (ImplLibelleItem) libelleItemMap.get(contexte.getCode());
        if (libelleItem==null) {
            return;
        }
        ImplGroupeItem groupeItem= libelleItem.getInternalGroupeItem();
        groupeItem.activeChanged(contexte.isActive(), libelleItem);
    }
    
    void parentChanged(Contexte contexte) {
        if (StructureUtils.isFamille(contexte)) {
            /* on ne gère pas les changements de parent sur les familles */
            return;
        }
        ImplLibelleItem libelleItem= (ImplLibelleItem) libelleItemMap.get(contexte.getCode());
        ImplGroupeItem oldGroupeItem= libelleItem.getInternalGroupeItem();
        // A top-level contexte, one with no parent, moves to its grille's group; a nested one
        // moves to its parent contexte's group. The null check on the new group runs before the
        // old group is touched.
        Contexte parent= contexte.getParent(); 
        ImplGroupeItem newGroupeItem= null;
        if (parent==null) {
            newGroupeItem= groupeItemManager.getInternalGroupeItem(contexte.getGrille());
        }
        else {
            newGroupeItem= groupeItemManager.getInternalGroupeItem(parent);
        }
        if (newGroupeItem == null) {
            throw new IllegalStateException("groupeItemMissing : Il n'y a pas de GroupeItem pour la grille demandée");
        }
        libelleItem.getMask();
        oldGroupeItem.removeLibelleItem(libelleItem);
        newGroupeItem.addLibelleItem(libelleItem);
    }
    
    
    void indexChanged(TermeInAtlas terme, int code) {
        // Terms without an item are ignored, and the code is passed unchanged to the group's
        // translateLibelleItem.
        ImplLibelleItem libelleItem= (ImplLibelleItem) libelleItemMap.get(terme.getCode());
        if (libelleItem==null) {
            return;
        }
        ImplGroupeItem groupeItem= libelleItem.getInternalGroupeItem();
        groupeItem.translateLibelleItem(libelleItem, code);
    }

    /*
     * class internes
     */
    
    private class HorsgrilleLibelleItem implements LibelleItem, GroupeItem, ComboBoxModel {
        
        private ColorSkin colorSkin= new ColorSkin("_default", Color.BLACK, Color.WHITE, Color.WHITE, Color.DARK_GRAY); 
        private int code;
        private String libelle;
        private CollationUnit collatedString;  
        private Object obj;
        
        HorsgrilleLibelleItem(Structure structure) {
            Contexte contexte= StructureUtils.getHorsgrilleContexte(structure);
            this.code= contexte.getCode();
            this.libelle= contexte.getLibelleString(workingLangInteger, true);
            this.collatedString= new CollationUnit(libelle, collator);
        }
        
        /*
         * LibelleItem Interface
         */

        public CollationUnit getCollatedString() {
            return collatedString;
        }
        
        public GroupeItem getGroupeItem() {
            return this;
        }
        
        public int getGroupeIndex() {
            // An index of -1 and a size of 0 mark that this item sits in no real group list.
            return -1;
        }
        
        public int getGroupeSize() {
            return 0;
        }
          
        public int getTermeInAtlasCode() {
            return code;
        }
        
        public short getTermeInAtlasType() {
            // This item always reports term type 5, whatever the contexte's own type is.
            return 5;
        }
        
        @Override
        public String toString() {
            /*
             * par défaut toString() est employé dans les combobox
             */
            return libelle;
        }
    
        /*
         * GroupeItem Interface
         */
        
        public ColorSkin getColorSkin() {
            return colorSkin;
        }
        
        public GroupeItem getGroupeParent() {
            return null;
        }
        
        /*
         * ComboBoxModel Interface
         */
        
        public void addListDataListener(ListDataListener listener) {
        }
            
    
        public void removeListDataListener(ListDataListener listener) {
        }
        
        public Object getSelectedItem() {
            return obj;
        }
        
        public void setSelectedItem(Object obj) {
            this.obj= obj;
        }
        
        public boolean isActive() {
            return true;
        }
        
        /*
         * ListModel Interface
         */
        
        public Object getElementAt(int i) {
            // Only index 0 exists, matching the size of 1 below.
            if (i==0) {
                return this;
            }
            else {
                throw new IndexOutOfBoundsException();
            }
        }
        
        public int getSize() {
            return 1;
        }  
        
    }
    
    /**
     * Descriptor items are kept sorted by LibelleItemComparator, and the index stored in each item
     * always equals its list position. Items are bulk-loaded with initAdd and then endInit; after
     * that, each insert, removal or relabel keeps this invariant and fires the matching list
     * event.
     */
    private class SortedDescripteurLibelleItemModel extends AbstractComboBoxModel {
        
        LibelleItemComparator comparator= LibelleItemComparator.getInstance();
        List<ImplLibelleItem> libelleItemList= new ArrayList<ImplLibelleItem>();
        
        SortedDescripteurLibelleItemModel() {
            super();
        }
        
        void initAdd(ImplLibelleItem libelleItem) {
            libelleItemList.add(libelleItem); 
        }
        
        void endInit() {
            Collections.sort(libelleItemList, comparator);
            int size= libelleItemList.size();
            for (int i=0;i<size;i++) {
                libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i);
            }
        }
        
        void addLibelleItem(ImplLibelleItem libelleItem) {
            // A hit means an item comparing equal is already listed, so nothing is inserted and
            // the new item keeps index -1. For a miss, binarySearch returns -(insertion point)-1;
            // a result of -3 in a list of four gives index 2. Items at 2 and 3 are then renumbered
            // 3 and 4 before the insert, while get(i) still sees the old positions.
            int pos= Collections.binarySearch(libelleItemList, libelleItem, comparator);
            if (pos >= 0 ) {
                // l'objet est déjà dans la liste 
                return;
            }
            int index= - pos -1;
            libelleItem.setSortedDescripteurLibelleItemIndex(index);
            for (int i= index; i<libelleItemList.size(); i++) {
                libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i+1);
            }
            libelleItemList.add(index, libelleItem);
            fireIntervalAdded(this, index, index);
        }
        
        void removeLibelleItem(ImplLibelleItem libelleItem) {
            // An index below 0 means the item was never listed. Items after it shift down by one;
            // removing position 1 from four items renumbers positions 2 and 3 to 1 and 2.
            int index= libelleItem.getSortedDescripteurLibelleItemIndex();
            if (index<0) {
                // l'objet n'est pas dans la liste
                return;
            }
            libelleItem.setSortedDescripteurLibelleItemIndex(-1);
            for (int i= index+1; i<libelleItemList.size(); i++) {
                libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i-1);
            }
            libelleItemList.remove(index);
            fireIntervalRemoved(this, index,index);
        }
        
        /*
         * ListModel Interface
         */
        
        public Object getElementAt(int i) {
            return libelleItemList.get(i);
        }
        
        public int getSize() {
            return libelleItemList.size();
        }
        
        /*
         * méthodes de changement
         */ 
        
        void fireContentsChanged(ImplLibelleItem libelleItem) {
            int index= libelleItem.getSortedDescripteurLibelleItemIndex();
            fireContentsChanged(this, index, index);         
        }
        
        void libelleChanged(ImplLibelleItem libelleItem) {
            // The item is taken out first so the binary search runs over a list that is still
            // sorted. Any remaining entry that compares equal makes the search hit, and that
            // throws. When newIndex equals oldIndex, every other item is back in its place and no
            // renumbering is needed.
            int oldIndex= libelleItem.getSortedDescripteurLibelleItemIndex();
            /*
             * retrait de l'objet de son ancienne position avant de le replacer
             */
            libelleItemList.remove(oldIndex);
            int pos= Collections.binarySearch(libelleItemList, libelleItem, comparator);
            if (pos >= 0 ) {
                /*
                 * L'objet est déjà dans la liste, ce qui est une situation d'erreur
                 */
                throw new IllegalStateException("doublonInSortedDescripteurLibelleItemModel : une instance LibelleItem se trouve encore dans la liste alors qu'elle vient d'être supprimée");
            }
            int newIndex= -pos-1;
            
            libelleItemList.add(newIndex, libelleItem);
            
            if (newIndex==oldIndex) {
                fireContentsChanged(this, newIndex, newIndex);
            }
            else if (newIndex < oldIndex) {
                // Only the span between the two positions moves. For example, old 1 and new 3:
                // after removal, the items once at 2 and 3 sit at 1 and 2, the item goes to 3, and
                // positions 1 to 3 are renumbered and reported.
                for (int i= newIndex; i<=oldIndex; i++) {
                    libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i);
                }
                fireContentsChanged(this, newIndex, oldIndex);
            }
            else if (newIndex > oldIndex) {
                for (int i= oldIndex; i<=newIndex; i++) {
                    libelleItemList.get(i).setSortedDescripteurLibelleItemIndex(i);
                }
                fireContentsChanged(this, oldIndex, newIndex);
            }
        }        
        
    }
    
    /**
     * This view is built over the group manager's AVAILABLE_INGRILLECONTEXTE list. Row 0 is the
     * hors-grille item, and row i is the label item whose code matches the group at source row
     * i-1. It listens to the source list and shifts every event's indices up by one; a source
     * insert at 0 to 1 is fired as 1 to 2.
     */
    private class AvailableInGrilleContexteLibelleItemModel extends AbstractComboBoxModel implements ListDataListener {
 
        ListModel groupeItemModel;
        
        AvailableInGrilleContexteLibelleItemModel() {
            super();
            groupeItemModel= groupeItemManager.getGroupeItemListModel(GroupeItemManager.AVAILABLE_INGRILLECONTEXTE);
            groupeItemModel.addListDataListener(this);
        }
        
        /* 
         * ListModel Interface
         */

        public Object getElementAt(int i) {
            // Valid rows run from 0 up to and including the source size, because of the extra
            // leading row.
            if ((i>=0)&&(i<groupeItemModel.getSize()+1)) {
                if (i==0) {
                    return horsgrilleLibelleItem;
                }
                else {
                    GroupeItem groupeItem= (GroupeItem) groupeItemModel.getElementAt(i-1);
                    // A group whose code has no entry in the map yields a null row.
                    return getLibelleItem(groupeItem.getTermeInAtlasCode());
                }
            }
            throw new IndexOutOfBoundsException();
        }

        public int getSize() {
            return groupeItemModel.getSize()+1;
        }
        
        /* 
         * ListDataListener Interface
         */
        
        public void contentsChanged(ListDataEvent e) {
            int index0= e.getIndex0()+1;
            int index1= e.getIndex1()+1;
            fireContentsChanged(this, index0, index1);
         }

        public void intervalAdded(ListDataEvent e) {
            int index0= e.getIndex0()+1;
            int index1= e.getIndex1()+1;
            super.fireIntervalAdded(this, index0, index1);
        }

        public void intervalRemoved(ListDataEvent e) {
            int index0= e.getIndex0()+1;
            int index1= e.getIndex1()+1;
            super.fireIntervalRemoved(this, index0, index1);
        }
        
    }
 
}
