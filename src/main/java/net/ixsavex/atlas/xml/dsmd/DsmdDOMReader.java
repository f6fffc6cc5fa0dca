/*
 * Reads a dsmd or old carto root element into a SessionSource. It checks the version attribute,
 * then hands each child element to DsmdHandler: conf goes to ConfDOMReader with the session conf,
 * atlas goes to AtlasDOMReader with the atlas editor, and anything else is reported to the error
 * handler. In old crtxml mode the version check is skipped, and a references element is held back
 * and read by endInit only after every other child has been handled. Every error path is built
 * from rootPath.
 */
package net.ixsavex.atlas.xml.dsmd;

import net.ixsavex.atlas.session.SessionSource;
import net.ixsavex.atlas.xml.api.AtlasDOMReader;
import net.ixsavex.atlas.xml.dsmd.crtxml.ReferencesDOMReader;
import net.ixsavex.util.conf.ConfDOMErrorHandler;
import net.ixsavex.util.conf.ConfDOMReader;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

public class DsmdDOMReader implements DsmdConstants {

    private DsmdDOMErrorHandler errorHandler;
    private String rootPath = "/dsmd";
    private SessionSource sessionSource;
    /**
     * Set through setOldCrtxml before readDsmd; it decides both whether the version is checked and
     * whether a references element is accepted.
     */
    private boolean oldCrtxml = false;

    public DsmdDOMReader(SessionSource sessionSource, DsmdDOMErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        this.sessionSource = sessionSource;
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }


    public void readDsmd(Element dsmdElement) {
        if (!oldCrtxml) {
            String version = dsmdElement.getAttribute("version");
            if (version.length() == 0) {
                errorHandler.missingAttributeError("version", rootPath);
            } else if (version.compareTo(DSMD_VERSION) > 0) {
                errorHandler.upperVersionWarning(version);
            }
        }
        DsmdHandler dsmdHandler = new DsmdHandler();
        DOMReader.readChildren(dsmdElement, dsmdHandler);
        dsmdHandler.endInit();
    }


    private class DsmdConfErrorHandler implements ConfDOMErrorHandler {

        String xpath;

        DsmdConfErrorHandler() {
            xpath = rootPath + "/conf";
        }

        /**
         * L'élément n'est pas reconnu.
         */
        public void unknownTagWarning(String tagName) {
            errorHandler.unknownTagWarning(tagName, xpath);
        }

        /**
         * L'élément ne possède pas d'attribut name
         */
        public void missingParamNameAttributeError() {
            errorHandler.missingAttributeError("name", xpath + "/param");
        }

        /**
         * L'attribut name a une valeur inconnue
         */
        public void unknownKeyWarning(String key) {
            errorHandler.wrongAttributeError("name", key, "unknownKey", xpath + "/param");
        }

        public void badValueError(String key, String value) {
            errorHandler.wrongAttributeError("value", value, "badValue", xpath + "/param[@name='" + key + "']");
        }

    }


    private class DsmdHandler implements ElementHandler {

        private Element refElement;

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("conf")) {
                DsmdConfErrorHandler confErrorHandler = new DsmdConfErrorHandler();
                ConfDOMReader confDOMReader = new ConfDOMReader(sessionSource.getSessionConf(), confErrorHandler);
                confDOMReader.readConf(element);
            } else if (tagName.equals("atlas")) {
                AtlasDOMReader atlasDOMReader = new AtlasDOMReader(sessionSource.getAtlasEditor(), errorHandler);
                String atlasPath = rootPath + "/atlas";
                atlasDOMReader.readAtlasElement(element, atlasPath);
            } else if (tagName.equals("references")) {
                if (oldCrtxml) {
                    // If several references elements appear, each one replaces the previous, so
                    // only the last is read by endInit.
                    refElement = element;
                } else {
                    errorHandler.unknownTagWarning(tagName, rootPath);
                }
            } else {
                errorHandler.unknownTagWarning(tagName, rootPath);
            }
        }

        private void endInit() {
            if (refElement != null) {
                ReferencesDOMReader referencesDOMReader = new ReferencesDOMReader(sessionSource.getAtlasEditor());
                referencesDOMReader.read(refElement);
            }
        }

    }

}
