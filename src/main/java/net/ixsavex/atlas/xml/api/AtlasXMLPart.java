/*
 * Writes an Atlas as an "atlas" XML element by chaining section writers on the same XMLWriter:
 * metadata and structure always, then descripteurs and liens unless the filter asks for the
 * structure only. The oldCrtxml flag is forwarded to the structure, descripteurs and liens writers
 * but not to the metadata writer. The static addAttributes helper is shared with other writers to
 * serialise an AttributeHolder.
 */
package net.ixsavex.atlas.xml.api;

import java.io.IOException;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasFilter;
import net.ixsavex.atlas.TermeSpaceManager;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeHolder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class AtlasXMLPart extends XMLPart {

    private TermeSpaceManager termeSpaceManager;
    private AtlasFilter atlasFilter;
    /**
     * Read only inside addAtlas, so setOldCrtxml must be called before addAtlas to have any
     * effect.
     */
    private boolean oldCrtxml = false;

    public AtlasXMLPart(XMLWriter xmlWriter, TermeSpaceManager termeSpaceManager, AtlasFilter atlasFilter) {
        super(xmlWriter);
        this.termeSpaceManager = termeSpaceManager;
        this.atlasFilter = atlasFilter;
    }

    public void addAtlas(Atlas atlas) throws IOException {
        openTag("atlas");
        MetadataXMLPart metadataXMLPart = new MetadataXMLPart(getXMLWriter());
        metadataXMLPart.addMetadata(atlas.getAtlasMetadata());
        StructureXMLPart structureXMLPart = new StructureXMLPart(getXMLWriter(), atlasFilter.getStructureFilter());
        structureXMLPart.setOldCrtxml(oldCrtxml);
        structureXMLPart.addStructure(atlas.getStructure());
        // With onlyStructure, the output holds only metadata and structure, so termeSpaceManager
        // and the descripteurs filter are unused.
        if (!atlasFilter.onlyStructure()) {
            DescripteursXMLPart descripteursXMLPart = new DescripteursXMLPart(getXMLWriter(), termeSpaceManager, atlasFilter.getDescripteursFilter());
            descripteursXMLPart.setOldCrtxml(oldCrtxml);
            descripteursXMLPart.addDescripteurs(atlas.getDescripteurs());
            LiensXMLPart liensXMLPart = new LiensXMLPart(getXMLWriter(), termeSpaceManager);
            liensXMLPart.setOldCrtxml(oldCrtxml);
            liensXMLPart.addLiens(atlas.getLiens());
        }
        closeTag("atlas");
    }

    public void setOldCrtxml(boolean oldCrtxml) {
        this.oldCrtxml = oldCrtxml;
    }

    /**
     * Visits attributes by index from 0 to getAttributeCount() - 1, keeping the holder's order; a
     * holder with zero attributes writes nothing.
     */
    public static void addAttributes(XMLWriter xw, AttributeHolder attributeHolder) throws IOException {
        int ac = attributeHolder.getAttributeCount();
        for (int i = 0; i < ac; i++) {
            addAttribute(xw, attributeHolder.getAttributeByIndex(i));
        }
    }

    private static void addAttribute(XMLWriter xw, Attribute attribute) throws IOException {
        AttributeKey attributeKey = attribute.getAttributeKey();
        String ns = attributeKey.getNameSpace();
        // Attributes in the "_transient" namespace are not written at all, not even an empty attr
        // element.
        if (ns.equals("_transient")) {
            return;
        }
        // Output shape is an attr element with ns and key attributes holding one val child per
        // value, in value order.
        xw.startOpenTag("attr");
        xw.addAttribute("ns", ns);
        xw.addAttribute("key", attributeKey.getLocalKey());
        xw.endOpenTag();
        int vc = attribute.getValueCount();
        for (int i = 0; i < vc; i++) {
            xw.addSimpleElement("val", attribute.getValue(i));
        }
        xw.closeTag("attr");
    }

}
