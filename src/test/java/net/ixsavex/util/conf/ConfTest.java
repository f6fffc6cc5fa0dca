package net.ixsavex.util.conf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.DefaultXMLWriter;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * Conf through a subclass shaped like SessionConf and DesmodoConf (SessionConf itself does not
 * compile yet: the atlas types it reaches through VentilationUtils are still missing): one
 * parameter per type, a transient "trans." key, an old name with an alias and an obsolete name.
 */
class ConfTest {

    private static final int FR = -1927282688;

    static class TestConf extends Conf {

        TestConf() {
            putString("atlas.iddesc.prefix", "");
            putBoolean("ignore.empty.secteur", true);
            putInteger("trans.lastfamille.code", -1);
            putPositiveInteger("skin.linelength", 21);
            putLangInteger("lang.current", FR);
            putFont("skin.font.bordure", new Font("SansSerif", Font.PLAIN, 12));
            putRectangle("user.mainframe.bounds", new Rectangle(60, 60, 580, 420));
            putFile("compilation.sourcefile", null);
            putURL("trans.url", null);
            putURL("home.url", null);
            putMessageFormat("ext.browser.pattern", new MessageFormat(""));
            putStringArray("limitation.familles.idctxtarray", new String[]{});
            putStringArray("ventparam.famille.liens.typearray", new String[]{"lh_av", "lsm"});
        }

        @Override
        public boolean isTransient(String paramName) {
            return paramName.startsWith("trans.");
        }

        @Override
        public String getAlias(String paramName) {
            return paramName.equals("ignore.empty.grilleorcontexte") ? "ignore.empty.secteur" : null;
        }

        @Override
        public boolean isObsolete(String paramName) {
            return paramName.equals("ignore.empty.famille");
        }
    }

    private static TestConf changedConf() throws Exception {
        TestConf conf = new TestConf();
        conf.setString("atlas.iddesc.prefix", "D-");
        conf.setBoolean("ignore.empty.secteur", false);
        conf.setPositiveInteger("skin.linelength", 40);
        conf.setLangInteger("lang.current", LangInteger.parse("en-GB"));
        conf.setFont("skin.font.bordure", new Font("Serif", Font.BOLD | Font.ITALIC, 15));
        conf.setRectangle("user.mainframe.bounds", new Rectangle(0, 0, -1, -1));
        conf.setFile("compilation.sourcefile", new File("/tmp/a b/source.dsmd"));
        conf.setURL("home.url", new URL("http://example.org/x?a=1&b=2"));
        conf.setMessageFormat("ext.browser.pattern", new MessageFormat("firefox {0}"));
        conf.setStringArray("limitation.familles.idctxtarray", new String[]{"", "a;b", "c\\d"});
        conf.setStringArray("ventparam.famille.liens.typearray", new String[]{""});
        return conf;
    }

    private static void assertChangedValues(Conf conf) throws Exception {
        assertEquals("D-", conf.getString("atlas.iddesc.prefix"));
        assertFalse(conf.getBoolean("ignore.empty.secteur"));
        assertEquals(40, conf.getPositiveInteger("skin.linelength"));
        assertEquals(LangInteger.parse("en-GB"), conf.getLangInteger("lang.current"));
        assertEquals(new Font("Serif", Font.BOLD | Font.ITALIC, 15), conf.getFont("skin.font.bordure"));
        assertEquals(new Rectangle(0, 0, -1, -1), conf.getRectangle("user.mainframe.bounds"));
        assertEquals(new File("/tmp/a b/source.dsmd"), conf.getFile("compilation.sourcefile"));
        assertEquals("http://example.org/x?a=1&b=2", conf.getURL("home.url").toString());
        assertEquals("firefox {0}", conf.getMessageFormat("ext.browser.pattern").toPattern());
        assertArrayEquals(new String[]{"", "a;b", "c\\d"}, conf.getStringArray("limitation.familles.idctxtarray"));
        assertArrayEquals(new String[]{""}, conf.getStringArray("ventparam.famille.liens.typearray"));
    }

    private static Element writeXml(Conf conf) throws Exception {
        StringWriter out = new StringWriter();
        DefaultXMLWriter writer = new DefaultXMLWriter();
        writer.setAppendable(out);
        new ConfXMLPart(writer).addConf(conf);
        return parse(out.toString());
    }

