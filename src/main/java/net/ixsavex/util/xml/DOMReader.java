package net.ixsavex.util.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Walks DOM trees for the readers built on ElementHandler.
 */
public class DOMReader {

    private DOMReader() {
    }

    /**
     * Calls elementHandler.readElement for each direct child element of parent, in document order.
     * Text, comments and other non-element nodes are skipped; deeper descendants are left to the
     * handler.
     */
    public static void readChildren(Element parent, ElementHandler elementHandler) {
        Node node = parent.getFirstChild();
        while (node != null) {
            // The next sibling is taken before the call, so a handler may detach the child it gets.
            Node next = node.getNextSibling();
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elementHandler.readElement((Element) node);
            }
            node = next;
        }
    }

}
