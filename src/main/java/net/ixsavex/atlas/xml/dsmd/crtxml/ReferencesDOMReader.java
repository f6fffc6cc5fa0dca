/*
 * Reads the child elements of a DOM element and, for each link element whose iddesc attribute
 * names an existing descripteur, stores its href as that descripteur's URL attribute through the
 * atlas editor. Other child nodes are ignored, as are links whose iddesc is empty or matches no
 * descripteur. The atlas is taken from the editor once, at construction, and is used only to look
 * up descripteurs.
 */
package net.ixsavex.atlas.xml.dsmd.crtxml;

import java.net.MalformedURLException;
import java.net.URL;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.text.CleanedString;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReferencesDOMReader {
    
    private AtlasEditor atlasEditor;
    private Atlas atlas;
    
    public ReferencesDOMReader(AtlasEditor atlasEditor) {
        this.atlasEditor = atlasEditor;
        this.atlas = atlasEditor.getAtlas();
    }
    
    /**
     * Only direct children are scanned, so link elements nested deeper in the tree are never
     * visited.
     */
    public void read(Element parentElement) {
        NodeList nodeList = parentElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getTagName().equals("link")) {
                    readLink(element);
                }
            }
        }
    }
    
    private void readLink(Element element) {
        Descripteur descripteur = null;
        String iddescStr = element.getAttribute("iddesc");
        // A missing or empty iddesc leaves descripteur null, so the whole link is skipped without
        // parsing anything.
        if (iddescStr.length() > 0) {
            Iddesc iddesc = Iddesc.parse(iddescStr);
            descripteur = atlas.getDescripteurs().getDescripteurByIddesc(iddesc);
        }
        if (descripteur != null) {
            CleanedString href = CleanedString.newInstance(element.getAttribute("href"));
            // A null result from CleanedString.newInstance means there is no usable href, and
            // nothing is stored for this link.
            if (href != null) {
                try {
                    // only well-formed URLs are stored
                    new URL(href.toString());
                    // The write goes through the editor rather than the descripteur, so the editor
                    // decides whether the attribute is stored and who is told about it.
                    atlasEditor.putAttribute(descripteur, AttributeBuilder.toAttribute(AtlasAttributes.URL_KEY, href));
                } catch (MalformedURLException imf) {

                }
            }
        }

    }
    
    
}
