package net.ixsavex.util.conf;

import java.util.EventListener;

/**
 * Receives the changes of the values of a Conf.
 */
public interface ConfListener extends EventListener {

    /**
     * Called after one or more parameters changed value. The event names each changed parameter
     * once; a batch opened with Conf.queueEvents arrives as a single event.
     */
    public void confChanged(ConfEvent confEvent);

}
