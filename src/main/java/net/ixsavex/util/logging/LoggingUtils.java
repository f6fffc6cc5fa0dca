/*
 * Static helpers that log at SEVERE, or at a given level, with the throwable passed as the last
 * message parameter rather than set as the record's thrown value. They also provide a shared
 * ProcessLog that is always empty. Because the throwable is only a parameter, LocalizedFormatter
 * prints its string form and no stack trace.
 */
package net.ixsavex.util.logging;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Quelques méthodes statiques pour simplifier la
 * journalisation des {@link java.lang.Throwable}.
 * 
 */
public class LoggingUtils {

    public static ProcessLog EMPTY_PROCESSLOG = new EmptyProcessLog();

    private LoggingUtils() {
    }

    /**
     * With obj present the parameters are {obj, t}, otherwise just {t}, so {0} in the message
     * means obj or the throwable depending on the call.
     */
    public static void logWithThrowable(Logger logger, String message, Throwable t, Object obj) {
        Object[] params = null;
        if (obj != null) {
            params = new Object[2];
            params[0] = obj;
            params[1] = t;
        } else {
            params = new Object[1];
            params[0] = t;
        }
        logger.log(Level.SEVERE, message, params);
    }

    public static void logWithThrowable(Logger logger, String message, Throwable t, Object obj1, Object obj2) {
        Object[] params = new Object[3];
        params[0] = obj1;
        params[1] = obj2;
        params[2] = t;
        logger.log(Level.SEVERE, message, params);
    }

    /**
     * previousParams must not be null. With two previous parameters the array grows to three and t
     * lands at index 2.
     */
    public static void logWithThrowable(Logger logger, Level level, String message, Throwable t, Object[] previousParams) {
        Object[] params = new Object[previousParams.length + 1];
        System.arraycopy(previousParams, 0, params, 0, previousParams.length);
        params[previousParams.length] = t;
        logger.log(level, message, params);
    }


    /**
     * Reports no sources and no items, whatever is asked.
     */
    private static class EmptyProcessLog implements ProcessLog {


        public boolean hasLog() {
            return false;
        }

        public boolean hasLog(String processURIString) {
            return false;
        }

        public List<ProcessLogItem> getProcessLogItemList(String processURIString) {
            return Collections.emptyList();
        }

        public Set<String> getProcessSourceURISet() {
            return Collections.emptySet();
        }

    }



}
