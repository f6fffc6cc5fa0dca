/*
 * Loads a session from a URI, URL, file or stream. Every path ends in the stream variant, which
 * parses the stream into an XML DOM document, closes the stream and lets DsmdIO fill a fresh
 * SessionSource. The atlas implementation is chosen by class name through setAtlasFactory. It must
 * be called before any load or newSessionSource, because both create the atlas editor through that
 * shared static factory.
 */
package net.ixsavex.atlas.session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.AtlasFactory;
import net.ixsavex.atlas.io.AtlasIO;
import net.ixsavex.atlas.io.AtlasIOException;
import net.ixsavex.atlas.xml.dsmd.DsmdDOMErrorHandler;
import net.ixsavex.atlas.xml.dsmd.DsmdIO;

import org.w3c.dom.Document;

public class SessionIO implements SessionIOConstants {

    private static AtlasFactory atlasFactory;

    private SessionIO() {
    }

    /**
     * Instantiates the named class by reflection through its no-argument constructor; the class
     * must implement AtlasFactory or the cast fails.
     */
    public static void setAtlasFactory(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class atlasFactoryClass = Class.forName(className);
        atlasFactory = (AtlasFactory) atlasFactoryClass.newInstance();
    }

    /**
     * AtlasIO.translate resolves the URI, and any result that is not a File is treated as a URL.
     */
    public static SessionSource loadSession(URI uri, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        Object obj = AtlasIO.translate(uri);
        if (obj instanceof File) {
            return loadSession((File) obj, errorHandler);
        } else {
            return loadSession((URL) obj, errorHandler);
        }
    }

    public static SessionSource loadSession(URL url, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        InputStream is = AtlasIO.getInputStream(url);
        return loadSession(is, errorHandler);
    }

    public static SessionSource loadSession(File file, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        InputStream is = AtlasIO.getInputStream(file);
        return loadSession(is, errorHandler);
    }

    public static SessionSource loadSession(InputStream is, DsmdDOMErrorHandler errorHandler) throws AtlasIOException {
        Document document;
        try {
            document = AtlasIO.getDocument(is);
        } finally {
            // The stream is no longer needed at this point, so a failure to close is ignored.
            try {
                is.close();
            } catch (IOException ioe) {
            }
        }
        // Each load gets a new SessionSource with a default configuration, which the parsed
        // document then fills.
        SessionSource sessionSource = newSessionSource();
        DsmdIO.parseDocument(document, sessionSource, errorHandler);
        return sessionSource;
    }

    public static SessionSource newSessionSource() {
        AtlasEditor atlasEditor = atlasFactory.newAtlasEditor();
        return new DefaultSessionSource(atlasEditor, new SessionConf());
    }

}
