package net.ixsavex.util.text;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Fonctions utilitaires sur les chaînes : messages localisés, découpage en lignes et en
 * cellules, retour à la ligne et reconnaissance des idéogrammes.
 */
public final class StringUtils {

    /**
     * Tokens are kept exactly as they are, empty ones included.
     */
    public final static short NOTCLEAN = 0;
    /**
     * Tokens are trimmed and empty ones keep their position.
     */
    public final static short EMPTY_INCLUDE = 1;
    /**
     * Tokens are trimmed and empty ones are dropped.
     */
    public final static short EMPTY_EXCLUDE = 2;

    private final static String[] EMPTY_ARRAY = new String[0];
    private final static char ELLIPSIS = '\u2026';

    private StringUtils() {
    }

    /**
     * Returns the bundle string for key. When value is not null, the string is used as a
     * MessageFormat pattern: an Object[] gives the argument list, any other object is the single
     * argument {0}. A null value returns the string unformatted.
     *
     * @throws java.util.MissingResourceException if the key is absent from the bundle
     */
    public static String getMessage(ResourceBundle resourceBundle, String key, Object value) {
        String pattern = resourceBundle.getString(key);
        if (value == null) {
            return pattern;
        }
        Object[] args;
        if (value instanceof Object[]) {
            args = (Object[]) value;
        } else {
            args = new Object[]{value};
        }
        return MessageFormat.format(pattern, args);
    }

    /**
     * Same as getMessage(ResourceBundle, String, Object), with the arguments formatted for locale
     * (numbers, dates). Null or empty params return the bundle string unformatted.
     *
     * @throws java.util.MissingResourceException if the key is absent from the bundle
     */
    public static String getMessage(ResourceBundle resourceBundle, String key, Object[] params, Locale locale) {
        String pattern = resourceBundle.getString(key);
        if ((params == null) || (params.length == 0)) {
            return pattern;
        }
        MessageFormat messageFormat = new MessageFormat(pattern, locale);
        return messageFormat.format(params);
    }

    /**
     * True for the CJK unified ideographs (with extension A) and the CJK compatibility ideographs.
     * A single ideogram is a word by itself, so the lexie filters accept it despite its length.
     */
    public static boolean isIdeogram(char carac) {
        if ((carac >= '\u4E00') && (carac <= '\u9FFF')) {
            return true;
        }
        if ((carac >= '\u3400') && (carac <= '\u4DBF')) {
            return true;
        }
        if ((carac >= '\uF900') && (carac <= '\uFAFF')) {
            return true;
        }
        return false;
    }

    /**
     * Splits on separator, trims each token and drops the empty ones. Example with ';':
     * " fr; ;en-GB;" gives ["fr", "en-GB"].
     */
    public static String[] getCleanedTokens(String s, char separator) {
        return getTokens(s, separator, EMPTY_EXCLUDE);
    }

    /**
     * Splits into lines; "\n", "\r\n" and "\r" all end a line, and a final line terminator does
     * not start a new line. mode is one of NOTCLEAN, EMPTY_INCLUDE and EMPTY_EXCLUDE.
     */
    public static String[] getLineTokens(String s, short mode) {
        List<String> lines = new ArrayList<String>();
        int length = s.length();
        int start = 0;
        int i = 0;
        while (i < length) {
            char carac = s.charAt(i);
            if ((carac == '\n') || (carac == '\r')) {
                lines.add(s.substring(start, i));
                if ((carac == '\r') && (i + 1 < length) && (s.charAt(i + 1) == '\n')) {
                    i++;
                }
                start = i + 1;
            }
            i++;
        }
        if (start < length) {
            lines.add(s.substring(start));
        }
        return clean(lines, mode);
    }

    /**
     * Splits on separator. mode is one of:
     * <ul>
     * <li>NOTCLEAN: tokens as they are, empty ones included;</li>
     * <li>EMPTY_INCLUDE: trimmed tokens, empty ones keep their position, so "12\t\tb" gives
     * ["12", "", "b"] and "12\ta\t" gives ["12", "a", ""];</li>
     * <li>EMPTY_EXCLUDE: trimmed tokens without the empty ones.</li>
     * </ul>
     * An empty string has no token. With EMPTY_INCLUDE, a string whose tokens are all empty has no
     * token either, so a blank row gives a zero-length array.
     */
    public static String[] getTokens(String s, char separator, short mode) {
        if (s.length() == 0) {
            return EMPTY_ARRAY;
        }
        List<String> tokens = new ArrayList<String>();
        int start = 0;
        int idx;
        while ((idx = s.indexOf(separator, start)) != -1) {
            tokens.add(s.substring(start, idx));
            start = idx + 1;
        }
        tokens.add(s.substring(start));
        return clean(tokens, mode);
    }

    private static String[] clean(List<String> tokens, short mode) {
        switch (mode) {
            case NOTCLEAN:
                return tokens.toArray(new String[tokens.size()]);
            case EMPTY_INCLUDE: {
                boolean allEmpty = true;
                int size = tokens.size();
                String[] result = new String[size];
                for (int i = 0; i < size; i++) {
                    String token = tokens.get(i).trim();
                    if (token.length() > 0) {
                        allEmpty = false;
                    }
                    result[i] = token;
                }
                if (allEmpty) {
                    return EMPTY_ARRAY;
                }
                return result;
            }
            case EMPTY_EXCLUDE: {
                List<String> result = new ArrayList<String>();
                for (String token : tokens) {
                    token = token.trim();
                    if (token.length() > 0) {
                        result.add(token);
                    }
                }
                return result.toArray(new String[result.size()]);
            }
            default:
                throw new IllegalArgumentException("unknown mode: " + mode);
        }
    }

    /**
     * Word-wraps text into lines of at most lineLength characters. Lines break at whitespace; a
     * word longer than lineLength is cut. A lineLength below 1 disables wrapping. When lineMax is
     * positive and more lines are needed, only lineMax lines are kept and the last one ends with
     * "…". lineMax -1 (or any value below 1) means no limit. The result is never empty: a blank
     * text gives one empty line.
     */
    public static String[] wrap(String text, int lineLength, int lineMax) {
        text = text.trim();
        if (lineLength < 1) {
            return new String[]{text};
        }
        List<String> lines = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int length = text.length();
        int i = 0;
        while (i < length) {
            if (Character.isWhitespace(text.charAt(i))) {
                i++;
                continue;
            }
            int wordEnd = i;
            while ((wordEnd < length) && (!Character.isWhitespace(text.charAt(wordEnd)))) {
                wordEnd++;
            }
            String word = text.substring(i, wordEnd);
            i = wordEnd;
            if (current.length() > 0) {
                if (current.length() + 1 + word.length() <= lineLength) {
                    current.append(' ');
                    current.append(word);
                    continue;
                }
                lines.add(current.toString());
                current.setLength(0);
            }
            while (word.length() > lineLength) {
                lines.add(word.substring(0, lineLength));
                word = word.substring(lineLength);
            }
            current.append(word);
        }
        if ((current.length() > 0) || (lines.isEmpty())) {
            lines.add(current.toString());
        }
        if ((lineMax > 0) && (lines.size() > lineMax)) {
            String last = lines.get(lineMax - 1);
            if (last.length() >= lineLength) {
                last = last.substring(0, lineLength - 1);
            }
            lines = new ArrayList<String>(lines.subList(0, lineMax));
            lines.set(lineMax - 1, last + ELLIPSIS);
        }
        return lines.toArray(new String[lines.size()]);
    }

}
