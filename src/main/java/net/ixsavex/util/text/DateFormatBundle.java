package net.ixsavex.util.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Formats and labels used to write and read dates in one locale (see DateInteger.getDateLibelle
 * and DateInteger.parse): one format per precision (year, month, day), a parse format, and the
 * semester ("s1", "s2") and quarter ("t1" to "t4") labels. Labels exist in French and English;
 * other languages get the English ones.
 * <p>
 * DateFormat instances are not thread-safe, so a bundle must not be shared between threads.
 */
public class DateFormatBundle {

    private final static Map<String, String> FRENCH_STRINGS = new HashMap<String, String>();
    private final static Map<String, String> ENGLISH_STRINGS = new HashMap<String, String>();

    static {
        FRENCH_STRINGS.put("s1", "1er semestre");
        FRENCH_STRINGS.put("s2", "2e semestre");
        FRENCH_STRINGS.put("t1", "1er trimestre");
        FRENCH_STRINGS.put("t2", "2e trimestre");
        FRENCH_STRINGS.put("t3", "3e trimestre");
        FRENCH_STRINGS.put("t4", "4e trimestre");
        ENGLISH_STRINGS.put("s1", "1st half");
        ENGLISH_STRINGS.put("s2", "2nd half");
        ENGLISH_STRINGS.put("t1", "Q1");
        ENGLISH_STRINGS.put("t2", "Q2");
        ENGLISH_STRINGS.put("t3", "Q3");
        ENGLISH_STRINGS.put("t4", "Q4");
    }

    private final DateFormat formatAnnee;
    private final DateFormat formatMois;
    private final DateFormat formatJour;
    private final DateFormat parseFormat;
    private final Map<String, String> stringMap;

    /**
     * Year as "yyyy", month as the full month name and the year ("mai 2023", "May 2023"), day in
     * the locale's long date style, parsing in the locale's short date style (not lenient).
     */
    public DateFormatBundle(Locale locale) {
        this.formatAnnee = new SimpleDateFormat("yyyy", locale);
        this.formatMois = new SimpleDateFormat("LLLL yyyy", locale);
        this.formatJour = DateFormat.getDateInstance(DateFormat.LONG, locale);
        this.parseFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        this.parseFormat.setLenient(false);
        if (locale.getLanguage().equals("fr")) {
            stringMap = FRENCH_STRINGS;
        } else {
            stringMap = ENGLISH_STRINGS;
        }
    }

    public DateFormat getFormatAnnee() {
        return formatAnnee;
    }

    public DateFormat getFormatMois() {
        return formatMois;
    }

    public DateFormat getFormatJour() {
        return formatJour;
    }

    public DateFormat getParseFormat() {
        return parseFormat;
    }

    /**
     * Returns the label for "s1", "s2" (semesters) or "t1" to "t4" (quarters); an unknown key is
     * returned as it is.
     */
    public String getLocalizedString(String key) {
        String value = stringMap.get(key);
        if (value == null) {
            return key;
        }
        return value;
    }

}
