/*
 * Each test writes a session or template with DsmdIO, or an altered copy of such a file, and reads
 * it back with SessionIO.loadSession. It then compares the AtlasFixture.describe text or conf
 * values. All error-handler calls except the last test's go to one recording proxy, and the report
 * list it fills is checked for the exact calls expected, usually none.
 */
package net.ixsavex.atlas.xml.dsmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.ventilation.VentilationUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saving a session (File > Save, Save as template) and opening the file again (File > Open) give
 * back the same atlas and conf; old cartoxml files go through their stylesheet; a file of another
 * kind only reaches the error handler.
 */
class DsmdIOTest {

    /**
     * JUnit gives each test a fresh temporary directory.
     */
    @TempDir
    File dir;

    /** Every report of the reader, which must stay empty for a file the program wrote itself. */
    private final List<String> reports = new ArrayList<String>();

    /**
     * Records each handler call as the method name followed by its arguments. Object methods such
     * as toString or equals are passed to the report list instead, so they are never recorded as
     * reports.
     */
    private final DsmdDOMErrorHandler recorder = (DsmdDOMErrorHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DsmdDOMErrorHandler.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(reports, args);
                }
                reports.add(method.getName() + Arrays.toString(args));
                return null;
            });

    /**
     * The file name's extension matters: saving under .crtxml gives the carto format, which loses
     * the descripteur attributes as the next tests show.
     */
    private SessionSource saveAndLoad(Session session, String fileName) throws Exception {
        File file = new File(dir, fileName);
        DsmdIO.saveSession(session, file);
        SessionSource loaded = SessionIO.loadSession(file, recorder);
        assertEquals(List.of(), reports);
        return loaded;
    }

    @Test
    void dsmdFileGivesBackAtlasAndConf() throws Exception {
        Session session = AtlasFixture.sample();
        SessionSource loaded = saveAndLoad(session, "atlas.dsmd");
        assertEquals(AtlasFixture.describe(session.getAtlas()), AtlasFixture.describe(loaded.getAtlas()));
        // The conf is saved with the atlas, and skin.linelength comes back as 30.
        assertEquals(30, loaded.getSessionConf().getPositiveInteger("skin.linelength"));
    }

    @Test
    void crtxmlFileGivesBackAtlasAndConfButNotDescripteurAttributes() throws Exception {
        Session session = AtlasFixture.sample();
        SessionSource loaded = saveAndLoad(session, "atlas.crtxml");
        // The old carto format has no place for the attributes of a descripteur
        // (DescripteursXMLPart leaves them out); all the rest comes back.
        String expected = AtlasFixture.describe(session.getAtlas()).replace(" attrs[ atlas:poids=5 test:note=un|deux ]", " attrs[ ]");
        assertEquals(expected, AtlasFixture.describe(loaded.getAtlas()));
        assertEquals(30, loaded.getSessionConf().getPositiveInteger("skin.linelength"));
    }

    @Test
    void templateKeepsTheStructureOnly() throws Exception {
        Session session = AtlasFixture.sample();
        File file = new File(dir, "modele.dsmd");
        // The template is saved with the by-famille ventilation, which the loaded conf reports as
        // home.ventilationname.
        DsmdIO.saveTemplate(session, file, VentilationUtils.VENTILATION_BYFAMILLE);
        SessionSource loaded = SessionIO.loadSession(file, recorder);
        assertEquals(List.of(), reports);
        String full = AtlasFixture.describe(session.getAtlas());
        // The describe text lists descripteurs and liens after all of the structure, so cutting at
        // the first "descripteur:" keeps the grilles and familles only.
        String structure = full.substring(0, full.indexOf("descripteur:"));
        assertEquals(structure, AtlasFixture.describe(loaded.getAtlas()));
        SessionConf conf = loaded.getSessionConf();
        assertTrue(conf.getBoolean("file.template"));
        assertEquals("ventilation:byfamille", conf.getString("home.ventilationname"));
        assertEquals("special:null", conf.getString("home.ventilationroot"));
        assertFalse(conf.getBoolean("ignore.empty.secteur"));
        // Writing the template sets file.template only in the file; the open session's conf stays
        // unchanged.
        assertFalse(session.getSessionConf().getBoolean("file.template"));
    }

    @Test
    void cartoxmlFileGoesThroughItsStylesheet() throws Exception {
        Session session = AtlasFixture.sample();
        File file = new File(dir, "ancien.crtxml");
        DsmdIO.saveSession(session, file);
        String carto = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Renaming the root and version turns the saved carto file into the old cartoxml form,
        // which the loader must pass through its stylesheet.
        String cartoxml = carto.replace("<carto version=\"0.9.8\">", "<cartoxml version=\"0.9\">").replace("</carto>", "</cartoxml>");
        SessionSource loaded = SessionIO.loadSession(new ByteArrayInputStream(cartoxml.getBytes(StandardCharsets.UTF_8)), recorder);
        assertEquals(List.of(), reports);
        String expected = AtlasFixture.describe(session.getAtlas()).replace(" attrs[ atlas:poids=5 test:note=un|deux ]", " attrs[ ]");
        assertEquals(expected, AtlasFixture.describe(loaded.getAtlas()));
    }

    @Test
    void lienSymetriqueWithAnUnknownContexteIsReportedAndLeftOut() throws Exception {
        Session session = AtlasFixture.sample();
        File file = new File(dir, "atlas.dsmd");
        DsmdIO.saveSession(session, file);
        String dsmd = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The regex finds the ctxt in lieux that directly follows desc iddesc="3" and changes its
        // idctxt from c2 to c9; group 1 writes back everything before the value.
        String wrong = dsmd.replaceFirst("(<desc iddesc=\"3\"/>\\s*<ctxt grille=\"lieux\" idctxt=)\"c2\"", "$1\"c9\"");
        SessionSource loaded = SessionIO.loadSession(new ByteArrayInputStream(wrong.getBytes(StandardCharsets.UTF_8)), recorder);
        // The unknown idctxt gives one wrongAttributeError, and the desc-ctxt then left incomplete
        // gives a notEnoughElementError for the lsm.
        assertEquals(List.of("wrongAttributeError[idctxt, c9, unknownContexte, /dsmd/atlas/liens/lsm/desc-ctxt/ctxt[@grille='lieux']]", "notEnoughElementError[desc-ctxt, /dsmd/atlas/liens/lsm]"), reports);
        // The whole lsm is left out, not loaded with only one side.
        assertFalse(AtlasFixture.describe(loaded.getAtlas()).contains("lsm "));
    }

    @Test
    void unknownRootOnlyReachesTheErrorHandler() throws Exception {
        // A real DefaultDsmdDOMErrorHandler is used here, since the test reads its root error
        // state.
        DefaultDsmdDOMErrorHandler errorHandler = new DefaultDsmdDOMErrorHandler();
        byte[] xml = "<?xml version='1.0'?><thesaurus><atlas/></thesaurus>".getBytes(StandardCharsets.UTF_8);
        SessionSource loaded = SessionIO.loadSession(new ByteArrayInputStream(xml), errorHandler);
        assertTrue(errorHandler.hasRootError());
        assertEquals("thesaurus", errorHandler.getRootError());
        // With an unknown root nothing is read, and the result equals a new, empty session.
        assertEquals(AtlasFixture.describe(SessionIO.newSessionSource().getAtlas()), AtlasFixture.describe(loaded.getAtlas()));
    }

}
