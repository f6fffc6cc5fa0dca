package net.ixsavex.util.langinteger;

import java.util.Locale;

/**
 * Encodes a language tag such as "fr", "und" or "en-GB" as a single int.
 * <p>
 * Bits 31-30 hold the tag <code>10</code>, so every code is negative. Bits 29-25, 24-20 and 19-15
 * hold the two or three lowercase letters of the language (a = 1 ... z = 26, 0 when the third
 * letter is absent). Bits 14-10 and 9-5 hold the two uppercase letters of an optional region, both
 * 0 when there is none. Bits 4-0 stay 0. With this layout "fr" is -1927282688 and "und" is
 * -1428029440, and the natural order of the codes is the alphabetical order of the tags ("fr" &lt;
 * "fr-CA" &lt; "fra").
 */
public final class LangInteger {

    private final static int TAG = 0x80000000;
    private final static int TAG_MASK = 0xC0000000;
    private final static int FREE_MASK = 0x1F;
    private final static int UND = TAG | (('u' - 'a' + 1) << 25) | (('n' - 'a' + 1) << 20) | (('d' - 'a' + 1) << 15);

    private LangInteger() {
    }

    /**
     * Parses a tag in canonical form: two or three lowercase ASCII letters, optionally followed by
     * '-' and two uppercase ASCII letters ("fr", "und", "en-GB"). Same as parse(s, true).
     *
     * @throws LangIntegerException if s is null or not in canonical form
     */
    public static int parse(String s) throws LangIntegerException {
        return parse(s, true);
    }

    /**
     * With strict true, only the canonical form is accepted (see {@link #parse(String)}). With
     * strict false, surrounding blanks are ignored, letters may be in any case and '_' may stand
     * for '-': " EN_gb " gives the code of "en-GB".
     *
     * @throws LangIntegerException if s is null or cannot be read as a language tag; its
     *             getLangInteger() returns s
     */
    public static int parse(String s, boolean strict) throws LangIntegerException {
        if (s == null) {
            throw new LangIntegerException(null);
        }
        String text = (strict) ? s : s.trim();
        int length = text.length();
        int langLength;
        if (length == 2 || length == 3) {
            langLength = length;
        } else if (length == 5 || length == 6) {
            langLength = length - 3;
            char sep = text.charAt(langLength);
            if ((sep != '-') && (strict || (sep != '_'))) {
                throw new LangIntegerException(s);
            }
        } else {
            throw new LangIntegerException(s);
        }
        int result = TAG;
        for (int i = 0; i < langLength; i++) {
            int letter = toLetterValue(text.charAt(i), false, strict);
            if (letter == 0) {
                throw new LangIntegerException(s);
            }
            result |= letter << (25 - (5 * i));
        }
        if (length > 3) {
            for (int i = 0; i < 2; i++) {
                int letter = toLetterValue(text.charAt(langLength + 1 + i), true, strict);
                if (letter == 0) {
                    throw new LangIntegerException(s);
                }
                result |= letter << (10 - (5 * i));
            }
        }
        return result;
    }

    /**
     * Returns the canonical tag of a code ("fr", "en-GB"); parse(toString(code)) == code.
     *
     * @throws IllegalArgumentException if code is not a language code
     */
    public static String toString(int langInteger) {
        StringBuilder buf = new StringBuilder(6);
        appendString(buf, langInteger);
        return buf.toString();
    }

    /**
     * Appends the canonical tag of the code to buf.
     *
     * @throws IllegalArgumentException if code is not a language code
     */
    public static void appendString(StringBuilder buf, int langInteger) {
        checkLangInteger(langInteger);
        buf.append(toLetter(langInteger >>> 25, false));
        buf.append(toLetter(langInteger >>> 20, false));
        int third = (langInteger >>> 15) & 0x1F;
        if (third != 0) {
            buf.append(toLetter(third, false));
        }
        if (hasRegion(langInteger)) {
            buf.append('-');
            buf.append(toLetter(langInteger >>> 10, true));
            buf.append(toLetter(langInteger >>> 5, true));
        }
    }

    /**
     * StringBuffer version of {@link #appendString(StringBuilder, int)}.
     */
    public static void appendString(StringBuffer buf, int langInteger) {
        buf.append(toString(langInteger));
    }

    /**
     * Returns the locale of the code: language and region as they appear in the tag ("en-GB"
     * gives new Locale("en", "GB"), "und" gives new Locale("und")).
     *
     * @throws IllegalArgumentException if code is not a language code
     */
    public static Locale getLocale(int langInteger) {
        String tag = toString(langInteger);
        int idx = tag.indexOf('-');
        if (idx == -1) {
            return new Locale(tag);
        } else {
            return new Locale(tag.substring(0, idx), tag.substring(idx + 1));
        }
    }

    /**
     * Returns the code of the locale's language (two or three letters, lowercased) and of its
     * country when that is two letters; any other country is dropped. A locale whose language is
     * empty or not two or three ASCII letters gives "und".
     */
    public static int fromLocale(Locale locale) {
        String language = locale.getLanguage();
        int langLength = language.length();
        if ((langLength != 2) && (langLength != 3)) {
            return UND;
        }
        int result = TAG;
        for (int i = 0; i < langLength; i++) {
            int letter = toLetterValue(language.charAt(i), false, false);
            if (letter == 0) {
                return UND;
            }
            result |= letter << (25 - (5 * i));
        }
        String country = locale.getCountry();
        if (country.length() == 2) {
            int r1 = toLetterValue(country.charAt(0), true, false);
            int r2 = toLetterValue(country.charAt(1), true, false);
            if ((r1 != 0) && (r2 != 0)) {
                result |= (r1 << 10) | (r2 << 5);
            }
        }
        return result;
    }

    private static boolean hasRegion(int langInteger) {
        return ((langInteger >>> 5) & 0x3FF) != 0;
    }

    /**
     * Checks the tag bits, the letter values (1-26, the third language letter may be 0) and that
     * the region is either complete or absent.
     */
    private static void checkLangInteger(int langInteger) {
        boolean valid = ((langInteger & TAG_MASK) == TAG) && ((langInteger & FREE_MASK) == 0);
        if (valid) {
            valid = isLetter(langInteger >>> 25) && isLetter(langInteger >>> 20);
        }
        if (valid) {
            int third = (langInteger >>> 15) & 0x1F;
            valid = (third == 0) || isLetter(third);
        }
        if (valid && hasRegion(langInteger)) {
            valid = isLetter(langInteger >>> 10) && isLetter(langInteger >>> 5);
        }
        if (!valid) {
            throw new IllegalArgumentException("not a language code: " + langInteger);
        }
    }

    private static boolean isLetter(int bits) {
        int value = bits & 0x1F;
        return (value >= 1) && (value <= 26);
    }

    private static char toLetter(int bits, boolean upperCase) {
        int value = (bits & 0x1F) - 1;
        return (char) (((upperCase) ? 'A' : 'a') + value);
    }

    /**
     * Returns 1-26 for an ASCII letter of the expected case (of either case when strict is false),
     * 0 for any other character.
     */
    private static int toLetterValue(char c, boolean upperCase, boolean strict) {
        if ((c >= 'a') && (c <= 'z')) {
            if (strict && upperCase) {
                return 0;
            }
            return c - 'a' + 1;
        }
        if ((c >= 'A') && (c <= 'Z')) {
            if (strict && !upperCase) {
                return 0;
            }
            return c - 'A' + 1;
        }
        return 0;
    }

}
