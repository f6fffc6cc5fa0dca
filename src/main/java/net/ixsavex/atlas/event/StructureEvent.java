/*
 * One event type covers every Structure change; the Structure is the source. Each constructor
 * fills only the fields for one kind of change: a Contexte or a Grille, plus optionally the old
 * parent, old child index, old color or old active flag. Fields left unset stay null, false, or -1
 * for oldChildIndex, so a listener should read only the ones that fit the callback it receives.
 */
package net.ixsavex.atlas.event;

import java.awt.Color;
import java.util.EventObject;

import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.Structure;

public class StructureEvent extends EventObject {

    private Contexte contexte;
    private Contexte oldParent;
    private Grille grille;
    /**
     * Stays -1 unless the int constructor is used.
     */
    private int oldChildIndex = -1;
    private Color oldColor;
    /**
     * Defaults to false when the boolean constructor is not used, so an unset value looks the same
     * as false.
     */
    private boolean oldActive;

    public StructureEvent(Structure structure) {
        super(structure);
    }

    public StructureEvent(Structure structure, Contexte contexte) {
        super(structure);
        this.contexte = contexte;
    }
    
    public StructureEvent(Structure structure, Grille grille) {
        super(structure);
        this.grille = grille;
    }

    /**
     * A bare null literal as the third argument does not compile, since it matches both this
     * constructor and the Color one; it must be cast.
     */
    public StructureEvent(Structure structure, Contexte contexte, Contexte oldParent) {
        super(structure);
        this.contexte = contexte;
        this.oldParent = oldParent;
    }

    public StructureEvent(Structure structure, Contexte contexte, int oldChildIndex) {
        super(structure);
        this.contexte = contexte;
        this.oldChildIndex = oldChildIndex;
    }
    
    public StructureEvent(Structure structure, Contexte contexte, Color oldColor) {
        super(structure);
        this.contexte = contexte;
        this.oldColor = oldColor;
    }
    
    public StructureEvent(Structure structure, Grille grille, Color oldColor) {
        super(structure);
        this.grille = grille;
        this.oldColor = oldColor;
    }
    
    public StructureEvent(Structure structure, Contexte contexte, boolean oldActive) {
        super(structure);
        this.contexte = contexte;
        this.oldActive = oldActive;
    }

    public Structure getStructure() {
        return (Structure) getSource();
    }

    public Contexte getContexte() {
        return contexte;
    }

    public Contexte getOldParent() {
        return oldParent;
    }
    
    public Grille getGrille() {
        return grille;
    }


    public int getOldChildIndex() {
        return oldChildIndex;
    }
    
    public Color getOldColor() {
        return oldColor;
    }

    public boolean getOldActive() {
        return oldActive;
    }
}
