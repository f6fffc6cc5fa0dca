/*
 * Checks SessionConf in memory and across a .dsmd file. saveAndOpen writes a conf with an empty
 * atlas through DsmdIO and reads it back through SessionIO, while open reads a hand-written dsmd
 * document from bytes. Both pass recorder, a dynamic proxy that turns each DsmdDOMErrorHandler
 * call into a string in reports, so tests can compare the exact list of reader reports. record
 * attaches a conf listener that stores the parameter names of each event. Implementing
 * SessionConfKeys lets the SC_ constants be used unqualified.
 */
package net.ixsavex.atlas.session;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.atlas.xml.dsmd.DsmdDOMErrorHandler;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;
import net.ixsavex.util.langinteger.LangInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SessionConf as File > Save and File > Open handle it: DsmdIO writes it through ConfXMLPart and
 * SessionIO reads it back through DsmdDOMReader and ConfDOMReader, whose reports reach the
 * DsmdDOMErrorHandler; Session and SessionConfDialog listen to and batch its changes.
 */
class SessionConfTest implements SessionConfKeys {

    /** "fr", the default of lang.current. */
    private static final int FR = -1927282688;

    /**
     * A fresh directory per test, holding the saved conf.dsmd.
     */
    @TempDir
    File dir;

    /** Every report of the reader. */
    private final List<String> reports = new ArrayList<String>();

