/*
 * Holds the application settings for one declinaison: defaults are put first, values from a
 * per-user ini file override them, and save writes them back. The constructor must run
 * initDefaultConfMap before initConfMap so the keys have defaults, and initConfMap before
 * initBundles, since the bundle locale comes from the loaded ui.lang value. Besides plain keys it
 * keeps dialog bounds, copied between conf keys and GridBagLayoutDialog at load and save. It also
 * keeps a most-recent-first URI list stored under uri.* keys, and localisation lookups from five
 * fixed bundles plus the declinaison's own resources. Listeners hear only about URI list changes.
 */
package fr.belradex.desmodo.conf;

import fr.belradex.desmodo.ActionFilter;
import fr.belradex.desmodo.Declinaison;
import fr.belradex.desmodo.conf.event.DesmodoConfEvent;
import fr.belradex.desmodo.conf.event.DesmodoConfListener;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.SortedMap;
import java.util.TreeMap;

import net.ixsavex.util.awt.ColorSkin;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.conf.Conf;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.localisation.ResourceLocalisation;

public class DesmodoConf extends Conf implements DesmodoConfKeys {

    /**
     * Maps a dialog class name, as handed to GridBagLayoutDialog, to the conf key holding its
     * saved bounds; filled once by the static block, before any instance exists.
     */
    private static final Map<String, String> boundsMap = new HashMap<String, String>();

