/*
 * Supplies a LexieFilter per language integer that decides whether a word is accepted, and caches
 * it in a static map. On the first request for a language, init loads a properties file and a
 * forbidden-words list from classpath resources named after the language string. If either
 * resource is absent or reading fails, the shared default filter is used instead. The loaded
 * filter enforces a minimum length from the properties and rejects words in the forbidden list,
 * compared in lower case for the language's locale. The caller's finally block closes both streams
 * whatever the outcome.
 */
package net.ixsavex.util.localisation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import net.ixsavex.util.collections.IntHashMap;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.lexie.LexieFilter;

public class LocalisationLexieFilters {

    final static DefaultWordFilter defaultWordFilter = new DefaultWordFilter();
    /**
     * Keyed by language integer. It also stores the default filter for languages without
     * resources, so their resources are not looked up again.
     */
    final static IntHashMap currentFilter = new IntHashMap();

    private LocalisationLexieFilters() {
    }

    public static LexieFilter getLexieFilter(int langInteger) {
        LexieFilter filter = (LexieFilter) currentFilter.get(langInteger);
        if (filter == null) {
            filter = init(langInteger);
            currentFilter.put(langInteger, filter);
        }
        return filter;
    }


    /**
     * No leading slash, so the paths resolve relative to this class's package, such as
     * resources/wordfilter_<lang>.properties. An IOException is printed and the default filter
     * returned.
     */
    private static LexieFilter init(int langInteger) {
        Class c = LocalisationLexieFilters.class;
        String langString = LangInteger.toString(langInteger);
        InputStream propertieStream = c.getResourceAsStream("resources/wordfilter_" + langString + ".properties");
        InputStream forbiddenStream = c.getResourceAsStream("resources/forbiddenwords_" + langString + ".txt");
        try {
            LexieFilter result = init(langInteger, propertieStream, forbiddenStream);
            if (result == null) {
                result = defaultWordFilter;
            }
            return result;
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            closeQuietly(propertieStream);
            closeQuietly(forbiddenStream);
        }
        return defaultWordFilter;
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ioe) {
            }
        }
    }

    private static LexieFilter init(int langInteger, InputStream propertieStream, InputStream forbiddenStream) throws IOException {
        if (propertieStream == null) {
            return null;
        }
        if (forbiddenStream == null) {
            return null;
        }
        Properties props = new Properties();
        props.load(propertieStream);
        // Closed early here and again in the caller's finally; closing an already closed stream
        // has no effect under the Closeable contract.
        propertieStream.close();
        List<String> forbiddenList = new ArrayList<String>();
        // The word list is read as UTF-8, while Properties.load on a stream uses ISO-8859-1. Each
        // line is trimmed, and blank lines and lines starting with '#' are skipped.
        BufferedReader br = new BufferedReader(new InputStreamReader(forbiddenStream, "UTF-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
                if (line.charAt(0) != '#') {
                    forbiddenList.add(line);
                }
            }
        }
        br.close();
        return new LocalisationWordFilter(langInteger, props, forbiddenList);
    }


    private static class LocalisationWordFilter implements LexieFilter {

        /**
         * These defaults stay when a property is missing or is not a valid integer.
         */
        int minlength = 3;
        int minpartlength = 2;
        int maxForbiddenWordLength = 0;
        Set<String> forbiddenWordSet = null;
        Locale locale;

        LocalisationWordFilter(int langInteger, Properties properties, List<String> forbiddenList) {
            String tmp = properties.getProperty("minlength");
            if (tmp != null) {
                try {
                    minlength = Integer.parseInt(tmp);
                } catch (NumberFormatException nfe) {
                }
            }
            tmp = properties.getProperty("minpartlength");
            if (tmp != null) {
                try {
                    minpartlength = Integer.parseInt(tmp);
                } catch (NumberFormatException nfe) {
                }
            }
            locale = LangInteger.getLocale(langInteger);
            // Words are lowercased in the language's locale, and the longest length is kept so
            // acceptLexie can skip the lookup for longer words. An empty list leaves the set null
            // and the maximum 0.
            if (forbiddenList.size() > 0) {
                forbiddenWordSet = new HashSet<String>();
                for (String forbiddenWord : forbiddenList) {
                    String word = forbiddenWord.toLowerCase(locale);
                    forbiddenWordSet.add(word);
                    maxForbiddenWordLength = Math.max(maxForbiddenWordLength, word.length());
                }
            }
        }

        /**
         * A single ideogram is accepted. Below minlength, a word is accepted only if it has at
         * least two characters and parses as an int: with minlength 3, "42" passes while "ab" and
         * "x" fail. Longer words pass unless their lowercased form is in the forbidden set.
         */
        public boolean acceptLexie(String s) {
            int l = s.length();
            if (l == 1) {
                if (StringUtils.isIdeogram(s.charAt(0))) {
                    return true;
                }
            }
            if (l < minlength) {
                if (l > 1) {
                    try {
                        Integer.parseInt(s);
                        return true;
                    } catch (NumberFormatException nfe) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // When the set is null, the maximum is 0, so this check already accepts every
            // non-empty word that got this far.
            if (l > maxForbiddenWordLength) {
                return true;
            }
            if (forbiddenWordSet == null) {
                return true;
            }
            return (!forbiddenWordSet.contains(s.toLowerCase(locale)));
        }

    }

    private static class DefaultWordFilter implements LexieFilter {

        /**
         * Rejects empty and two-character words, accepts a single character only if it is an
         * ideogram, and accepts everything of three or more characters.
         */
        public boolean acceptLexie(String s) {
            int l = s.length();
            if (l == 0) {
                return false;
            } else if (l == 1) {
                return StringUtils.isIdeogram(s.charAt(0));
            } else if (l == 2) {
                return false;
            } else {
                return true;
            }
        }

    }

}
