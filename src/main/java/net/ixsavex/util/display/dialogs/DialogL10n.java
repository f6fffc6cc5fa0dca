package net.ixsavex.util.display.dialogs;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of the util dialogs (button texts, tooltips and titles), read from the bundle
 * net.ixsavex.util.display.dialogs.l10n.dialogs for the current locale. Until
 * seCurrentLocale is called, the JVM default locale is used.
 */
public final class DialogL10n {

    public final static String BUNDLE_NAME = "net.ixsavex.util.display.dialogs.l10n.dialogs";
    private static volatile Locale currentLocale = Locale.getDefault();
    private static volatile ResourceBundle currentBundle;

    private DialogL10n() {
    }

    /**
     * Changes the locale of every later lookup (the name keeps its historical spelling). A null
     * locale goes back to the JVM default locale.
     */
    public static void seCurrentLocale(Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        currentLocale = locale;
        currentBundle = null;
    }

    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Returns the text of the key in the current locale, or the key itself when the bundle does
     * not hold it, so a missing string shows up without breaking the dialog.
     */
    public static String localize(String key) {
        ResourceBundle bundle = getBundle();
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
    }

    private static ResourceBundle getBundle() {
        ResourceBundle bundle = currentBundle;
        if (bundle == null) {
            try {
                bundle = ResourceBundle.getBundle(BUNDLE_NAME, currentLocale);
            } catch (MissingResourceException mre) {
                return null;
            }
            currentBundle = bundle;
        }
        return bundle;
    }

}
