/*
 * Adds to the Atlas error callbacks the two root-level problems reported when reading DSMD
 * documents.
 */
package net.ixsavex.atlas.xml.dsmd;

import net.ixsavex.atlas.xml.api.AtlasDOMErrorHandler;

public interface DsmdDOMErrorHandler extends AtlasDOMErrorHandler {

    public void upperVersionWarning(String upperVersion);

    public void unknownRootElement(String tagName);

}
