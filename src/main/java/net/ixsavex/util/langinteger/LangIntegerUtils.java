package net.ixsavex.util.langinteger;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.ixsavex.util.primitives.IntegerList;

/**
 * Functions on lists of LangInteger codes.
 */
public final class LangIntegerUtils {

    /**
     * Keeps the tag and the language letters, drops the region.
     */
    private final static int LANGUAGE_MASK = 0xFFFF8000;

    private LangIntegerUtils() {
    }

    /**
     * Returns the code of available that best matches Locale.getDefault(): the same language and
     * region, else the language without region, else the same language with another region, else
     * the first code of the list.
     *
     * @throws IllegalArgumentException if available is empty
     */
    public static int getNearestToLocale(IntegerList available) {
        int count = available.getIntegerCount();
        if (count == 0) {
            throw new IllegalArgumentException("available is empty");
        }
        int localeInteger = LangInteger.fromLocale(Locale.getDefault());
        int language = localeInteger & LANGUAGE_MASK;
        int sameLanguage = 0;
        boolean sameLanguageFound = false;
        boolean plainLanguageFound = false;
        for (int i = 0; i < count; i++) {
            int langInteger = available.getInteger(i);
            if (langInteger == localeInteger) {
                return langInteger;
            }
            if ((!plainLanguageFound) && ((langInteger & LANGUAGE_MASK) == language)) {
                if (langInteger == language) {
                    plainLanguageFound = true;
                    sameLanguage = langInteger;
                } else if (!sameLanguageFound) {
                    sameLanguage = langInteger;
                }
                sameLanguageFound = true;
            }
        }
        if (sameLanguageFound) {
            return sameLanguage;
        }
        return available.getInteger(0);
    }

    /**
     * Splits s on ';', ',' and whitespace and reads each token with LangInteger.parse(token,
     * false). Tokens that are not language tags and repeated languages are dropped; the others
     * keep their order. "fr, EN_gb; xx1 fr" gives the codes of fr and en-GB.
     */
    public static int[] toCleanLangIntegerArray(String s) {
        Set<Integer> set = new LinkedHashSet<Integer>();
        String[] tokens = s.split("[;,\\s]+");
        for (String token : tokens) {
            if (token.length() == 0) {
                continue;
            }
            try {
                set.add(LangInteger.parse(token, false));
            } catch (LangIntegerException lie) {
            }
        }
        int[] result = new int[set.size()];
        int p = 0;
        for (Integer langInteger : set) {
            result[p] = langInteger;
            p++;
        }
        return result;
    }

}
