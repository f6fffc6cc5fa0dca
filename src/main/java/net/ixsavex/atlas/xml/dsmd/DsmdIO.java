/*
 * Loads a session from a parsed DSMD or carto document, and saves a session or a template as DSMD
 * or carto XML. parseDocument picks the reading mode from the root tag and delegates to
 * DsmdDOMReader. The save methods pick the output format from the file extension and write through
 * a DefaultXMLWriter over a UTF-8 file, either with DsmdXMLPart or with ConfXMLPart plus
 * AtlasXMLPart in old crtxml mode. One stateless term space manager is shared by all writes.
 */
package net.ixsavex.atlas.xml.dsmd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.stream.StreamSource;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasFilter;
import net.ixsavex.atlas.AtlasUtils;
import net.ixsavex.atlas.TermeSpaceManager;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.atlas.io.AtlasIO;
import net.ixsavex.atlas.io.AtlasIOException;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.ventilation.VentilationName;
import net.ixsavex.atlas.xml.api.AtlasXMLPart;
import net.ixsavex.util.conf.ConfXMLPart;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.xml.DefaultXMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DsmdIO implements DsmdConstants, SessionConfKeys {

    /**
     * Shared by every save because it keeps no state; it renders each Iddesc with its toString.
     */
    private final static InternalTermeSpaceManager DEFAULT_TERMESPACEMANAGER = new InternalTermeSpaceManager();

    /**
     * Private so the class is used only through its static methods.
     */
    private DsmdIO() {

    }

    /**
     * Dispatches on the root tag. dsmd is read in current mode and carto in old crtxml mode.
     * cartoxml goes through a stylesheet first and is then read in old crtxml mode. Any other tag
     * is only reported through unknownRootElement, and nothing is read.
     */
    public static void parseDocument(Document sourceDocument, SessionSource sessionSource, DsmdDOMErrorHandler errorHandler) {
        Element rootElement = sourceDocument.getDocumentElement();
        String tagName = rootElement.getTagName();
        if (tagName.equals("dsmd")) {
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.readDsmd(rootElement);
        } else if (tagName.equals("carto")) {
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.setOldCrtxml(true);
            dsmdDOMReader.readDsmd(rootElement);
        } else if (tagName.equals("cartoxml")) {
            StreamSource streamXslt = null;
            InputStream resourceStream;
            // The stylesheet depends on the exact version attribute: only "0.9" selects the 0.9
            // stylesheet, and any other value, including an absent one, selects the 0.8 one. A
            // missing resource throws InternalResourceException.
            if (rootElement.getAttribute("version").equals("0.9")) {
                resourceStream = DsmdIO.class.getResourceAsStream("crtxml/cartoxml-0.9.xsl");
                if (resourceStream == null) {
                    throw new InternalResourceException("missingRessource : xslt/cartoxml-0.9.xsl is missing");
                }
                streamXslt = new StreamSource(resourceStream);
            } else {
                resourceStream = DsmdIO.class.getResourceAsStream("crtxml/cartoxml-0.8.xsl");
                if (resourceStream == null) {
                    throw new InternalResourceException("missingRessource : xslt/cartoxml-0.8.xsl is missing");
                }
                streamXslt = new StreamSource(resourceStream);
            }
            // Transform failures are rethrown as InternalResourceException, which parseDocument
            // does not declare. The finally block closes the stylesheet stream whether or not the
            // transform succeeded, and a failure to close is ignored.
            try {
                AtlasIO.transform(sourceDocument, streamXslt);
            } catch (AtlasIOException aioe) {
                throw new InternalResourceException(aioe);
            } finally {
                try {
                    resourceStream.close();
                } catch (IOException ioe) {
                }
            }
            String crtxmlversion = rootElement.getAttribute("version");
            DsmdDOMReader dsmdDOMReader = new DsmdDOMReader(sessionSource, errorHandler);
            dsmdDOMReader.setOldCrtxml(true);
            dsmdDOMReader.readDsmd(rootElement);
        } else {
            errorHandler.unknownRootElement(tagName);
        }

    }

    public static void saveSession(Session session, File additionalTocFile) throws IOException {
        saveSession(session.getAtlas(), session.getSessionConf(), additionalTocFile);
    }

    /**
     * Full sessions use the accept-all filter. A file name ending in .crtxml, matched
     * case-sensitively, selects the carto format, and any other name selects the dsmd format.
     */
    public static void saveSession(Atlas atlas, SessionConf sessionConf, File additionalTocFile) throws IOException {
        AtlasFilter atlasFilter = AtlasUtils.ACCEPTALL_ATLASFILTER;
        if (additionalTocFile.getName().endsWith(".crtxml")) {
            saveToCrtxml(additionalTocFile, sessionConf, atlas, atlasFilter);
        } else {
            saveToDsmd(additionalTocFile, sessionConf, atlas, atlasFilter);
        }
    }

    /**
     * Builds a new SessionConf from the session's and marks it as a template, with the given
     * ventilation name, a special:null root and ignore.empty.secteur turned off. It then writes
     * only the structure through the structure-only filter, using the same extension rule as
     * saveSession.
     */
    public static void saveTemplate(Session session, File additionalTocFile, VentilationName ventilationName) throws IOException {
        SessionConf sessionConf = new SessionConf(session.getSessionConf());
        sessionConf.setBoolean("file.template", true);
        sessionConf.setString("home.ventilationname", ventilationName.toUriString());
        sessionConf.setString("home.ventilationroot", "special:null");
        sessionConf.setBoolean("ignore.empty.secteur", false);
        Atlas atlas = session.getAtlas();
        AtlasFilter atlasFilter = AtlasUtils.ONLYSTRUCTURE_ATLASFILTER;
        if (additionalTocFile.getName().endsWith(".crtxml")) {
            saveToCrtxml(additionalTocFile, sessionConf, atlas, atlasFilter);
        } else {
            saveToDsmd(additionalTocFile, sessionConf, atlas, atlasFilter);
        }
    }

    private static void saveToDsmd(File file, SessionConf sessionConf, Atlas atlas, AtlasFilter atlasFilter) throws IOException {

        // The writer is closed in finally, so the file is released even when writing throws; in
        // that case whatever was written so far stays on disk.
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            DefaultXMLWriter defaultXMLWriter = new DefaultXMLWriter();
            defaultXMLWriter.setAppendable(bufferedWriter);
            defaultXMLWriter.appendXMLDeclaration();
            DsmdXMLPart dsmdXMLPart = new DsmdXMLPart(defaultXMLWriter, DEFAULT_TERMESPACEMANAGER, atlasFilter);
            dsmdXMLPart.addDsmd(sessionConf, atlas);
        } finally {
            bufferedWriter.close();
        }
    }

    private static void saveToCrtxml(File file, SessionConf sessionConf, Atlas atlas, AtlasFilter atlasFilter) throws IOException {
        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            DefaultXMLWriter defaultXMLWriter = new DefaultXMLWriter();
            defaultXMLWriter.setAppendable(bufferedWriter);
            defaultXMLWriter.appendXMLDeclaration();
            // The carto root carries CRTXML_VERSION and holds the conf and then the atlas, the
            // layout that DsmdDOMReader reads in old crtxml mode.
            defaultXMLWriter.startOpenTag("carto");
            defaultXMLWriter.addAttribute("version", CRTXML_VERSION);
            defaultXMLWriter.endOpenTag();
            ConfXMLPart confXMLPart = new ConfXMLPart(defaultXMLWriter);
            confXMLPart.addConf(sessionConf);
            AtlasXMLPart atlasXMLPart = new AtlasXMLPart(defaultXMLWriter, DEFAULT_TERMESPACEMANAGER, atlasFilter);
            // Old crtxml mode must be set before addAtlas so that the atlas is written in the
            // carto layout.
            atlasXMLPart.setOldCrtxml(true);
            atlasXMLPart.addAtlas(atlas);
            defaultXMLWriter.closeTag("carto");
        } finally {
            bufferedWriter.close();
        }
    }

    private static class InternalTermeSpaceManager implements TermeSpaceManager {

        public String toString(Iddesc iddesc) {
            return iddesc.toString();
        }

    }

}
