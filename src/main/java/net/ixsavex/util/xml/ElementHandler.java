package net.ixsavex.util.xml;

import org.w3c.dom.Element;

/**
 * Receives the child elements of a DOM element, one call per child, from
 * DOMReader.readChildren.
 */
public interface ElementHandler {

    public void readElement(Element element);

}
