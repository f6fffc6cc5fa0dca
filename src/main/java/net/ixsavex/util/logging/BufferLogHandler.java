/*
 * Collects java.util.logging records in memory so they can be written out later as plain text or
 * HTML. setLogger attaches the handler to one logger at a time. publish buffers the records that
 * pass the handler's level. print renders the buffer with the handler's formatter and then empties
 * it, while close discards unprinted records and detaches from the current logger.
 */
package net.ixsavex.util.logging;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.ixsavex.util.html.HTMLUtils;

public class BufferLogHandler extends Handler {

    List<LogRecord> logRecordList = new ArrayList<LogRecord>();
    Logger logger;


    public BufferLogHandler() {
        setFormatter(new InternalFormatter());
    }

    public void setLogger(Logger logger) {
        // Detaches from the previous logger first, so switching loggers does not leave the handler
        // receiving records from the old one.
        if (this.logger != null) {
            this.logger.removeHandler(this);
        }
        this.logger = logger;
        logger.addHandler(this);
    }

    @Override
    public void close() throws SecurityException {
        logRecordList.clear();
        logger.removeHandler(this);
    }

    @Override
    public void flush() {

    }

    @Override
    public void publish(LogRecord record) {
        Level level = getLevel();
        if (level != null) {
            // A record is kept when its level value is at least the handler's: with the handler at
            // WARNING (900), an INFO record (800) is dropped and a SEVERE one (1000) is kept.
            if (record.getLevel().intValue() >= level.intValue()) {
                logRecordList.add(record);
            }
        } else {
            logRecordList.add(record);
        }
    }

    public int bufferSize() {
        return logRecordList.size();
    }

    public Logger getLogger() {
        return logger;
    }

    public void print(PrintWriter out, boolean isHTML) {
        Formatter formatter = getFormatter();
        if (formatter == null) {
            formatter = new InternalFormatter();
        }
        for (int i = 0; i < logRecordList.size(); i++) {
            LogRecord lr = logRecordList.get(i);
            if (isHTML) {
                HTMLUtils.printPreformattedHTML(out, formatter.format(lr));
            } else {
                out.println(formatter.format(lr));
            }
        }
        // Printing drains the buffer, so a second call without new records writes nothing.
        logRecordList.clear();
    }


    /**
     * Renders "[LEVEL] message - p1 - p2". The message is not localized, and a null parameter
     * is written as "null".
     */
    class InternalFormatter extends Formatter {

        @Override
        public String format(LogRecord record) {
            StringBuilder buf = new StringBuilder();
            buf.append('[');
            buf.append(record.getLevel().getLocalizedName());
            buf.append("] ");
            buf.append(record.getMessage());
            Object[] params = record.getParameters();
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    buf.append(" - ");
                    buf.append(params[i]);
                }
            }
            buf.append('\n');
            return buf.toString();
        }

    }

}
