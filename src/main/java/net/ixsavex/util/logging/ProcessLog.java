/*
 * Read-only access to log items grouped by source URI string, and to whether any items exist.
 */
package net.ixsavex.util.logging;

import java.util.List;
import java.util.Set;

public interface ProcessLog {

    public boolean hasLog();

    public boolean hasLog(String processURIString);

    public List<ProcessLogItem> getProcessLogItemList(String processURIString);

    public Set<String> getProcessSourceURISet();

}
