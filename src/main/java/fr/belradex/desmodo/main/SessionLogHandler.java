package fr.belradex.desmodo.main;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects the records logged while a session file is read, so that the caller can show the
 * severe one, or a given warning, once the reading is over. The loggers it hands out carry the
 * "logging" bundle of the program, so the record messages are keys of that bundle (for example
 * "warning.carto.greaterversion") and LogRecordDialog can localise them.
 */
public class SessionLogHandler extends Handler {

    /**
     * Bundle given to the loggers, the same one DesmodoConf.locLogging reads.
     */
    private final static String LOGGING_BUNDLE = "fr.belradex.desmodo.l10n.logging";
    private LogRecord severeLogRecord;
    private List<LogRecord> warningList = new ArrayList<LogRecord>();

    public SessionLogHandler() {
    }

    /**
     * Returns a new anonymous logger whose records go to this handler only, not to the console
     * handlers of the root logger. Every level is logged.
     */
    public Logger getAnonymousLogger() {
        Logger logger = Logger.getAnonymousLogger(LOGGING_BUNDLE);
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        logger.addHandler(this);
        return logger;
    }

    public boolean hasSevere() {
        return (severeLogRecord != null);
    }

    /**
     * The first SEVERE (or higher) record received, or null.
     */
    public LogRecord getSevereLogRecord() {
        return severeLogRecord;
    }

    public boolean hasWarning() {
        return (!warningList.isEmpty());
    }

    /**
     * The first WARNING record whose message is messageKey, or null when there is none.
     */
    public LogRecord getWarningLogRecord(String messageKey) {
        for (LogRecord logRecord : warningList) {
            if (messageKey.equals(logRecord.getMessage())) {
                return logRecord;
            }
        }
        return null;
    }

    /**
     * Keeps the first severe record and every warning; lower levels are dropped.
     */
    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
            if (severeLogRecord == null) {
                severeLogRecord = record;
            }
        } else if (level >= Level.WARNING.intValue()) {
            warningList.add(record);
        }
    }

    /**
     * Records are kept in memory, so there is nothing to flush.
     */
    @Override
    public void flush() {
    }

    /**
     * Forgets every record.
     */
    @Override
    public void close() {
        severeLogRecord = null;
        warningList.clear();
    }

}
