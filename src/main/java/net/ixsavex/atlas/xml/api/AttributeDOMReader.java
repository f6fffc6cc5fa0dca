/*
 * Reads one "attr" element into an Attribute and stores it on a given AttributeHolder through the
 * AtlasEditor. The key comes from the "key" and "ns" attributes, and each "val" child adds one
 * value to an AttributeBuilder held by the inner handler. The attribute is stored only after all
 * children are read and only if the builder produces a non-null result.
 */
package net.ixsavex.atlas.xml.api;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;

public class AttributeDOMReader {

    private AtlasEditor atlasEditor;
    private AtlasDOMErrorHandler errorHandler;

    public AttributeDOMReader(AtlasEditor atlasEditor, AtlasDOMErrorHandler errorHandler) {
        this.atlasEditor = atlasEditor;
        this.errorHandler = errorHandler;
    }

    public void readAttrElement(Element attrElement, AttributeHolder attributeHolder, String xPath) {
        // A blank key, including one made only of spaces since it is trimmed, stops reading here:
        // the children are ignored and nothing is stored.
        String keyName = attrElement.getAttribute("key").trim();
        if (keyName.length() == 0) {
            errorHandler.missingAttributeError("key", xPath + "/attr");
            return;
        }
        // ns is trimmed and passed as it is, with no check that it is present.
        String ns = attrElement.getAttribute("ns").trim();
        AttributeKey attributeKey = AtlasAttributes.toAttributeKey(ns, keyName);
        AttributeHandler attributeHandler = new AttributeHandler(attributeKey, xPath);
        DOMReader.readChildren(attrElement, attributeHandler);
        // A null result from the builder is not stored; no error is reported for it.
        Attribute attribute = attributeHandler.toAttribute();
        if (attribute != null) {
            atlasEditor.putAttribute(attributeHolder, attribute);
        }
    }


    private class AttributeHandler implements ElementHandler {

        private AttributeBuilder attributeBuilder;
        private String xPath;

        public AttributeHandler(AttributeKey attributeKey, String xPath) {
            attributeBuilder = new AttributeBuilder(attributeKey);
            this.xPath = xPath;
        }

        public Attribute toAttribute() {
            return attributeBuilder.toAttribute();
        }

        @Override
        public void readElement(Element element) {
            String tag = element.getTagName();
            if (tag.equals("val")) {
                CleanedString value = XMLUtils.toCleanedString(element);
                // A null cleaned string is reported as an empty element and adds no value; the
                // other val elements are still read.
                if (value != null) {
                    attributeBuilder.addValue(value);
                } else {
                    errorHandler.emptyElementError(xPath + "/val");
                }
            } else {
                // Unknown children are warned with the attr element's parent path, not the attr
                // path itself.
                errorHandler.unknownTagWarning(tag, xPath);
            }
        }

    }

}
