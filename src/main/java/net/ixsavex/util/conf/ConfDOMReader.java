package net.ixsavex.util.conf;

import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads into a Conf the conf element written by ConfXMLPart. Parameters absent from the element
 * keep their current value.
 */
public class ConfDOMReader {

    private final Conf conf;
    private final ConfDOMErrorHandler errorHandler;

    public ConfDOMReader(Conf conf, ConfDOMErrorHandler errorHandler) {
        this.conf = conf;
        this.errorHandler = errorHandler;
    }

    /**
     * Each param child sets the parameter named by its name attribute from its value attribute,
     * through Conf.set, so a change sends its ConfEvent. An obsolete name is skipped silently and
     * an old name is replaced by its alias. Problems go to the error handler and the child is
     * skipped. A missing value attribute reads as the empty string.
     */
    public void readConf(Element confElement) {
        DOMReader.readChildren(confElement, new ParamHandler());
    }


    private class ParamHandler implements ElementHandler {

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (!tagName.equals("param")) {
                errorHandler.unknownTagWarning(tagName);
                return;
            }
            String paramName = element.getAttribute("name").trim();
            if (paramName.length() == 0) {
                errorHandler.missingParamNameAttributeError();
                return;
            }
            if (conf.isObsolete(paramName)) {
                return;
            }
            String alias = conf.getAlias(paramName);
            if (alias != null) {
                paramName = alias;
            }
            if (!conf.containsParam(paramName)) {
                errorHandler.unknownKeyWarning(paramName);
                return;
            }
            String value = element.getAttribute("value");
            if (!conf.set(paramName, value)) {
                errorHandler.badValueError(paramName, value);
            }
        }

    }

}
