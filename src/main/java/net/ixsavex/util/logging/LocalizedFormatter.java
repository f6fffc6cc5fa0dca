/*
 * Formats each log record as a level letter, the record's day and time in brackets, then the
 * message, followed by any stack trace. The message is localized through the record's resource
 * bundle for the configured locale when the record has a bundle. format drives these steps, and
 * appendMessage picks the localized form or falls back to appendSimple.
 */
package net.ixsavex.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.ixsavex.util.text.StringUtils;

/**
 * Formatteur localisant le message selon la locale indiquée.
 * 
 */
public class LocalizedFormatter extends Formatter {

    private final DateFormat jour = new SimpleDateFormat("yyyy-MM-dd");
    private final DateFormat heure = new SimpleDateFormat("HH:mm:ss");
    private Date dat = new Date();
    private Locale locale;

    public LocalizedFormatter(Locale locale) {
        this.locale = locale;
    }

    @Override
    public synchronized String format(LogRecord record) {
        dat.setTime(record.getMillis());
        StringBuilder buf = new StringBuilder();
        appendLetter(buf, record.getLevel());
        buf.append("[");
        buf.append(jour.format(dat));
        buf.append("][");
        buf.append(heure.format(dat));
        buf.append("]");
        appendMessage(buf, record);
        buf.append('\n');
        // The stack trace goes after the message line, so a record with a throwable spans several
        // lines.
        if (record.getThrown() != null) {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                record.getThrown().printStackTrace(pw);
                pw.close();
                buf.append(sw.toString());
            } catch (Exception ex) {
                //Ignore
            }
        }
        return buf.toString();
    }

    private void appendMessage(StringBuilder buf, final LogRecord record) {
        String message = record.getMessage();
        ResourceBundle rb = record.getResourceBundle();
        if (rb == null) {
            appendSimple(buf, record);
        } else if (rb != null) {
            try {
                // The localized form is "[key] text", placed right after the time bracket; if
                // lookup or formatting throws, the record falls back to the plain form.
                String localized = StringUtils.getMessage(rb, message, record.getParameters(), locale);
                buf.append("[");
                buf.append(message);
                buf.append("] ");
                buf.append(localized);
            } catch (Exception ex) {
                appendSimple(buf, record);
                return;
            }
        }
    }

    /**
     * Plain form: a space, the raw message, then each parameter after " - ". For example, message
     * "saved" with parameters 3 and null gives " saved - 3 - null".
     */
    private void appendSimple(StringBuilder buf, final LogRecord record) {
        buf.append(" ");
        buf.append(record.getMessage());
        Object[] params = record.getParameters();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                buf.append(" - ");
                buf.append(params[i]);
            }
        }
    }

    private void appendLetter(StringBuilder buf, Level level) {
        // Only SEVERE, WARNING, INFO and CONFIG get their own letter; FINE, FINER, FINEST and any
        // other level print "f".
        if (level.equals(Level.SEVERE)) {
            buf.append("s");
        } else if (level.equals(Level.WARNING)) {
            buf.append("w");
        } else if (level.equals(Level.INFO)) {
            buf.append("i");
        } else if (level.equals(Level.CONFIG)) {
            buf.append("c");
        } else {
            buf.append("f");
        }
    }

}
