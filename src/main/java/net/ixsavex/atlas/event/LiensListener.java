/*
 * Callbacks receiving LienEvent for link additions and removals, descripteur changes within a
 * link, and index changes.
 */
package net.ixsavex.atlas.event;

import java.util.EventListener;

public interface LiensListener extends EventListener {

    public void lienRemoved(LienEvent lienEvent);

    public void lienAdded(LienEvent lienEvent);

    public void descripteurAdded(LienEvent lienEvent);

    public void descripteurRemoved(LienEvent lienEvent);

    public void indexChanged(LienEvent lienEvent);

}
