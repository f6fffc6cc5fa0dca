/*
 * Holds one shared URLHandler whose loadURL does nothing and accepts every URL by returning true.
 */
package net.ixsavex.util.net;

import java.net.URL;

public class NetUtils {

    public final static URLHandler INACTIVE_URLHANDLER = new InactiveURLHandler();
    
    private NetUtils() {
        
    }
    
    
    private static class InactiveURLHandler implements URLHandler {
        
        @Override
        public boolean loadURL(URL url) {
            return true;
        }
    }
    
}
