/*
 * Holds parallel arrays read by the same index: working language integers, format locales, their
 * integer codes, and DecimalFormatSymbols built for each format locale in the constructor. Only
 * the static newInstance factories create it, from a LocalisationInfo, one language integer, or an
 * array of them. Every factory builds all arrays at the same length, so the working and format
 * counts match, and an index valid for one getter is valid for all.
 */
package net.ixsavex.util.localisation;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.ixsavex.util.langinteger.LangInteger;

/**
 * Permet de travailler avec les différents contextes de localisation (langues)
 *
 */
public class LocalisationLists {

    private int[] workingLangArray;
    private Locale[] formatLocaleArray;
    private int[] formatLocaleIntegerArray;
    private DecimalFormatSymbols[] decimalFormatSymbolsArray;

    private LocalisationLists(int[] workingLangArray, Locale[] formatLocaleArray, int[] formatLocaleIntegerArray) {
        this.workingLangArray = workingLangArray;
        this.formatLocaleArray = formatLocaleArray;
        this.formatLocaleIntegerArray = formatLocaleIntegerArray;
        // Building the symbols once per locale here lets the getter return them without creating
        // new ones on each call.
        int size = formatLocaleArray.length;
        decimalFormatSymbolsArray = new DecimalFormatSymbols[size];
        for (int i = 0; i < size; i++) {
            decimalFormatSymbolsArray[i] = new DecimalFormatSymbols(formatLocaleArray[i]);
        }
    }

    public int getWorkingLangCount() {
        return workingLangArray.length;
    }

    /**
     * An out-of-range index throws ArrayIndexOutOfBoundsException, as in the other indexed
     * getters.
     */
    public int getWorkingLangInteger(int workingLangArrayIndex) {
        return workingLangArray[workingLangArrayIndex];
    }

    public int getFormatLocaleCount() {
        return formatLocaleArray.length;
    }

    public Locale getFormatLocale(int formatLocaleArrayIndex) {
        return formatLocaleArray[formatLocaleArrayIndex];
    }

    public int getFormatLocaleInteger(int formatLocaleArrayIndex) {
        return formatLocaleIntegerArray[formatLocaleArrayIndex];
    }

    public DecimalFormatSymbols getDecimalFormatSymbols(int formatLocaleArrayIndex) {
        return decimalFormatSymbolsArray[formatLocaleArrayIndex];
    }

    /**
     * Takes the locale and its integer straight from the LocalisationInfo, so an explicit format
     * locale that differs from the working language is kept.
     */
    public static LocalisationLists newInstance(LocalisationInfo localisationInfo) {
        int[] workingLangArray = new int[1];
        Locale[] formatLocaleArray = new Locale[1];
        int[] formatLocaleIntegerArray = new int[1];
        workingLangArray[0] = localisationInfo.getWorkingLangInteger();
        formatLocaleArray[0] = localisationInfo.getFormatLocale();
        formatLocaleIntegerArray[0] = localisationInfo.getFormatLocaleInteger();
        return new LocalisationLists(workingLangArray, formatLocaleArray, formatLocaleIntegerArray);
    }

    /**
     * The format locale comes from LangInteger.getLocale, and its integer is recomputed with
     * fromLocale rather than copied from workingLangInteger.
     */
    public static LocalisationLists newInstance(int workingLangInteger) {
        int[] workingLangArray = new int[1];
        Locale[] formatLocaleArray = new Locale[1];
        int[] formatLocaleIntegerArray = new int[1];
        workingLangArray[0] = workingLangInteger;
        formatLocaleArray[0] = LangInteger.getLocale(workingLangInteger);
        formatLocaleIntegerArray[0] = LangInteger.fromLocale(formatLocaleArray[0]);
        return new LocalisationLists(workingLangArray, formatLocaleArray, formatLocaleIntegerArray);
    }

    /**
     * Copies the input into a new array, so later changes to the caller's array do not reach this
     * instance. An empty input gives lists of length zero.
     */
    public static LocalisationLists newInstance(int[] workingLangArray) {
        int size = workingLangArray.length;
        int[] workingLangResultArray = new int[size];
        Locale[] formatLocaleArray = new Locale[size];
        int[] formatLocaleIntegerArray = new int[size];
        for (int i = 0; i < size; i++) {
            int workingLangInteger = workingLangArray[i];
            Locale formatLocale = LangInteger.getLocale(workingLangInteger);
            workingLangResultArray[i] = workingLangInteger;
            formatLocaleArray[i] = formatLocale;
            formatLocaleIntegerArray[i] = LangInteger.fromLocale(formatLocale);
        }
        return new LocalisationLists(workingLangResultArray, formatLocaleArray, formatLocaleIntegerArray);
    }

}
