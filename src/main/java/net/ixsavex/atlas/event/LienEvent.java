/*
 * One event class covers every link change in a Liens collection, and a short type code tells the
 * kinds apart. The constructor is private, so each kind is built by a static factory that fills
 * only the fields that kind uses. All other fields keep 0 or null, so a listener should check
 * getLienEventType before reading the index or context getters. The parameter types of each
 * factory tie each code to the Lien subtypes it accepts.
 */
package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.Lien;
import net.ixsavex.atlas.liens.LienHierarchique;
import net.ixsavex.atlas.liens.LienStructurel;
import net.ixsavex.atlas.liens.LienSymetrique;
import net.ixsavex.atlas.liens.Liens;
import net.ixsavex.atlas.structure.Contexte;

public class LienEvent extends EventObject {

    /**
     * The codes 1 to 6 are the only values lienEventType receives from the factories.
     */
    public final static short LIEN_REMOVED = 1;
    public final static short LIEN_ADDED = 2;

    public final static short INDEX_CHANGED = 3;

    /**
     * Cet évènement ne concerne que les LienSymetrique.
     */
    public final static short CONTEXTE_CHANGED = 4;

    public final static short DESCRIPTEUR_ADDED = 5;

    public final static short DESCRIPTEUR_REMOVED = 6;

    private short lienEventType;

    private Lien lien;

    /**
     * Set by DESCRIPTEUR_REMOVED, by INDEX_CHANGED and by hierarchical LIEN_REMOVED; 0 for every
     * other kind.
     */
    private int oldIndex;

    /**
     * Set by INDEX_CHANGED and by hierarchical LIEN_ADDED; 0 otherwise.
     */
    private int newIndex;

    /**
     * Set only by createDescripteurAddedEvent.
     */
    private int descripteurInLienStructurelIndex;

    /**
     * Set only for DESCRIPTEUR_REMOVED; null otherwise.
     */
    private Descripteur removedDescripteur;

    /**
     * oldContexte and oldContexteIndex are set only for CONTEXTE_CHANGED.
     */
    private Contexte oldContexte;

    private int oldContexteIndex;

    private LienEvent(Liens liens, short lienEventType, Lien lien) {
        super(liens);
        this.lienEventType = lienEventType;
        this.lien = lien;
    }

    /**
     * The index is the position of the added descripteur inside the structural link.
     */
    public static LienEvent createDescripteurAddedEvent(Liens liens, LienStructurel lienStructurel, int index) {
        LienEvent lienEvent = new LienEvent(liens, DESCRIPTEUR_ADDED, lienStructurel);
        lienEvent.descripteurInLienStructurelIndex = index;
        return lienEvent;
    }

    /**
     * Records both the removed descripteur and the position it held.
     */
    public static LienEvent createDescripteurRemovedEvent(Liens liens, LienStructurel lienStructurel, Descripteur descripteur, int oldIndex) {
        LienEvent lienEvent = new LienEvent(liens, LienEvent.DESCRIPTEUR_REMOVED, lienStructurel);
        lienEvent.oldIndex = oldIndex;
        lienEvent.removedDescripteur = descripteur;
        return lienEvent;
    }

    public static LienEvent createIndexChangedEvent(Liens liens, LienStructurel lienStructurel, int oldIndex, int newIndex) {
        LienEvent lienEvent = new LienEvent(liens, INDEX_CHANGED, lienStructurel);
        lienEvent.oldIndex = oldIndex;
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }
    
    /**
     * Same code and fields as the structural overload, but for a hierarchical link.
     */
    public static LienEvent createIndexChangedEvent(Liens liens, LienHierarchique lienHierarchique, int oldIndex, int newIndex) {
        LienEvent lienEvent = new LienEvent(liens, INDEX_CHANGED, lienHierarchique);
        lienEvent.oldIndex = oldIndex;
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }

    public static LienEvent createLienAddedEvent(Liens liens, LienHierarchique lienHierarchique, int newIndex) {
        LienEvent lienEvent = new LienEvent(liens, LIEN_ADDED, lienHierarchique);
        lienEvent.newIndex = newIndex;
        return lienEvent;
    }

    /**
     * A symmetric addition carries no index, so getNewIndex returns 0 for it.
     */
    public static LienEvent createLienAddedEvent(Liens liens, LienSymetrique lienSymetrique) {
        return new LienEvent(liens, LIEN_ADDED, lienSymetrique);
    }

    public static LienEvent createContexteChangedEvent(Liens liens, LienSymetrique lienSymetrique, int oldContexteIndex, Contexte oldContexte) {
        LienEvent lienEvent = new LienEvent(liens, CONTEXTE_CHANGED, lienSymetrique);
        lienEvent.oldContexte = oldContexte;
        lienEvent.oldContexteIndex = oldContexteIndex;
        return lienEvent;
    }

    public static LienEvent createLienRemovedEvent(Liens liens, LienSymetrique lienSymetrique) {
        return new LienEvent(liens, LIEN_REMOVED, lienSymetrique);
    }

    /**
     * A hierarchical removal keeps the old index, whereas the symmetric overload leaves it at 0.
     */
    public static LienEvent createLienRemovedEvent(Liens liens, LienHierarchique lienHierarchique, int oldIndex) {
        LienEvent lienEvent = new LienEvent(liens, LIEN_REMOVED, lienHierarchique);
        lienEvent.oldIndex = oldIndex;
        return lienEvent;
    }

    public Liens getLiens() {
        return (Liens) getSource();
    }

    public Lien getLien() {
        return lien;
    }

    public short getLienEventType() {
        return lienEventType;

    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public Descripteur getRemovedDescripteur() {
        return removedDescripteur;
    }

    public Contexte getOldContexte() {
        return oldContexte;
    }

    public int getOldContexteIndex() {
        return oldContexteIndex;
    }
}
