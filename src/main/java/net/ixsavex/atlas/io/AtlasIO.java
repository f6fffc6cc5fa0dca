/*
 * Turns a document location into a DOM tree in stages. translate maps a URI to a File or a URL,
 * the matching getInputStream opens it, getDocument parses the stream, and transform can rewrite
 * the parsed tree with an XSLT stylesheet in place. Each stage is a separate static call, so the
 * caller chains them and closes the stream. Every library failure becomes an AtlasIOException that
 * carries a SessionIOConstants key, with the cause attached when there is one, so callers handle a
 * single exception type.
 */
package net.ixsavex.atlas.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.atlas.session.SessionIOConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reading of atlas documents: from a URI to a file or a URL, from them to a stream, from a
 * stream to a DOM document. Every failure is an AtlasIOException whose message is one of the
 * SessionIOConstants keys.
 */
public final class AtlasIO implements SessionIOConstants {

    private AtlasIO() {
    }

    /**
     * Returns a File for the file: scheme, a URL for any other scheme that Java knows.
     */
    public static Object translate(URI uri) throws AtlasIOException {
        String scheme = uri.getScheme();
        // A relative URI such as "atlas.xml" has no scheme and cannot be resolved here.
        if (scheme == null) {
            throw new AtlasIOException(SEVERE_SESSIONIO_UNKOWNURI);
        }
        try {
            if (scheme.equals("file")) {
                // new File(uri) throws IllegalArgumentException when the file URI is opaque or
                // carries an authority, query or fragment; the second catch maps that case.
                return new File(uri);
            }
            // toURL throws MalformedURLException when Java has no protocol handler for the scheme,
            // for example "foo:bar".
            return uri.toURL();
        } catch (MalformedURLException mue) {
            throw new AtlasIOException(SEVERE_SESSIONIO_UNKOWNPROTOCOL, mue);
        } catch (IllegalArgumentException iae) {
            throw new AtlasIOException(SEVERE_SESSIONIO_ILLEGALURIEXCEPTION, iae);
        }
    }

    public static InputStream getInputStream(File file) throws AtlasIOException {
        // These checks run before opening so that a missing file and a directory each get their
        // own key, and the FileNotFoundException key is left for other cases such as an unreadable
        // file.
        if (!file.exists()) {
            throw new AtlasIOException(SEVERE_SESSIONIO_MISSINGFILEEXCEPTION);
        }
        if (file.isDirectory()) {
            throw new AtlasIOException(SEVERE_SESSIONIO_DIRECTORYEXCEPTION);
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException fnfe) {
            throw new AtlasIOException(SEVERE_SESSIONIO_FILEEXCEPTION, fnfe);
        }
    }

    public static InputStream getInputStream(URL url) throws AtlasIOException {
        try {
            URLConnection connection = url.openConnection();
            if (connection instanceof HttpURLConnection) {
                // getResponseCode sends the request. Other protocols skip this status check, and
                // their errors come from getInputStream.
                int responseCode = ((HttpURLConnection) connection).getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new AtlasIOException(SEVERE_SESSIONIO_HTTPNOTFOUND);
                } else if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new AtlasIOException(SEVERE_SESSIONIO_REPONSECODE);
                }
            }
            return connection.getInputStream();
        } catch (UnknownHostException uhe) {
            throw new AtlasIOException(SEVERE_SESSIONIO_HOST, uhe);
        } catch (IOException ioe) {
            throw new AtlasIOException(SEVERE_SESSIONIO_TRANSFERT, ioe);
        }
    }

    /**
     * The stream is left open.
     */
    public static Document getDocument(InputStream inputStream) throws AtlasIOException {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness keeps namespace URIs on elements and attributes, which
            // namespace-based lookups on the returned tree need.
            documentBuilderFactory.setNamespaceAware(true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            return documentBuilder.parse(inputStream);
        } catch (ParserConfigurationException pce) {
            // Parser setup errors and malformed XML share the file key, and only read errors on
            // the stream map to the transfer key.
            throw new AtlasIOException(SEVERE_SESSIONIO_FILEEXCEPTION, pce);
        } catch (SAXException saxe) {
            throw new AtlasIOException(SEVERE_SESSIONIO_FILEEXCEPTION, saxe);
        } catch (IOException ioe) {
            throw new AtlasIOException(SEVERE_SESSIONIO_TRANSFERT, ioe);
        }
    }

    /**
     * Transforms the document in place: the children of its root element are replaced by those of
     * the root element of the result, so that a reference to the root element taken before the
     * call reads the transformed content.
     */
    public static void transform(Document document, StreamSource xslt) throws AtlasIOException {
        // An empty DOMResult lets the transformer create the result node itself.
        DOMResult result = new DOMResult();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer(xslt);
            transformer.transform(new DOMSource(document), result);
        } catch (TransformerException te) {
            throw new AtlasIOException(SEVERE_SESSIONIO_FILEEXCEPTION, te);
        }
        Element rootElement = document.getDocumentElement();
        // All old children are removed first, so nothing the stylesheet did not output survives.
        // The root element's name and attributes stay as they were.
        while (rootElement.getFirstChild() != null) {
            rootElement.removeChild(rootElement.getFirstChild());
        }
        Node resultNode = result.getNode();
        // The result node is normally a Document. Otherwise its first child is taken as the result
        // root.
        Element resultRoot = (resultNode instanceof Document) ? ((Document) resultNode).getDocumentElement() : (Element) resultNode.getFirstChild();
        // When the stylesheet outputs no root element, the original root is left empty.
        if (resultRoot == null) {
            return;
        }
        for (Node child = resultRoot.getFirstChild(); child != null; child = child.getNextSibling()) {
            // importNode makes deep copies owned by this document, because nodes of the result
            // tree cannot be appended here directly. The copies keep the order the stylesheet gave
            // them.
            rootElement.appendChild(document.importNode(child, true));
        }
    }

}
