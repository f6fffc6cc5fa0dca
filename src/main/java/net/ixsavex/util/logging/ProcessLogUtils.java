/*
 * Renders a ProcessLog as text, one block per source that has items, in the order of the log's
 * source set.
 */
package net.ixsavex.util.logging;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class ProcessLogUtils {

    private ProcessLogUtils() {
    }

    public static String toString(ProcessLog processLog) {
        StringBuilder buf = new StringBuilder();
        try {
            append(buf, processLog);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    public static void append(Appendable ap, ProcessLog processLog) throws IOException {
        Set<String> sourceURISet = processLog.getProcessSourceURISet();
        boolean first = true;
        for (String sourceURI : sourceURISet) {
            List<ProcessLogItem> itemList = processLog.getProcessLogItemList(sourceURI);
            // Sources without items are skipped, and every block after the first is preceded by a
            // blank line, giving for example "[[a]]", an indented item line, a blank line, then
            // "[[b]]".
            if (itemList.size() > 0) {
                if (first) {
                    first = false;
                } else {
                    ap.append("\n\n");
                }
                ap.append("[[");
                ap.append(sourceURI);
                ap.append("]]");
                for (ProcessLogItem item : itemList) {
                    ap.append("\n      ");
                    ap.append(item.toString());
                }
            }
        }
    }

}
