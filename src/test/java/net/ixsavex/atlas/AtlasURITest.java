/*
 * Checks that AtlasURI turns termes into URI strings and token arrays, and that parsing a string
 * gives back the very same object, using an atlas built directly through AtlasEditor with awkward
 * grille and contexte names. The first test walks termes of many kinds: grilles, nested contextes,
 * a famille, a descripteur, the special contextes and the title. For each one it checks identity
 * after parsing, that CleanedString leaves the string unchanged, and that no token holds a slash,
 * a colon or a leading dot. The second test fixes the string used for null and the null result for
 * names that match nothing.
 */
package net.ixsavex.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.util.text.CleanedString;

import org.junit.jupiter.api.Test;

/**
 * The URI strings a session stores (home.ventilationroot, ventilation attribute values, SVG
 * terme-uri) must name the same terme when read back, for every kind of terme of a real atlas.
 */
class AtlasURITest {

    @Test
    void everyKindOfTermeRoundTrips() throws Exception {
        // The atlas comes straight from the implementation factory, with no Session or SessionConf
        // around it.
        AtlasEditor atlasEditor = new net.ixsavex.atlasimpl.AtlasFactory().newAtlasEditor();
        Atlas atlas = atlasEditor.getAtlas();
        Structure structure = atlas.getStructure();
        // A grille name with a slash and spaces, and a nested contexte.
        GrilleEditor grilleEditor = atlasEditor.getStructureEditor().createGrille("Lieux / pays  du monde");
        // The code "12" is all digits and "a:b" holds a colon; the token check below proves the
        // colon does not reach any token.
        Contexte contexte = grilleEditor.createContexte("12");
        Contexte child = grilleEditor.createContexte("a:b");
        grilleEditor.setParent(child, contexte);
        GrilleEditor famillesEditor = atlasEditor.getStructureEditor().getGrilleEditor(structure.getGrilleDesFamilles());
        // A famille code beginning with a dot; no token may start with '.', and the export test in
        // this document joins tokens into a directory path.
        Contexte famille = famillesEditor.createContexte(".f1");
        TermeInAtlas descripteur = atlasEditor.getDescripteursEditor().createDescripteur("d", -2);
        TermeInAtlas[] termes = {grilleEditor.getGrille(), contexte, child, famille, descripteur, structure.getGrilleDesFamilles(),
            StructureUtils.getHorsgrilleContexte(structure), StructureUtils.getSansfamilleContexte(structure), atlas.getAtlasMetadata().getTitre()};
        for (TermeInAtlas terme : termes) {
            String uri = AtlasURI.toURIString(terme);
            // assertSame, not assertEquals: parsing must return the atlas's own instance. The URI
            // is the failure message.
            assertSame(terme, AtlasURI.parseURI(atlas, uri), uri);
            // Attribute values are cleaned before they are stored; the URI must survive that.
            assertEquals(uri, CleanedString.newInstance(uri).toString());
            for (String token : AtlasURI.toURITokens(terme)) {
                assertTrue(token.indexOf('/') == -1 && token.indexOf(':') == -1 && !token.startsWith("."), token);
            }
        }
        // The contexte nested one level below a first-level contexte gives exactly three tokens,
        // which fixes how nesting appears in the token form.
        assertEquals(3, AtlasURI.toURITokens(child).length);
    }

    @Test
    void nullAndUnknownTermes() {
        Atlas atlas = new net.ixsavex.atlasimpl.AtlasFactory().newAtlasEditor().getAtlas();
        // A null terme has a URI of its own, and it parses back to null, so an absent root
        // survives storage.
        assertEquals("special:null", AtlasURI.toURIString(null));
        assertNull(AtlasURI.parseURI(atlas, "special:null"));
        // Names that match nothing, including a bare word with no prefix, give null rather than an
        // exception.
        assertNull(AtlasURI.parseURI(atlas, "grille:nowhere"));
        assertNull(AtlasURI.parseURI(atlas, "contexte:nowhere"));
        assertNull(AtlasURI.parseURI(atlas, "naturelle"));
    }

}
