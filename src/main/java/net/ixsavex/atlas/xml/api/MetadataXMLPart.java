package net.ixsavex.atlas.xml.api;

import java.io.IOException;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.metadata.AtlasMetadata;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the metadata element of an atlas, read back by MetadataDOMReader:
 * <pre>
 * &lt;metadata&gt;
 *   &lt;langs&gt;&lt;lang&gt;fr&lt;/lang&gt;&lt;lang&gt;en&lt;/lang&gt;&lt;/langs&gt;
 *   &lt;titre&gt; lib* attr* &lt;/titre&gt;
 *   attr*
 * &lt;/metadata&gt;
 * </pre>
 * The same form is written for dsmd and old crtxml output.
 */
public class MetadataXMLPart extends XMLPart {

    public MetadataXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    /**
     * The working languages are written in list order, so the default language (index 0) comes
     * first. The titre element is left out when the titre has neither libellé nor attribute.
     */
    public void addMetadata(AtlasMetadata atlasMetadata) throws IOException {
        openTag("metadata");
        IntegerList langList = atlasMetadata.getWorkingLangIntegerList();
        int langCount = langList.getIntegerCount();
        if (langCount > 0) {
            openTag("langs");
            for (int i = 0; i < langCount; i++) {
                addSimpleElement("lang", LangInteger.toString(langList.getInteger(i)));
            }
            closeTag("langs");
        }
        TermeInAtlas titre = atlasMetadata.getTitre();
        if ((titre != null) && ((titre.getLibelleCount() > 0) || (titre.getAttributeCount() > 0))) {
            openTag("titre");
            XMLUtils.addLibelleList(this, titre);
            AtlasXMLPart.addAttributes(this, titre);
            closeTag("titre");
        }
        AtlasXMLPart.addAttributes(this, atlasMetadata);
        closeTag("metadata");
    }

}
