/*
 * Wraps one atlas term as an entry in a multi-list, holding its code, its type, its label in the
 * manager's working language and a collation key built from that label. The constructor gives the
 * entry a mask of 0 only for an inactive Contexte. setInternalGroupeItem adds the item to a
 * group's multi-list and records that group, and clear undoes both. The sorted-descriptor index
 * stays -1 until the manager's sorted model assigns a position.
 */
package net.ixsavex.atlas.wrapper;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.util.collections.multilist.MultiListItem;
import net.ixsavex.util.text.collation.CollationUnit;

public class ImplLibelleItem extends MultiListItem implements LibelleItem {
    
    private ImplLibelleItemManager libelleItemManager;
    private String libelle;
    private int codeTerme;
    private int sortedDescripteurLibelleItemIndex= -1;
    private ImplGroupeItem internalGroupeItem;
    private short termeInAtlasType;
    private CollationUnit collatedString;
    
    public ImplLibelleItem(ImplLibelleItemManager libelleItemManager, TermeInAtlas atlas) {
        super(null,getActiveMask(atlas));
        this.codeTerme= atlas.getCode();
        this.termeInAtlasType=  atlas.getTermeInAtlasType();
        this.libelleItemManager= libelleItemManager;
        // The manager is stored on the line above because setLibelle asks it for the collator;
        // swapping the two lines would throw a NullPointerException.
        setLibelle(atlas.getLibelleString(libelleItemManager.getWorkingLangInteger(),true));
    }

    @Override
    public Object getWrappedObject() {
        return this;
    }
 
    /**
     * A Contexte gets mask 1 when active and 0 when inactive; any other term type always gets 1.
     */
    static int getActiveMask(TermeInAtlas atlas) {
        if (atlas instanceof Contexte) {
            if (((Contexte)atlas).isActive()) {
                return 1;
            }
            else {
                return 0;
            }
        }
        else {
            return 1;
        }
    }
    
    /**
     * The label and its collation key are replaced together, so comparisons made through
     * getCollatedString always match the text returned by toString.
     */
    void setLibelle(String libelle) {
        this.libelle= libelle;
        this.collatedString= new CollationUnit(libelle, libelleItemManager.getCollator());
    }
    
    ImplGroupeItem getInternalGroupeItem() {
        return internalGroupeItem;
    }
    
    /**
     * The item is added to the group's multi-list before the field is set, so the group's list
     * already holds it once the item reports its group.
     */
    void setInternalGroupeItem(ImplGroupeItem internalGroupeItem) {
        internalGroupeItem.getInternalLibelleItemMultiList().add(this);
        this.internalGroupeItem= internalGroupeItem;
    }

    /**
     * This requires a current group, because the null group field would throw here; afterwards
     * getGroupeItem returns null.
     */
    void clear() {
        internalGroupeItem.getInternalLibelleItemMultiList().remove(this);
        internalGroupeItem= null;
    }
    
    @Override
    public String toString() {
        return libelle;
    }
    
    /* 
     * LibelleItem Interface
     */

    public GroupeItem getGroupeItem() {
        return internalGroupeItem;
    }
    
    public int getGroupeIndex() {
        // The position within the group is read from the first secondary index kept by the
        // multi-list base class.
        return getSecondaryIndex(0);
    }
    
    public int getGroupeSize() {
        return internalGroupeItem.getSize();
    }
        
    public int getTermeInAtlasCode() {
        return codeTerme;
    }
       
    public short getTermeInAtlasType() {
        return termeInAtlasType;
    }

    public CollationUnit getCollatedString() {
        return collatedString;
    }
    
    public int getSortedDescripteurLibelleItemIndex() {
        return sortedDescripteurLibelleItemIndex;
    }
    
    public void setSortedDescripteurLibelleItemIndex(int sortedDescripteurLibelleItemIndex) {
        this.sortedDescripteurLibelleItemIndex= sortedDescripteurLibelleItemIndex;
    }
    
}
