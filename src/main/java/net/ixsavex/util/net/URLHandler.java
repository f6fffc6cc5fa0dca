package net.ixsavex.util.net;

import java.net.URL;

/**
 * Something able to open a URL, typically in a browser.
 */
public interface URLHandler {

    /**
     * Returns true when the URL was handled.
     */
    public boolean loadURL(URL url);

}
