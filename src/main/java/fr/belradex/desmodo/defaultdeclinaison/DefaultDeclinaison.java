/*
 * Supplies the built-in declinaison: a fixed name, a single default action filter, the action
 * localisation bundle, and a list of four supported languages parsed once when the class loads.
 * The default configuration and the declinaison localisation are not provided and come back as
 * null, so callers must handle that. The action localisation is also exposed as a static method,
 * so it can be obtained without an instance.
 */
package fr.belradex.desmodo.defaultdeclinaison;

import fr.belradex.desmodo.ActionFilter;
import fr.belradex.desmodo.Declinaison;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.primitives.IntegerListUtils;

public class DefaultDeclinaison implements Declinaison {


    /**
     * Shared by every instance and filled by the static initializer through convert before any
     * constructor can run.
     */
    private static IntegerList avalaibleLangIntegerList;
    private DefaultActionFilter[] actionFilterArray;

    static {
        String[] lang = new String[]{"fr", "es", "en", "zh"};
        convert(lang);
    }

    public DefaultDeclinaison() {
        DefaultActionFilter actionFilter = new DefaultActionFilter();
        actionFilter.setName("_default");
        // Each instance owns its own one-element array, which getAvailableActionFilterArray hands
        // out directly rather than copying.
        actionFilterArray = new DefaultActionFilter[1];
        actionFilterArray[0] = actionFilter;
    }

    @Override
    public String getName() {
        return "desmodo";
    }

    @Override
    public ActionFilter[] getAvailableActionFilterArray() {
        return actionFilterArray;
    }

    @Override
    public Properties getDefaultConf() {
        return null;
    }

    @Override
    public ResourceLocalisation getActionLocalisation(Locale locale) {
        return getDefaultActionLocalisation(locale);
    }

    @Override
    public ResourceLocalisation getDeclinaisonLocalisation(Locale locale) {
        return null;
    }

    @Override
    public IntegerList getAvailableLangIntegerList() {
        return avalaibleLangIntegerList;
    }

    /**
     * Parses every code in order into a primitive array, then wraps it in a single IntegerList
     * stored in the static field.
     */
    private static void convert(String[] lang) {
        int length = lang.length;
        int[] tab = new int[length];
        for (int i = 0; i < length; i++) {
            try {
                tab[i] = LangInteger.parse(lang[i]);
            } catch (LangIntegerException lie) {
                // Wrapping the checked parse error makes the static initializer fail, so the class
                // never exists with a partial language list.
                throw new IllegalStateException(lie);
            }
        }
        avalaibleLangIntegerList = IntegerListUtils.fromArray(tab, false);
    }

    public static ResourceLocalisation getDefaultActionLocalisation(Locale locale) {
        String name = "fr.belradex.desmodo.l10n.commandes";
        // ResourceBundle.getBundle throws MissingResourceException when no bundle with this base
        // name can be found for the locale or its fallbacks.
        ResourceBundle bundle = ResourceBundle.getBundle(name, locale);
        return new BundleLocalisation(bundle);
    }

}
