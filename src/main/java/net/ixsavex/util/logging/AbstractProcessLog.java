/*
 * Keeps process log items grouped by source URI string, one URILog per source, in a map that
 * preserves the order in which sources were first added. Subclasses create and register URILog
 * entries through getURILog and putURILog. Readers see the sources through a read-only live view
 * of the map keys and get each source's item list by its string. hasLog reports whether any
 * registered source holds at least one item.
 */
package net.ixsavex.util.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractProcessLog implements ProcessLog {

    private Map<String, URILog> uriLogMap;
    private Set<String> unmodifiableSet;

    public AbstractProcessLog() {
        uriLogMap = new LinkedHashMap<String, URILog>();
        // The set is a view over the key set, so sources added later by putURILog appear in it
        // without rebuilding it.
        unmodifiableSet = Collections.unmodifiableSet(uriLogMap.keySet());
    }

    @Override
    public Set<String> getProcessSourceURISet() {
        return unmodifiableSet;
    }

    @Override
    public List<ProcessLogItem> getProcessLogItemList(String processURIString) {
        URILog uriLog = uriLogMap.get(processURIString);
        if (uriLog == null) {
            return Collections.emptyList();
        } else {
            // Returns the URILog's own list rather than a copy, so items added afterwards show up
            // in the list already handed out.
            return uriLog.getLogItemList();
        }
    }

    @Override
    public boolean hasLog() {
        for (AbstractProcessLog.URILog uriLog : uriLogMap.values()) {
            if (uriLog.hasLog()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasLog(String processURIString) {
        URILog uriLog = getURILog(processURIString);
        if (uriLog == null) {
            return false;
        } else {
            return uriLog.hasLog();
        }
    }


    protected URILog getURILog(String processURIString) {
        return uriLogMap.get(processURIString);
    }

    /**
     * Keyed by the URI string, so a second URILog with the same string replaces the first one and
     * its items.
     */
    protected void putURILog(URILog uriLog) {
        uriLogMap.put(uriLog.processURI.getProcessURIString(), uriLog);
    }


    public class URILog {

        private List<ProcessLogItem> liste;
        protected ProcessURI processURI;

        public URILog(ProcessURI processURI) {
            this.processURI = processURI;
            this.liste = new ArrayList<ProcessLogItem>();
        }

        public boolean hasLog() {
            return (!liste.isEmpty());
        }

        public List<ProcessLogItem> getLogItemList() {
            return liste;
        }

        public void add(ProcessLogItem item) {
            liste.add(item);
        }

        public ProcessLogItem newProcessLogItem() {
            return new ProcessLogItem(processURI.getProcessURIString());
        }

    }

}
