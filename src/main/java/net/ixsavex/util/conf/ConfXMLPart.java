package net.ixsavex.util.conf;

import java.io.IOException;

import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes a Conf as a conf element that ConfDOMReader reads back:
 * <pre>
 * &lt;conf&gt;
 *   &lt;param name="skin.linelength" value="21"/&gt;
 *   ...
 * &lt;/conf&gt;
 * </pre>
 */
public class ConfXMLPart extends XMLPart {

    public ConfXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    /**
     * One param element per non-transient parameter, in declaration order, its value attribute
     * holding the string form of Conf.getStringValue.
     */
    public void addConf(Conf conf) throws IOException {
        openTag("conf");
        String[] paramNames = conf.getParamNames();
        for (String paramName : paramNames) {
            if (conf.isTransient(paramName)) {
                continue;
            }
            startOpenTag("param");
            addAttribute("name", paramName);
            addAttribute("value", conf.getStringValue(paramName));
            closeEmptyTag();
        }
        closeTag("conf");
    }

}