    private static Element parse(String xml) throws Exception {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    /**
     * Records every report of the reader as one string.
     */
    static class RecordingErrorHandler implements ConfDOMErrorHandler {

        final List<String> reports = new ArrayList<String>();

        public void unknownTagWarning(String tagName) {
            reports.add("tag:" + tagName);
        }

        public void missingParamNameAttributeError() {
            reports.add("noname");
        }

        public void unknownKeyWarning(String key) {
            reports.add("key:" + key);
        }

        public void badValueError(String key, String value) {
            reports.add("value:" + key + "=" + value);
        }
    }

    @Test
    void valuesSurviveTheIniProperties() throws Exception {
        Properties props = new Properties();
        changedConf().saveIntoProperties(props, "fr.belradex.desmodo.");
        TestConf reloaded = new TestConf();
        for (String name : reloaded.getParamNames()) {
            reloaded.set(name, props.getProperty("fr.belradex.desmodo." + name));
        }
        assertChangedValues(reloaded);
    }

    @Test
    void valuesSurviveTheXmlConfElement() throws Exception {
        TestConf reloaded = new TestConf();
        RecordingErrorHandler handler = new RecordingErrorHandler();
        new ConfDOMReader(reloaded, handler).readConf(writeXml(changedConf()));
        assertChangedValues(reloaded);
        assertTrue(handler.reports.isEmpty(), handler.reports.toString());
    }

    @Test
    void transientParamsAreNotStored() throws Exception {
        TestConf conf = new TestConf();
        conf.setInteger("trans.lastfamille.code", 7);
        conf.setURL("trans.url", new URL("http://example.org/"));
        Properties props = new Properties();
        conf.saveIntoProperties(props, "");
        assertFalse(props.containsKey("trans.lastfamille.code"));
        TestConf reloaded = new TestConf();
        new ConfDOMReader(reloaded, new RecordingErrorHandler()).readConf(writeXml(conf));
        assertEquals(-1, reloaded.getInteger("trans.lastfamille.code"));
        assertNull(reloaded.getURL("trans.url"));
    }

    @Test
    void missingKeysKeepTheirDefaults() throws Exception {
        TestConf conf = new TestConf();
        assertTrue(conf.set("skin.linelength", null));
        new ConfDOMReader(conf, new RecordingErrorHandler()).readConf(parse("<conf><param name=\"atlas.iddesc.prefix\" value=\"X\"/></conf>"));
        assertEquals("X", conf.getString("atlas.iddesc.prefix"));
        assertEquals(21, conf.getPositiveInteger("skin.linelength"));
        assertEquals(new Font("SansSerif", Font.PLAIN, 12), conf.getFont("skin.font.bordure"));
        assertArrayEquals(new String[]{"lh_av", "lsm"}, conf.getStringArray("ventparam.famille.liens.typearray"));
    }

    @Test
    void readerResolvesAliasesSkipsObsoleteAndReportsErrors() throws Exception {
        TestConf conf = new TestConf();
        RecordingErrorHandler handler = new RecordingErrorHandler();
        String xml = "<conf><param name=\"ignore.empty.grilleorcontexte\" value=\"false\"/>"
                + "<param name=\"ignore.empty.famille\" value=\"true\"/>"
                + "<param name=\"no.such.key\" value=\"1\"/>"
                + "<param name=\"skin.linelength\" value=\"0\"/>"
                + "<param value=\"1\"/><other/></conf>";
        new ConfDOMReader(conf, handler).readConf(parse(xml));
        assertFalse(conf.getBoolean("ignore.empty.secteur"));
        assertEquals(21, conf.getPositiveInteger("skin.linelength"));
        assertEquals(List.of("key:no.such.key", "value:skin.linelength=0", "noname", "tag:other"), handler.reports);
    }

    @Test
    void badStringsAndNonPositiveIntegersAreRefused() {
        TestConf conf = new TestConf();
        assertFalse(conf.set("skin.linelength", "0"));
        assertFalse(conf.set("skin.font.bordure", "SansSerif-heavy-12"));
        assertFalse(conf.set("user.mainframe.bounds", "1,2,3"));
        assertFalse(conf.set("lang.current", "not a lang"));
        assertFalse(conf.set("no.such.key", "x"));
        assertEquals(21, conf.getPositiveInteger("skin.linelength"));
        assertThrows(IllegalArgumentException.class, () -> conf.setPositiveInteger("skin.linelength", 0));
        assertThrows(IllegalArgumentException.class, () -> conf.getString("skin.linelength"));
    }

    @Test
    void aChangeFiresOneEventAndAnEqualValueNone() {
        TestConf conf = new TestConf();
        List<String> names = new ArrayList<String>();
        conf.addConfListener(event -> names.add(event.getParamName(0) + "/" + event.getParamNameCount()));
        conf.setBoolean("ignore.empty.secteur", true);
        conf.setRectangle("user.mainframe.bounds", new Rectangle(60, 60, 580, 420));
        conf.setStringArray("ventparam.famille.liens.typearray", new String[]{"lh_av", "lsm"});
        assertTrue(names.isEmpty());
        conf.setFont("skin.font.bordure", new Font("SansSerif", Font.BOLD, 12));
        assertTrue(conf.set("skin.linelength", "30"));
        assertEquals(List.of("skin.font.bordure/1", "skin.linelength/1"), names);
    }

    @Test
    void queuedChangesArriveAsOneEventWithUniqueNames() {
        TestConf conf = new TestConf();
        List<List<String>> events = new ArrayList<List<String>>();
        conf.addConfListener(event -> {
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < event.getParamNameCount(); i++) {
                names.add(event.getParamName(i));
            }
            events.add(names);
        });
        conf.queueEvents();
        conf.setPositiveInteger("skin.linelength", 30);
        conf.setBoolean("ignore.empty.secteur", false);
        conf.setPositiveInteger("skin.linelength", 31);
        assertTrue(events.isEmpty());
        conf.flushEvents();
        conf.queueEvents();
        conf.setBoolean("ignore.empty.secteur", false);
        conf.flushEvents();
        assertEquals(List.of(List.of("skin.linelength", "ignore.empty.secteur")), events);
    }

    @Test
    void gettersReturnCopies() {
        TestConf conf = new TestConf();
        conf.getRectangle("user.mainframe.bounds").x = 999;
        conf.getStringArray("ventparam.famille.liens.typearray")[0] = "changed";
        assertEquals(60, conf.getRectangle("user.mainframe.bounds").x);
        assertEquals("lh_av", conf.getStringArray("ventparam.famille.liens.typearray")[0]);
    }

    @Test
    void copyKeepsDeclarationsAndValues() throws Exception {
        Conf copy = new Conf();
        copy.addAll(changedConf());
        assertChangedValues(copy);
    }
}
