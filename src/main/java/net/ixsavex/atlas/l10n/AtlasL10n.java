package net.ixsavex.atlas.l10n;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Multilingual labels of the atlas model: default names of the special termes and labels of
 * attribute values.
 * <p>
 * They are read once from the bundle net.ixsavex.atlas.l10n.atlas, whose keys are
 * "&lt;code&gt;.&lt;language tag&gt;" (for example "special.5.fr"). Each code gives one
 * LibelleHolder holding one libelle per language, in ascending order of the language codes. The
 * holders are immutable and shared.
 */
public final class AtlasL10n {

    private final static String BUNDLE_NAME = "net.ixsavex.atlas.l10n.atlas";
    private static Map<String, LibelleHolder> libelleHolderMap;

    private AtlasL10n() {
    }

    /**
     * Default labels of the special termes: type 5 (hors grille), 6 (sans famille) and 7 (grille
     * des familles). Returns null for any other type.
     */
    public static LibelleHolder getSpecialTypeLibelleHolder(short type) {
        switch (type) {
            case 5:
            case 6:
            case 7:
                return getLibelleHolder("special." + type);
            default:
                return null;
        }
    }

    /**
     * Returns the labels of the code (for example "val_ventilations_none"), or null for an
     * unknown code.
     *
     * @throws InternalResourceException if the bundle cannot be read
     */
    public static LibelleHolder getLibelleHolder(String code) {
        return getLibelleHolderMap().get(code);
    }

    private static synchronized Map<String, LibelleHolder> getLibelleHolderMap() {
        if (libelleHolderMap == null) {
            libelleHolderMap = loadLibelleHolderMap();
        }
        return libelleHolderMap;
    }

    private static Map<String, LibelleHolder> loadLibelleHolderMap() {
        ResourceBundle bundle;
        try {
            bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.ROOT);
        } catch (MissingResourceException mre) {
            throw new InternalResourceException(mre);
        }
        // code -> (language -> text); the sorted inner map fixes the order of the libelles.
        Map<String, SortedMap<Integer, String>> textMap = new HashMap<String, SortedMap<Integer, String>>();
        for (Enumeration<String> keys = bundle.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            int idx = key.lastIndexOf('.');
            if ((idx < 1) || (idx == key.length() - 1)) {
                throw new InternalResourceException("wrong key in " + BUNDLE_NAME + ": " + key);
            }
            int langInteger;
            try {
                langInteger = LangInteger.parse(key.substring(idx + 1));
            } catch (LangIntegerException lie) {
                throw new InternalResourceException("wrong language in " + BUNDLE_NAME + ": " + key);
            }
            String code = key.substring(0, idx);
            SortedMap<Integer, String> langMap = textMap.get(code);
            if (langMap == null) {
                langMap = new TreeMap<Integer, String>();
                textMap.put(code, langMap);
            }
            langMap.put(langInteger, bundle.getString(key));
        }
        Map<String, LibelleHolder> result = new HashMap<String, LibelleHolder>();
        for (Map.Entry<String, SortedMap<Integer, String>> entry : textMap.entrySet()) {
            ChangeLibelleHolderBuilder builder = new ChangeLibelleHolderBuilder();
            for (Map.Entry<Integer, String> langEntry : entry.getValue().entrySet()) {
                Libelle libelle = LibelleUtils.toLibelle(langEntry.getKey(), CleanedString.newInstance(langEntry.getValue()));
                // A blank text gives no libelle for that language.
                if (libelle != null) {
                    builder.putLibelle(libelle);
                }
            }
            result.put(entry.getKey(), builder.toChangeLibelleHolder());
        }
        return result;
    }

}
