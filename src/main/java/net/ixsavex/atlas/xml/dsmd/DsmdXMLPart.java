/*
 * Writes a dsmd root element carrying DSMD_VERSION, then the session conf and the atlas. Both are
 * written through the same XMLWriter, so they nest inside the root before it is closed. The term
 * space manager and atlas filter are passed unchanged to AtlasXMLPart, and old crtxml mode is not
 * set on it.
 */
package net.ixsavex.atlas.xml.dsmd;

import java.io.IOException;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.AtlasFilter;
import net.ixsavex.atlas.TermeSpaceManager;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.xml.api.AtlasXMLPart;
import net.ixsavex.util.conf.ConfXMLPart;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class DsmdXMLPart extends XMLPart implements DsmdConstants {

    private TermeSpaceManager termeSpaceManager;
    private AtlasFilter atlasFilter;

    public DsmdXMLPart(XMLWriter xmlWriter, TermeSpaceManager termeSpaceManager, AtlasFilter atlasFilter) {
        super(xmlWriter);
        this.termeSpaceManager = termeSpaceManager;
        this.atlasFilter = atlasFilter;
    }

    public void addDsmd(SessionConf sessionConf, Atlas atlas) throws IOException {
        startOpenTag("dsmd");
        addAttribute("version", DSMD_VERSION);
        endOpenTag();


        ConfXMLPart confXMLPart = new ConfXMLPart(getXMLWriter());
        confXMLPart.addConf(sessionConf);


        AtlasXMLPart atlasXMLPart = new AtlasXMLPart(getXMLWriter(), termeSpaceManager, atlasFilter);
        atlasXMLPart.addAtlas(atlas);

        closeTag("dsmd");
    }

}
