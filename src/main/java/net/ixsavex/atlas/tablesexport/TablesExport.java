/*
 * Dispatches an atlas export by format code; only SXC_EXPORT is handled, and any other code writes
 * nothing and throws nothing.
 */
package net.ixsavex.atlas.tablesexport;

import java.io.IOException;
import java.io.OutputStream;

import net.ixsavex.atlas.Atlas;

public class TablesExport {

    public final static short SXC_EXPORT = 1;

    private TablesExport() {
    }

    public static void export(Atlas atlas, OutputStream outputStream, short format) throws IOException {
        switch (format) {
            case SXC_EXPORT:
                new AtlasSXCExport(atlas).exportSXC(outputStream);
                break;
        }
    }
}
