/*
 * Holds the session settings with their default values and tells the base Conf class which keys
 * are transient, renamed or obsolete. The static concern methods classify a key by its prefix so
 * that Session can decide what a change affects. Keys starting with skin. and lang. require
 * clearing rendered text, and keys starting with limitation. require rebuilding the liaison
 * filter.
 */
package net.ixsavex.atlas.session;

import java.awt.Font;

import net.ixsavex.atlas.ventilation.VentilationUtils;
import net.ixsavex.util.conf.Conf;

public class SessionConf extends Conf implements SessionConfKeys {

    /**
     * Gives a default to every key declared in SessionConfKeys. Both limitations start off with
     * empty arrays, so the liaison filter of a fresh session is inactive.
     */
    public SessionConf() {
        putBoolean(SC_IGNORE_EMPTY_SECTEUR, true);
        putBoolean(SC_IGNORE_CONTEXTE_SANSFAMILLE, false);
        putBoolean(SC_IGNORE_CONTEXTE_HORSGRILLE, false);

        putBoolean(SC_EXTENSION_TRANSVERSALITE, false);

        putString(SC_HOME_VENTILATIONNAME, VentilationUtils.VENTILATION_NATURELLE.toUriString());
        putString(SC_HOME_VENTILATIONROOT, "special:null");

        putLangInteger(SC_LANG_CURRENT, -1927282688);

        putPositiveInteger(SC_SKIN_LINELENGTH, 21);

        putFont(SC_SKIN_FONT_BORDURE, new Font("SansSerif", Font.PLAIN, 12));
        putFont(SC_SKIN_FONT_LIAISON, new Font("SansSerif", Font.PLAIN, 11));

        putString(SC_ATLAS_IDDESC_PREFIX, "");

        putBoolean(SC_TRANS_UNSAVED_ATLAS, false);
        putBoolean(SC_TRANS_UNSAVED_CONF, false);
        putBoolean(SC_TRANS_UNDOABLE_ATLAS, false);
        putFile(SC_TRANS_FILE, null);

        putBoolean(SC_VENTPARAM_FAMILLE_RECURSIVE, true);
        putBoolean(SC_FILE_TEMPLATE, false);

        putBoolean(SC_LIMITATION_FAMILLES, false);
        putBoolean(SC_LIMITATION_LIENS, false);

        putStringArray(SC_LIMITATION_FAMILLES_IDCTXTARRAY, new String[]{});
        putStringArray(SC_LIMITATION_LIENS_TYPEARRAY, new String[]{});

        putPositiveInteger(SC_SKIN_CHAPEAULENGTH, 33);
        putBoolean(SC_SKIN_LINELIMITATION, false);
        putPositiveInteger(SC_SKIN_LINEMAX, 3);
        putURL(SC_TRANS_URL, null);
        putBoolean(SC_DISPLAY_LINK, true);
        putBoolean(SC_DISPLAY_POIDS, true);
        putBoolean(SC_DISPLAY_LIENTYPE, true);
        putStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY, new String[]{"lh_av", "lsm"});

        putBoolean(SC_LANG_DEFAULTLIB, true);

        putInteger(SC_TRANS_LASTFAMILLE_CODE, -1);
        putBoolean(SC_DISPLAY_LIENINDEX, false);
    }

    /**
     * Copies the entries of another SessionConf through addAll instead of applying the defaults
     * above.
     */
    public SessionConf(SessionConf sc) {
        addAll(sc);
    }

    /**
     * Keys starting with trans. are transient; Session relies on this so that writing the unsaved
     * flags does not itself mark the configuration unsaved.
     */
    @Override
    public boolean isTransient(String paramName) {
        return paramName.startsWith("trans.");
    }

    /**
     * Maps the old key name to its current one; null means the key has no alias.
     */
    @Override
    public String getAlias(String paramName) {
        /* Ancien nom de la clé ignore.empty.secteur */
        if (paramName.equals("ignore.empty.grilleorcontexte")) {
            return SC_IGNORE_EMPTY_SECTEUR;
        }
        return null;
    }

    /**
     * Two retired keys are flagged obsolete; every other key is not.
     */
    @Override
    public boolean isObsolete(String paramName) {
        if (paramName.equals("ignore.empty.famille")) {
            return true;
        }
        if (paramName.equals("ignore.empty.descripteur")) {
            return true;
        }
        return false;
    }

    public static boolean concernSkin(String paramName) {
        if (paramName.startsWith("skin.")) {
            return true;
        } else if (paramName.startsWith("lang.")) {
            return true;
        }
        return false;
    }

    public static boolean concernLiaisonFilter(String paramName) {
        return (paramName.startsWith("limitation."));
    }

    /**
     * Wider than concernLiaisonFilter: keys starting with ignore. count as well as keys starting
     * with limitation.
     */
    public static boolean concernVentilationFilter(String paramName) {
        if (paramName.startsWith("ignore.")) {
            return true;
        }
        if (paramName.startsWith("limitation.")) {
            return true;
        }
        return false;
    }
}
