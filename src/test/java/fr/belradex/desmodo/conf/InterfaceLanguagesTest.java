/*
 * Loads each bundle for every interface language that DefaultDeclinaison lists, in two passes: one
 * with the JVM default locale set to English and one with it set to French. Each bundle is then
 * compared key by key with the root bundle. The default locale is set and the bundle cache cleared
 * before each pass because getBundle falls back through the default locale, and a stale or
 * fallback bundle could hide a missing file.
 */
package fr.belradex.desmodo.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import net.ixsavex.util.display.dialogs.DialogL10n;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each interface language that DefaultDeclinaison offers has its own texts in the six bundles
 * that DesmodoConf, DefaultDeclinaison and DialogL10n load, whatever the machine's default locale:
 * the French base file for fr, the language's own file, holding every key of the French one,
 * otherwise.
 */
class InterfaceLanguagesTest {

    private static final String[] BUNDLE_NAMES = {"fr.belradex.desmodo.l10n.cartes",
        "fr.belradex.desmodo.l10n.commandes", "fr.belradex.desmodo.l10n.fenetres",
        "fr.belradex.desmodo.l10n.sessionconf", "fr.belradex.desmodo.l10n.logging", DialogL10n.BUNDLE_NAME};
    /**
     * Captured when the test instance is built, before the test changes the default.
     */
    private final Locale savedDefault = Locale.getDefault();

    @AfterEach
    void restoreDefaultLocale() {
        Locale.setDefault(savedDefault);
        // Without this, the next test could get bundles cached while the locale set here was in
        // force.
        ResourceBundle.clearCache();
    }

    @Test
    void everyLanguageGivesItsOwnTextForEveryKey() {
        IntegerList langs = new DefaultDeclinaison().getAvailableLangIntegerList();
        for (Locale machineLocale : new Locale[]{Locale.ENGLISH, Locale.FRENCH}) {
            Locale.setDefault(machineLocale);
            ResourceBundle.clearCache();
            for (int i = 0; i < langs.getIntegerCount(); i++) {
                Locale locale = LangInteger.getLocale(langs.getInteger(i));
                for (String name : BUNDLE_NAMES) {
                    String where = name + " " + locale + " on " + machineLocale;
                    // Locale.ROOT selects the base bundle, the reference whose keys every language
                    // must cover.
                    ResourceBundle french = ResourceBundle.getBundle(name, Locale.ROOT);
                    // The cast expects bundles backed by properties files. handleGetObject is used
                    // on the result because, unlike getString, it looks only in this bundle and
                    // never in its parent.
                    PropertyResourceBundle bundle = (PropertyResourceBundle) ResourceBundle.getBundle(name, locale);
                    // Fails when the lookup fell back to a bundle of another language, such as the
                    // one of the machine locale.
                    assertEquals(locale.getLanguage(), bundle.getLocale().getLanguage(), where);
                    for (String key : french.keySet()) {
                        // For French the text must equal the base text word for word; for any
                        // other language only the key's presence in that language's own file is
                        // checked, not its wording.
                        if (locale.getLanguage().equals("fr")) {
                            assertEquals(french.getString(key), bundle.getString(key), where + " " + key);
                        } else {
                            assertNotNull(bundle.handleGetObject(key), where + " " + key);
                        }
                    }
                }
            }
        }
    }

}
