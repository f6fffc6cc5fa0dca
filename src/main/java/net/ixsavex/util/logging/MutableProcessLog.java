/*
 * Builds a process log step by step: setCurrentURI selects the source's entry, or creates it, and
 * each newLogItemInstance adds an empty item to that entry. setCurrentURI must therefore be called
 * before the first item is created.
 */
package net.ixsavex.util.logging;

public class MutableProcessLog extends AbstractProcessLog {


    URILog currentURILog = null;

    public MutableProcessLog() {

    }

    public void setCurrentURI(ProcessURI processURI) {
        URILog uriLog = getURILog(processURI.getProcessURIString());
        if (uriLog == null) {
            uriLog = new URILog(processURI);
            putURILog(uriLog);
        }
        this.currentURILog = uriLog;
    }

    public ProcessLogItem newLogItemInstance() {
        ProcessLogItem newItem = currentURILog.newProcessLogItem();
        currentURILog.add(newItem);
        return newItem;
    }

}