    /**
     * Methods declared by Object go to the reports list, so equals, hashCode and toString still
     * work on the proxy. Every handler call is recorded and returns null, which a primitive return
     * type would turn into a NullPointerException.
     */
    private final DsmdDOMErrorHandler recorder = (DsmdDOMErrorHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DsmdDOMErrorHandler.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(reports, args);
                }
                // For example, a refused line length is recorded as "wrongAttributeError[value,
                // -1, badValue, /dsmd/conf/param[@name='skin.linelength']]".
                reports.add(method.getName() + Arrays.toString(args));
                return null;
            });

    @BeforeAll
    static void useAtlasimpl() throws Exception {
        // Runs once, before any test loads a session through SessionIO.
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
    }

    /**
     * Saves sessionConf with an empty atlas into a .dsmd file and opens that file again.
     */
    private SessionConf saveAndOpen(SessionConf sessionConf) throws Exception {
        File file = new File(dir, "conf.dsmd");
        // Saved with the atlas of a fresh session source, that is, an empty atlas.
        DsmdIO.saveSession(SessionIO.newSessionSource().getAtlas(), sessionConf, file);
        SessionConf loaded = SessionIO.loadSession(file, recorder).getSessionConf();
        // A clean round trip must produce no report at all.
        assertEquals(List.of(), reports);
        return loaded;
    }

    /**
     * Opens a dsmd document whose conf element holds the given param elements.
     */
    private SessionConf open(String params) throws Exception {
        // A minimal document: a dsmd root holding only the conf element.
        String xml = "<?xml version=\"1.0\"?><dsmd version=\"1.0\"><conf>" + params + "</conf></dsmd>";
        return SessionIO.loadSession(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), recorder).getSessionConf();
    }

    @Test
    void typedValuesSurviveSaveAndOpen() throws Exception {
        SessionConf sessionConf = new SessionConf();
        // Quote, ampersand and angle brackets must be escaped when written and restored when read.
        sessionConf.setString(SC_ATLAS_IDDESC_PREFIX, "D-<&\"'>");
        sessionConf.setBoolean(SC_IGNORE_EMPTY_SECTEUR, false);
        sessionConf.setPositiveInteger(SC_SKIN_LINELENGTH, 40);
        sessionConf.setLangInteger(SC_LANG_CURRENT, LangInteger.parse("en"));
        sessionConf.setFont(SC_SKIN_FONT_BORDURE, new Font("Serif", Font.BOLD | Font.ITALIC, 15));
        // An empty element, a semicolon and a backslash check that element boundaries survive.
        sessionConf.setStringArray(SC_LIMITATION_FAMILLES_IDCTXTARRAY, new String[]{"", "a;b", "c\\d"});
        // An empty array must read back empty, not as the default {"lh_av", "lsm"}.
        sessionConf.setStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY, new String[]{});
        SessionConf loaded = saveAndOpen(sessionConf);
        assertEquals("D-<&\"'>", loaded.getString(SC_ATLAS_IDDESC_PREFIX));
        assertFalse(loaded.getBoolean(SC_IGNORE_EMPTY_SECTEUR));
        assertEquals(40, loaded.getPositiveInteger(SC_SKIN_LINELENGTH));
        assertEquals(LangInteger.parse("en"), loaded.getLangInteger(SC_LANG_CURRENT));
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 15), loaded.getFont(SC_SKIN_FONT_BORDURE));
        assertArrayEquals(new String[]{"", "a;b", "c\\d"}, loaded.getStringArray(SC_LIMITATION_FAMILLES_IDCTXTARRAY));
        assertArrayEquals(new String[]{}, loaded.getStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY));
    }

    @Test
    void transientKeysAreNotSaved() throws Exception {
        SessionConf sessionConf = new SessionConf();
        sessionConf.setFile(SC_TRANS_FILE, new File(dir, "conf.dsmd"));
        sessionConf.setURL(SC_TRANS_URL, new URL("http://example.org/atlas.dsmd"));
        // Each trans. key is set away from its default: null for file and URL, -1 for the integer,
        // false for the flag.
        sessionConf.setInteger(SC_TRANS_LASTFAMILLE_CODE, 7);
        sessionConf.setBoolean(SC_TRANS_UNSAVED_CONF, true);
        SessionConf loaded = saveAndOpen(sessionConf);
        // The saved text is searched for the "trans." prefix, so none of these keys may be
        // written.
        assertFalse(new String(Files.readAllBytes(new File(dir, "conf.dsmd").toPath()), StandardCharsets.UTF_8).contains("trans."));
        assertNull(loaded.getFile(SC_TRANS_FILE));
        assertNull(loaded.getURL(SC_TRANS_URL));
        assertEquals(-1, loaded.getInteger(SC_TRANS_LASTFAMILLE_CODE));
        assertFalse(loaded.getBoolean(SC_TRANS_UNSAVED_CONF));
    }

    @Test
    void keysMissingFromTheFileKeepTheirDefaults() throws Exception {
        // Only skin.linelength is given, so every other key below must keep its default.
        SessionConf loaded = open("<param name=\"skin.linelength\" value=\"30\"/>");
        assertEquals(List.of(), reports);
        assertEquals(30, loaded.getPositiveInteger(SC_SKIN_LINELENGTH));
        assertTrue(loaded.getBoolean(SC_IGNORE_EMPTY_SECTEUR));
        assertEquals(FR, loaded.getLangInteger(SC_LANG_CURRENT));
        assertEquals(new Font("SansSerif", Font.PLAIN, 12), loaded.getFont(SC_SKIN_FONT_BORDURE));
        assertArrayEquals(new String[]{"lh_av", "lsm"}, loaded.getStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY));
    }

    @Test
    void oldNameIsReadAsItsNewKeyAndObsoleteNamesAreSkipped() throws Exception {
        // The old name ignore.empty.grilleorcontexte is read as SC_IGNORE_EMPTY_SECTEUR, shown by
        // false overriding the default true. The two obsolete names are skipped silently, with no
        // report.
        SessionConf loaded = open("<param name=\"ignore.empty.grilleorcontexte\" value=\"false\"/>"
                + "<param name=\"ignore.empty.famille\" value=\"true\"/>"
                + "<param name=\"ignore.empty.descripteur\" value=\"true\"/>");
        assertEquals(List.of(), reports);
        assertFalse(loaded.getBoolean(SC_IGNORE_EMPTY_SECTEUR));
    }

    @Test
    void badTextIsRefusedAndReported() throws Exception {
        // The reports follow document order. A bad value names the attribute, the text, a reason
        // code and the param's path with its name. An unknown key and a param without a name are
        // reported on the name attribute. An unknown element gives a warning only.
        SessionConf loaded = open("<param name=\"skin.linelength\" value=\"-1\"/>"
                + "<param name=\"skin.font.bordure\" value=\"SansSerif-heavy-12\"/>"
                + "<param name=\"lang.current\" value=\"not a lang\"/>"
                + "<param name=\"trans.url\" value=\"no scheme\"/>"
                + "<param name=\"no.such.key\" value=\"1\"/>"
                + "<param value=\"1\"/><other/>");
        assertEquals(List.of(
                "wrongAttributeError[value, -1, badValue, /dsmd/conf/param[@name='skin.linelength']]",
                "wrongAttributeError[value, SansSerif-heavy-12, badValue, /dsmd/conf/param[@name='skin.font.bordure']]",
                "wrongAttributeError[value, not a lang, badValue, /dsmd/conf/param[@name='lang.current']]",
                "wrongAttributeError[value, no scheme, badValue, /dsmd/conf/param[@name='trans.url']]",
                "wrongAttributeError[name, no.such.key, unknownKey, /dsmd/conf/param]",
                "missingAttributeError[name, /dsmd/conf/param]",
                "unknownTagWarning[other, /dsmd/conf]"), reports);
        // Every refused value leaves the default in place, for example 21 for the line length.
        assertEquals(21, loaded.getPositiveInteger(SC_SKIN_LINELENGTH));
        assertEquals(new Font("SansSerif", Font.PLAIN, 12), loaded.getFont(SC_SKIN_FONT_BORDURE));
        assertEquals(FR, loaded.getLangInteger(SC_LANG_CURRENT));
        assertNull(loaded.getURL(SC_TRANS_URL));
        // The setter refuses -1 just as the reader does.
        assertThrows(IllegalArgumentException.class, () -> loaded.setPositiveInteger(SC_SKIN_LINELENGTH, -1));
    }

    @Test
    void aChangeFiresOneEventAndAnEqualValueNone() {
        SessionConf sessionConf = new SessionConf();
        List<List<String>> events = record(sessionConf);
        // Each of the three sets repeats a default value; the Font and the array are fresh
        // instances that are only equal to the defaults, and no event fires.
        sessionConf.setBoolean(SC_IGNORE_EMPTY_SECTEUR, true);
        sessionConf.setFont(SC_SKIN_FONT_BORDURE, new Font("SansSerif", Font.PLAIN, 12));
        sessionConf.setStringArray(SC_VENTPARAM_FAMILLE_LIENS_TYPEARRAY, new String[]{"lh_av", "lsm"});
        assertEquals(List.of(), events);
        sessionConf.setBoolean(SC_IGNORE_EMPTY_SECTEUR, false);
        // A real change fires one event that names only that key.
        assertEquals(List.of(List.of(SC_IGNORE_EMPTY_SECTEUR)), events);
    }

    /**
     * As SessionConfDialog applies the skin dialog and Session.setSaved its flags.
     */
    @Test
    void queuedChangesArriveAsOneEventNamingEachKeyOnce() {
        SessionConf sessionConf = new SessionConf();
        List<List<String>> events = record(sessionConf);
        // While queued, changes are held and merged: linelength is set twice but named once, and
        // setting chapeaulength to 33 is not named, so it counts as no change.
        sessionConf.queueEvents();
        sessionConf.setPositiveInteger(SC_SKIN_LINELENGTH, 30);
        sessionConf.setPositiveInteger(SC_SKIN_CHAPEAULENGTH, 33);
        sessionConf.setBoolean(SC_SKIN_LINELIMITATION, true);
        sessionConf.setPositiveInteger(SC_SKIN_LINELENGTH, 31);
        assertEquals(List.of(), events);
        sessionConf.flushEvents();
        sessionConf.queueEvents();
        // Queuing a set to an equal value and flushing sends nothing, so the list still holds one
        // event.
        sessionConf.setBoolean(SC_SKIN_LINELIMITATION, true);
        sessionConf.flushEvents();
        assertEquals(List.of(List.of(SC_SKIN_LINELENGTH, SC_SKIN_LINELIMITATION)), events);
    }

    /**
     * The listener copies each event's parameter names into a list, in event order.
     */
    private static List<List<String>> record(SessionConf sessionConf) {
        List<List<String>> events = new ArrayList<List<String>>();
        sessionConf.addConfListener(event -> {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < event.getParamNameCount(); i++) {
                names.add(event.getParamName(i));
            }
            events.add(names);
        });
        return events;
    }

}
