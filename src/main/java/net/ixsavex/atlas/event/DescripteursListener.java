/*
 * Callbacks receiving DescripteurEvent when a descripteur's famille changes, or a descripteur is
 * created or removed.
 */
package net.ixsavex.atlas.event;

import java.util.EventListener;

public interface DescripteursListener extends EventListener {
    
    public void familleChanged(DescripteurEvent descripteurEvent);
    
    public void descripteurCreated(DescripteurEvent descripteurEvent);
    
    public void descripteurRemoved(DescripteurEvent descripteurEvent);
}
