package net.ixsavex.util.json;

import java.io.IOException;

/**
 * An object able to write itself as JSON text.
 */
public interface JsonProducer {

    public void writeJson(Appendable appendable) throws IOException;

}
