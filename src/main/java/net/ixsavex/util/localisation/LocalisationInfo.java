/*
 * Pairs a working language, held as a LangInteger code, with a Locale used for formatting. It also
 * keeps that locale's own integer code and a flag telling whether the format locale is the one
 * derived from the working language. Instances are built from an integer, an integer plus an
 * explicit locale, a LocalisationInfoBean, or the string that toString writes and parse reads
 * back. Each constructor ends with initFormatLocaleInteger, which needs same and formatLocale
 * already set. toBean writes format fields only when same is false, so rebuilding from the bean
 * gives back the same flag.
 */
package net.ixsavex.util.localisation;

import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public final class LocalisationInfo {

    private int workingLangInteger;
    private Locale formatLocale;
    private int formatLocaleInteger;
    /**
     * When true, formatLocaleInteger reuses workingLangInteger, and both toString and toBean leave
     * out the format part.
     */
    private boolean same;

    public LocalisationInfo(int workingLangInteger) {
        this.workingLangInteger = workingLangInteger;
        this.formatLocale = LangInteger.getLocale(workingLangInteger);
        this.same = true;
        initFormatLocaleInteger();
    }

    /**
     * The language must be exactly two characters long and the country empty or two; otherwise
     * IllegalArgumentException is thrown. A variant is dropped by rebuilding the locale, so fr_FR
     * with a variant becomes fr_FR. same is true when the result equals the working language's
     * locale.
     */
    public LocalisationInfo(int workingLangInteger, Locale formatLocale) {
        String language = formatLocale.getLanguage();
        if (language.length() == 0) {
            throw new IllegalArgumentException("locale.getLanguage() is empty");
        }
        if (language.length() != 2) {
            throw new IllegalArgumentException("locale.getLanguage() is wrong : " + language);
        }
        String country = formatLocale.getCountry();
        if ((country.length() != 0) && (country.length() != 2)) {
            throw new IllegalArgumentException("locale.getCountry() is wrong : " + country);
        }
        if (formatLocale.getVariant().length() > 0) {
            formatLocale = new Locale(language, country, "");
        }
        this.workingLangInteger = workingLangInteger;
        this.formatLocale = formatLocale;
        if (formatLocale.equals(LangInteger.getLocale(workingLangInteger))) {
            this.same = true;
        } else {
            this.same = false;
        }
        initFormatLocaleInteger();
    }

    public LocalisationInfo(LocalisationInfoBean localisationInfoBean) {
        // Default code kept when the bean has no working language or LangInteger.parse rejects it;
        // the parse exception is ignored.
        workingLangInteger = -1428029440;
        String workingLang = localisationInfoBean.getWorkingLang();
        if (workingLang != null) {
            try {
                workingLangInteger = LangInteger.parse(workingLang);
            } catch (LangIntegerException lire) {

            }
        }
        String formatLang = localisationInfoBean.getFormatLang();
        // Bean values are not checked here, unlike in the two-argument constructor. same becomes
        // false whenever a format language is given, even if it matches the working language's
        // locale.
        if (formatLang == null) {
            same = true;
            formatLocale = LangInteger.getLocale(workingLangInteger);
        } else {
            same = false;
            String formatCountry = localisationInfoBean.getFormatCountry();
            if (formatCountry == null) {
                formatLocale = new Locale(formatLang);
            } else {
                formatLocale = new Locale(formatLang, formatCountry);
            }
        }
        initFormatLocaleInteger();
    }

    /**
     * Must run after same and formatLocale are assigned, since it reads both.
     */
    private void initFormatLocaleInteger() {
        if (same) {
            formatLocaleInteger = workingLangInteger;
        } else {
            formatLocaleInteger = LangInteger.fromLocale(formatLocale);
        }
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    public int getFormatLocaleInteger() {
        return formatLocaleInteger;
    }

    /**
     * The working language is always written. The format language is written only when same is
     * false, and the country only when it is non-empty.
     */
    public LocalisationInfoBean toBean() {
        LocalisationInfoBean locInfoBean = new LocalisationInfoBean();
        locInfoBean.setWorkingLang(LangInteger.toString(workingLangInteger));
        if (!same) {
            locInfoBean.setFormatLang(formatLocale.getLanguage());
            String country = formatLocale.getCountry();
            if (country.length() > 0) {
                locInfoBean.setFormatCountry(country);
            }
        }
        return locInfoBean;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares; same and formatLocaleInteger are left out
        // of both.
        return workingLangInteger + formatLocale.hashCode();
    }

    public boolean isSame() {
        return same;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LocalisationInfo)) {
            return false;
        }
        LocalisationInfo other = (LocalisationInfo) obj;
        if (other.workingLangInteger != this.workingLangInteger) {
            return false;
        }
        if (!other.formatLocale.equals(this.formatLocale)) {
            return false;
        }
        return true;
    }

    /**
     * langInteger_lang-cu
     */
    @Override
    public String toString() {
        // A same instance prints only the working language code. Otherwise the output is that
        // code, then '_', the format language, and '-' plus the country if one is set. For
        // example, format locale en_US adds "_en-US".
        if (same) {
            return LangInteger.toString(workingLangInteger);
        }
        StringBuffer buf = new StringBuffer();
        LangInteger.appendString(buf, workingLangInteger);
        buf.append('_');
        buf.append(formatLocale.getLanguage());
        String country = formatLocale.getCountry();
        if (country.length() > 0) {
            buf.append('-');
            buf.append(country);
        }
        return buf.toString();
    }

    /**
     * Splits at the first '_'; with no underscore, the result is a same instance. Returns null
     * when the working part fails LangInteger.parse or the format part fails parseLocale. The
     * two-argument constructor can still throw IllegalArgumentException on a locale it rejects.
     */
    public static LocalisationInfo parse(String s) {
        LocalisationInfo result = null;
        String first = null;
        String second = null;
        int idx = s.indexOf('_');
        if (idx == -1) {
            first = s;
        } else {
            first = s.substring(0, idx);
            second = s.substring(idx + 1);
        }
        int workingLangInteger = 0;
        try {
            workingLangInteger = LangInteger.parse(first);
        } catch (LangIntegerException lire) {
            return null;
        }
        if (second == null) {
            return new LocalisationInfo(workingLangInteger);
        }
        Locale formatLocale = parseLocale(second);
        if (formatLocale == null) {
            return null;
        }
        return new LocalisationInfo(workingLangInteger, formatLocale);
    }

    /**
     * Only lengths 2 and 5 are tried, the shapes toString writes, such as "en" or "en-US". The
     * conversion itself is left to LangInteger, and any other length or a parse failure yields
     * null.
     */
    private static Locale parseLocale(String s) {
        int length = s.length();
        if ((length != 2) && (length != 5)) {
            return null;
        }
        try {
            int langInteger = LangInteger.parse(s);
            return LangInteger.getLocale(langInteger);
        } catch (LangIntegerException lire) {

        }
        return null;
    }

}
