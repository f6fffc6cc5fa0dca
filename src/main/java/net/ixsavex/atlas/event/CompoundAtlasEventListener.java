package net.ixsavex.atlas.event;

import java.util.EventListener;

/**
 * Interface permettant d'initialiser une sequence d'évènements à une instance
 * d'atlas
 *
 */
public interface CompoundAtlasEventListener extends EventListener {

    /**
     * startCompoundAtlasEvent and endCompoundAtlasEvent bracket a sequence of events for one
     * atlas.
     */
    public void startCompoundAtlasEvent(CompoundAtlasEvent compoundAtlasEvent);

    public void endCompoundAtlasEvent(CompoundAtlasEvent compoundAtlasEvent);

    /**
     * Un évènement généré en dehors de la vie de l'atlas
     */
    public void externalEventInserted(CompoundAtlasEvent compoundAtlasEvent);

}