    static {
        initBoundsKeys("fr.belradex.desmodo.swing.toolbardialogs.VentilationNameSelectorDialog", "ventilationnameselector");
        initBoundsKeys("fr.belradex.desmodo.swing.toolbardialogs.SessionConfDialog", "sessionconf");
        initBoundsKeys("fr.belradex.desmodo.swing.toolbardialogs.VentilationRootSelectorDialog", "ventilationrootselector");
        initBoundsKeys("fr.belradex.desmodo.swing.exportdialogs.XmlExportDialog", "htmlexport");
        initBoundsKeys("fr.belradex.desmodo.swing.exportdialogs.ImageExportDialog", "imageexport");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.SaisieDialog", "saisie");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.ReaffectationDialog", "reaffectation");
        initBoundsKeys("fr.belradex.desmodo.swing.descripteursdialog.DescripteursDialog", "descripteurs");
        initBoundsKeys("fr.belradex.desmodo.swing.descripteursdialog.AbstractSmallButtonOwner$DescripteursMergeDialog", "descripteursmerge");
        initBoundsKeys("fr.belradex.desmodo.swing.structuredialogs.GrilleDialog", "grille");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.FamilleChooserDialog", "famillechooser");
        initBoundsKeys("fr.belradex.desmodo.swing.expertdialogs.MassEditDialog", "massedit");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.MassEditConfirmDialog", "masseditconfirm");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.MassEditConfirmDialog", "masseditconfirm");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.BordureOptionsDialog", "bordureoptions");
        initBoundsKeys("fr.belradex.desmodo.swing.editdialogs.LienOrderDialog", "lienorder");
    }

    /**
     * Prefix added to every key in the properties file, so "ui.lang" is stored as
     * "fr.belradex.desmodo.ui.lang".
     */
    public final static String PREFIXE = "fr.belradex.desmodo.";

    
    /**
     * Builds the key as user.dialog.<suffix>.bounds, so suffix "grille" gives
     * "user.dialog.grille.bounds"; a second call for the same class name replaces the first entry.
     */
    private static void initBoundsKeys(String key, String suffix) {
        boundsMap.put(key, "user.dialog." + suffix + ".bounds");
    }
    
  

    /**
     * Supplies defaults, action filters, locales and the ini file name; set once at construction.
     */
    private Declinaison declinaison;
    private ResourceLocalisation declinaisonLocalisation;
    /**
     * Action texts for the locale; initBundles falls back to defaultActionLocalisation when the
     * declinaison returns none.
     */
    private ResourceLocalisation actionLocalisation;

    /**
     * Fallback used by getActionString when a key is missing from actionLocalisation.
     */
    private ResourceLocalisation defaultActionLocalisation;

    /**
     * Starts as the declinaison's first filter and is replaced in the constructor by the one whose
     * name matches ui.actionfilter.name.
     */
    private ActionFilter actionFilter;

    private ColorSkin colorSkin = new ColorSkin();

    /**
     * Indexes 0 to 4 hold cartes, commandes, fenetres, sessionconf and logging; the loc* methods
     * rely on this order.
     */
    private ResourceBundle[] tableBundles;

    private URIList uriList;

    /**
     * Starts empty and is replaced by a new array on each add or remove.
     */
    private DesmodoConfListener[] desmodoConfListeners = new DesmodoConfListener[0];

    public DesmodoConf(Declinaison declinaison) {
        super();
        this.declinaison = declinaison;
        ActionFilter[] afm = declinaison.getAvailableActionFilterArray();
        // afm[0] is the fallback filter, so the declinaison must offer at least one.
        this.actionFilter = afm[0];
        initDefaultConfMap();
        Properties defaultConf = declinaison.getDefaultConf();
        Properties props;
        // The declinaison's properties act as defaults: keys absent from the ini file are looked
        // up there.
        if (defaultConf != null) {
            props = new Properties(defaultConf);
        } else {
            props = new Properties();
        }
        try {
            String userhome = System.getProperty("user.home");
            String confName = declinaison.getName();
            // Tries ~/.desmodo/<declinaison name>.ini, then ~/.desmodo/desmodo.ini; save only
            // writes the first name.
            File iniFile = getIniFile(userhome, confName);
            if (!iniFile.exists()) {
                iniFile = getIniFile(userhome, "desmodo");
            }
            if (iniFile.exists()) {
                FileInputStream fis = new FileInputStream(iniFile);
                try {
                    props.load(fis);
                } finally {
                    fis.close();
                }
            }
        } catch (SecurityException se) {
            System.out.println("Security exception, property user.home : " + se.getMessage());
        } catch (IOException e) {
            System.out.println("Unable to load desmodo.ini : " + e.getMessage());
        }
        // Order matters: initBundles reads ui.lang and initDefaultBounds reads the bounds keys, so
        // both need the values loaded here.
        initConfMap(props);
        initPreviousURI(props);
        initBundles();
        initDefaultBounds();

        // Without a match actionFilter keeps afm[0]; the default name is "_default".
        String afName = getString(DC_UI_ACTIONFILTER_NAME);
        for (int i = 0; i < afm.length; i++) {
            if (afm[i].getName().equals(afName)) {
                actionFilter = afm[i];
                break;
            }
        }
    }

    /**
     * For home "/h" and name "x" this gives /h/.desmodo/x.ini.
     */
    private File getIniFile(String userhome, String confName) {
        return new File(userhome, ".desmodo" + File.separator + confName + ".ini");
    }

    /**
     * Puts defaults for the conf keys and for each bounds key; initConfMap runs afterwards and may
     * replace them with ini values.
     */
    private void initDefaultConfMap() {
        int lang = LangIntegerUtils.getNearestToLocale(declinaison.getAvailableLangIntegerList());
        String userhome;
        try {
            userhome = System.getProperty("user.home");
        } catch (SecurityException se) {
            userhome = ".";
        }
        File homediropt = new File(userhome);
        putDirectory(DC_USER_WORKINGDIR, homediropt);
        putDirectory(DC_USER_IMAGEEXPORT_DIR, homediropt);
        putPositiveInteger(DC_USER_IMAGEEXPORT_WIDTH, 640);
        putPositiveInteger(DC_USER_IMAGEEXPORT_HEIGHT, 480);
        putString(DC_USER_IMAGEEXPORT_FORMAT, "png");
        putString(DC_USER_IMAGEEXPORT_TYPE, "unique");
        putString(DC_USER_LIENSIMPLE_TYPE, "lienhierarchique_aval");
        putString(DC_USER_LIENCHANGE_TYPE, "lienhierarchique_aval");
        putString(DC_USER_DOUBLELIEN_TYPE, "doublelienhierarchique_aval");
        putRectangle(DC_USER_MAINFRAME_BOUNDS, new Rectangle(60, 60, 580, 420));
        putBoolean(DC_USER_DIALOG_SESSIONCONF_VISIBLE, false);
        putBoolean(DC_USER_DIALOG_VENTILATIONROOTSELECTOR_VISIBLE, false);
        putBoolean(DC_USER_DIALOG_VENTILATIONNAMESELECTOR_VISIBLE, false);
        putBoolean(DC_USER_WRITEMODE_SET, false);
        putString(DC_USER_WRITEMODE_ACTIONMODE, "modiflibelle");
        putString(DC_USER_XMLEXPORT_TYPE, "unique");
        putBoolean(DC_USER_DIALOG_MASSEDIT_LINEWRAP, false);
        putStringArray(DC_USER_BOOKMARKS, new String[0]);
        putPositiveInteger(DC_USER_SPLIT_VENTILATIONROOT, 1);
        // Only when os.name starts with "Mac OS" is the default plaf flag true.
        if (!System.getProperty("os.name").startsWith("Mac OS")) {
            putBoolean(DC_USER_PLAF_DEFAULT, false);
        } else {
            putBoolean(DC_USER_PLAF_DEFAULT, true);
        }
        putBoolean(DC_USER_IMAGEEXPORT_SHAPEGROUPING, false);
        putBoolean(DC_USER_IMAGEEXPORT_FONDVISIBLE, true);
        putBoolean(DC_USER_IMAGEEXPORT_RAYONS, false);
        putString(DC_USER_IMAGEEXPORT_CONNECTORTYPE, "default");
        putString(DC_USER_XMLEXPORT_XSLT_KEY, "liste");
        putFile(DC_USER_XMLEXPORT_XSLT_FILE, null);
        putInteger(DC_USER_DIALOG_SAISIE_TABINDEX, 0);
        putFont(DC_UI_FONT, new Font("SansSerif", Font.PLAIN, 12));
        putLangInteger(DC_UI_LANG, lang);
        putPositiveInteger(DC_UI_LEVEL, 1);
        putString(DC_UI_ACTIONFILTER_NAME, "_default");
        // An empty pattern means no external browser command; see getExternalBrowserCommand.
        putMessageFormat(DC_EXT_BROWSER_PATTERN, new MessageFormat(""));
        putFile(DC_COMPILATION_SOURCEFILE, null);
        putFile(DC_COMPILATION_TARGETFILE, null);
        putDirectory(DC_COMPILATION_DIRECTORY, homediropt);
        putBoolean(DC_COMPILATION_RECURSIVE, true);
        putDirectory(DC_SVGEXPORT_DIRECTORY, homediropt);
        putPositiveInteger(DC_SVGEXPORT_WIDTH, 800);
        putPositiveInteger(DC_SVGEXPORT_HEIGHT, 600);
        putFile(DC_SVGEXPORT_XSLT_FILE, null);
        putString(DC_SVGEXPORT_XSLT_EXTENSION, "xhtml");
        putDirectory(DC_TABLESEXPORT_DIRECTORY_SXC, homediropt);
        putBoolean(DC_DEBUG_UISTRING, false);
        // Width and height of -1 make the rectangle empty, which testBounds turns into null,
        // meaning no stored bounds.
        for (String key : boundsMap.values()) {
            putRectangle(key, new Rectangle(0, 0, -1, -1));
        }
    }

    /**
     * Reads every public field of DesmodoConfKeys by reflection and looks up its value with
     * PREFIXE in front; bounds keys are not constants there, so a second pass reads them.
     */
    private void initConfMap(Properties props) {
        Field[] fields = DesmodoConfKeys.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                String key = (String) fields[i].get(null);
                set(props, key);
            } catch (IllegalAccessException iae) {
                // Interface constants are public and static, so get(null) is not refused.
                throw new ShouldNotOccurException(iae);
            }
        }
        for (String key : boundsMap.values()) {
            set(props, key);
        }

    }

    /**
     * Hands each stored rectangle, checked by testBounds, to GridBagLayoutDialog under the
     * dialog's class name; an empty one is passed as null.
     */
    private void initDefaultBounds() {
        for (Map.Entry<String, String> entry : boundsMap.entrySet()) {
            GridBagLayoutDialog.setBounds(entry.getKey(), testBounds(getRectangle(entry.getValue())));
        }
    }

    /**
     * Clamps rect in place and returns it, or returns null for an empty rectangle. x and y go
     * between 0 and screen size minus 200, width and height to at least 50, then width and height
     * shrink so the rectangle ends on screen. On a 1280x800 screen, (1200, -10, 300, 30) becomes x
     * 1080, y 0, height 50, and width 200 because 1080 plus 300 exceeds 1280.
     */
    public static Rectangle testBounds(Rectangle rect) {
        if (rect.isEmpty()) {
            return null;
        }
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        if (rect.x < 0) {
            rect.x = 0;
        }
        if (rect.y < 0) {
            rect.y = 0;
        }
        if (rect.x > (screenDim.width - 200)) {
            rect.x = screenDim.width - 200;
        }
        if (rect.y > (screenDim.height - 200)) {
            rect.y = screenDim.height - 200;
        }
        if (rect.width < 50) {
            rect.width = 50;
        }
        if (rect.height < 50) {
            rect.height = 50;
        }
        if ((rect.x + rect.width) > screenDim.width) {
            rect.width = screenDim.width - rect.x;
        }
        if ((rect.y + rect.height) > screenDim.height) {
            rect.height = screenDim.height - rect.y;
        }
        return rect;
    }

    /**
     * Properties.getProperty also searches the declinaison defaults given to the Properties
     * constructor and yields null when neither has the key.
     */
    private void set(Properties props, String key) {
        String prop = props.getProperty(PREFIXE + key);
        set(key, prop);
    }

    public void addDesmodoConfListener(DesmodoConfListener desmodoConfListener) {
        desmodoConfListeners = (DesmodoConfListener[]) ArrayUtils.addUnique(desmodoConfListeners, desmodoConfListener, new DesmodoConfListener[desmodoConfListeners.length + 1]);
    }

    public void removeDesmodoConfListener(DesmodoConfListener desmodoConfListener) {
        if (desmodoConfListeners.length > 0) {
            desmodoConfListeners = (DesmodoConfListener[]) ArrayUtils.removeUnique(desmodoConfListeners, desmodoConfListener, new DesmodoConfListener[desmodoConfListeners.length - 1]);
        }

    }

    /**
     * Only addURI fires this, and only when the list order changed.
     */
    private void fireUriListChanged() {
        DesmodoConfEvent dce = new DesmodoConfEvent(this);
        for (int i = 0; i < desmodoConfListeners.length; i++) {
            desmodoConfListeners[i].uriListChanged(dce);
        }
    }

    public ActionFilter getActionFilter() {
        return actionFilter;
    }

    /**
     * Reads the "fr.belradex.desmodo.uri." entries. The suffix "max" sets the capacity: 5 by
     * default, negative values become 0, unparsable values are ignored. Every other suffix is a
     * URI. URIs are ordered by suffix as strings, which matches list order because saveUriList
     * pads 1 to 9 as "01" to "09". Without padding, "10" would sort before "2".
     */
    private void initPreviousURI(Properties props) {
        String prefix = "fr.belradex.desmodo.uri.";
        SortedMap<String, String> sortedMap = new TreeMap<String, String>();
        int max = 5;
        Enumeration<?> keys = props.propertyNames();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(prefix)) {
                String clearkey = key.substring(prefix.length());
                if (clearkey.equals("max")) {
                    try {
                        max = Integer.parseInt(props.getProperty(key));
                    } catch (NumberFormatException nfe) {
                    }
                    if (max < 0) {
                        max = 0;
                    }
                } else {
                    sortedMap.put(clearkey, props.getProperty(key));
                }
            }
        }
        // With max 0 the array has no room and the list stays empty; with max 5 and seven stored
        // URIs, initAdd keeps the five with the smallest suffixes.
        this.uriList = new URIList(max);
        if (max > 0) {
            for (String value : sortedMap.values()) {
                uriList.initAdd(value);
            }
        }
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when a bundle is absent for the
     * locale chain, which aborts the constructor.
     */
    private void initBundles() {
        Locale locale = LangInteger.getLocale(getLangInteger(DC_UI_LANG));
        tableBundles = new ResourceBundle[5];
        tableBundles[0] = ResourceBundle.getBundle("fr.belradex.desmodo.l10n.cartes", locale);
        tableBundles[1] = ResourceBundle.getBundle("fr.belradex.desmodo.l10n.commandes", locale);
        tableBundles[2] = ResourceBundle.getBundle("fr.belradex.desmodo.l10n.fenetres", locale);
        tableBundles[3] = ResourceBundle.getBundle("fr.belradex.desmodo.l10n.sessionconf", locale);
        tableBundles[4] = ResourceBundle.getBundle("fr.belradex.desmodo.l10n.logging", locale);
        defaultActionLocalisation = DefaultDeclinaison.getDefaultActionLocalisation(locale);
        declinaisonLocalisation = declinaison.getDeclinaisonLocalisation(locale);
        actionLocalisation = declinaison.getActionLocalisation(locale);
        if (actionLocalisation == null) {
            actionLocalisation = defaultActionLocalisation;
        }
    }

    public String locCarte(String key) {
        return getString(0, key);
    }

    public String locCarte(String key, String arg) {
        return getString(0, key, arg);
    }

    public String locCommand(String key) {
        return getString(1, key);
    }

    public String locCommand(String key, String arg) {
        return getString(1, key, arg);
    }

    public String locFenetre(String key) {
        return getString(2, key);
    }

    public String locFenetre(String key, String arg) {
        return getString(2, key, arg);
    }

    public String locSession(String key) {
        return getString(3, key);
    }

    public String locLogging(String key, String arg) {
        return getString(4, key, arg);
    }

    /**
     * Keys missing from the declinaison's action texts fall back to the default action texts; with
     * debug.uistring true the key "save" yields "[save] " followed by the text.
     */
    public String getActionString(String key) {
        boolean debug = getBoolean(DesmodoConfKeys.DC_DEBUG_UISTRING);
        String result = null;
        try {
            result = actionLocalisation.toString(key, null);
        } catch (MissingResourceException mre) {
            result = defaultActionLocalisation.toString(key, null);
        }
        if (debug) {
            result = "[" + key + "] " + result;
        }
        return result;
    }

    /**
     * Returns the key itself when the declinaison has no localisation or lacks the key.
     */
    public String getDeclinaisonString(String key) {
        if (declinaisonLocalisation == null) {
            return key;
        }
        String result = null;
        try {
            result = declinaisonLocalisation.toString(key, null);
        } catch (MissingResourceException mre) {
            result = key;
        }
        return result;
    }

   
    private String getString(int index, String key) {
        return tableBundles[index].getString(key);
    }

    /**
     * Uses the bundle text as a MessageFormat pattern with arg as {0}: pattern "Carte {0}" with
     * arg "A" gives "Carte A". Single quotes in the text follow MessageFormat quoting rules.
     */
    private String getString(int index, String key, String arg) {
        MessageFormat msm = new MessageFormat(getString(index, key));
        Object[] tab = new Object[1];
        tab[0] = arg;
        return msm.format(tab);
    }

    public ColorSkin getDefaultColorSkin() {
        return colorSkin;
    }

    public File getWorkingDirectory() {
        return getDirectory(DC_USER_WORKINGDIR);
    }

    /**
     * Returns null for an empty pattern, the default; otherwise the URL string fills {0}, so
     * pattern "viewer {0}" gives "viewer " followed by the URL.
     */
    public String getExternalBrowserCommand(URL url) {
        MessageFormat mf = getMessageFormat(DesmodoConfKeys.DC_EXT_BROWSER_PATTERN);
        if (mf.toPattern().length() == 0) {
            return null;
        } else {
            return mf.format(new Object[] { url.toString() });
        }
    }

    public Declinaison getDeclinaison() {
        return declinaison;
    }

    public int getURIMax() {
        return uriList.urimax;
    }

    /**
     * Returns the live list, most recent first; it offers only reads, since AbstractList rejects
     * add and set with UnsupportedOperationException.
     */
    public List<URI> getURIList() {
        return uriList;
    }

    public void addURI(URI uri) {
        if (uriList.addURI(uri)) {
            fireUriListChanged();
        }
    }

    /**
     * Bounds are pulled from the dialogs first so saveIntoProperties writes the current ones, and
     * the URI keys are added after. Any failure is printed, not thrown, so callers cannot tell
     * whether the file was written.
     */
    public void save() {
        Properties props = new Properties();
        updateDefaultBounds();
        saveIntoProperties(props, "fr.belradex.desmodo.");
        saveURIList(props);

        try {
            String userhome = System.getProperty("user.home");
            File confDir = new File(userhome, ".desmodo");
            // mkdirs creates ~/.desmodo on first save; the file is always named after the
            // declinaison, never desmodo.ini.
            confDir.mkdirs();
            String confName = declinaison.getName();
            File iniFile = new File(confDir, confName + ".ini");
            FileOutputStream fos = new FileOutputStream(iniFile);
            try {
                props.store(fos, "#" + confName + " configuration file");
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Configuration file not saved");
        }
    }

    /**
     * Writes uri.max so the next start keeps the same capacity, then one key per URI.
     */
    private void saveURIList(Properties props) {
        props.setProperty("fr.belradex.desmodo.uri.max", String.valueOf(uriList.urimax));
        uriList.saveUriList(props, "fr.belradex.desmodo.uri.");
    }

    /**
     * A dialog without bounds is stored as the empty rectangle, which testBounds maps back to null
     * on the next start.
     */
    private void updateDefaultBounds() {
        for (Map.Entry<String, String> entry : boundsMap.entrySet()) {
            String key = entry.getKey();
            String name = entry.getValue();
            Rectangle rect = GridBagLayoutDialog.getBounds(key);
            if (rect == null) {
                rect = new Rectangle(0, 0, -1, -1);
            }
            setRectangle(name, rect);
        }

    }

    /**
     * Most-recent-first list of at most urimax URIs, packed at the front of a fixed array; slots
     * from size onwards are unused.
     */
    private class URIList extends AbstractList<URI> {

        private URI[] uriArray;
        private int size;
        private int urimax;

        private URIList(int urimax) {
            super();
            this.size = 0;
            this.urimax = urimax;
            uriArray = new URI[urimax];
        }

        public URI get(int index) {
            if ((index < 0) || (index >= size)) {
                throw new IndexOutOfBoundsException();
            }
            return uriArray[index];
        }

        public int size() {
            return size;
        }

        /**
         * Used only while loading: appends in read order, drops strings that are not valid URIs
         * and any entry past urimax.
         */
        private void initAdd(String uriString) {
            if (size == urimax) {
                return;
            }
            try {
                URI uri = new URI(uriString);
                uriArray[size] = uri;
                size++;
            } catch (URISyntaxException urise) {
            }
        }

        /**
         * Moves or inserts uri at the front and returns whether the order changed. With [a, b, c]
         * and urimax 3, adding b shifts a right to give [b, a, c]; adding d then drops the last to
         * give [d, b, a].
         */
        private boolean addURI(URI uri) {
            // the list keeps no entry when its maximum is 0
            if (urimax == 0) {
                return false;
            }
            int existingIndex = -1;
            for (int i = 0; i < size; i++) {
                if (uriArray[i].equals(uri)) {
                    existingIndex = i;
                    break;
                }
            }
            // Already first: nothing moves and no event fires.
            if (existingIndex == 0) {
                return false;
            } else if (existingIndex > 0) {
                // Shifts entries 0 to existingIndex-1 one place right, overwriting the old copy of
                // uri.
                System.arraycopy(uriArray, 0, uriArray, 1, existingIndex);
                uriArray[0] = uri;
            } else {
                if (size < urimax) {
                    System.arraycopy(uriArray, 0, uriArray, 1, size);
                    uriArray[0] = uri;
                    size++;
                } else {
                    // Full: the last entry falls off the end.
                    System.arraycopy(uriArray, 0, uriArray, 1, urimax - 1);
                    uriArray[0] = uri;
                }
            }
            return true;
        }

        /**
         * Writes size entries starting at suffix 01, so the third URI is stored under uri.03.
         */
        private void saveUriList(Properties props, String prefix) {
            for (int i = 0; i < size; i++) {
                if (i < 9) {
                    props.put(prefix + "0" + String.valueOf(i + 1), uriArray[i].toString());
                } else {
                    props.put(prefix + String.valueOf(i + 1), uriArray[i].toString());
                }
            }
        }

    }

}
