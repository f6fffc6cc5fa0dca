package net.ixsavex.atlas.event;

import java.util.EventObject;

import net.ixsavex.atlas.Atlas;

/**
 * Cet objet permet d'initialier une succession d'évènements à un atlas.
 *
 */
public class CompoundAtlasEvent extends EventObject {

    private String name;
    private Atlas atlas;
    private EventObject eventObject;

    /**
     * The source and the atlas are stored separately and may differ. With this constructor
     * getExternalEventInserted returns null.
     */
    public CompoundAtlasEvent(Object source, Atlas atlas, String name) {
        super(source);
        this.atlas = atlas;
        this.name = name;
    }
    
    /**
     * Ce constructeur prévu pour être utilisé pour ajouter un évènement généré
     * en dehors de cette séquence d'évènements liés à un même atlas, il est
     * ajouté à la séquence sous l'appellation externalEventInserted.
     */
    public CompoundAtlasEvent(Object source, Atlas atlas, String name, EventObject eventObject) {
        super(source);
        this.atlas = atlas;
        this.name = name;
        this.eventObject = eventObject;
    }

    public String getName() {
        return name;
    }

    public Atlas getAtlas() {
        return atlas;
    }

    /**
     * Not null only when the event was built with the four-argument constructor.
     */
    public EventObject getExternalEventInserted() {
        return eventObject;
    }
}
