/*
 * Both importers take the language codes of their columns and the session's AtlasEditor, then
 * apply rows of strings whose first cell is the key. Each test checks the atlas afterwards: one
 * compares the whole description with the expected text changes, the other reads single libellés.
 */
package net.ixsavex.atlas.textimport;

import static net.ixsavex.atlas.session.AtlasFixture.EN;
import static net.ixsavex.atlas.session.AtlasFixture.FR;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.session.AtlasFixture;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.structure.Grille;

import org.junit.jupiter.api.Test;

/**
 * Edit > Expert > Lib import: tab-separated rows keyed by iddesc or idctxt, one column per
 * language; an empty cell removes the libellé, an unknown key is skipped.
 */
class LibImportTest {

    @Test
    void descripteurRowsSetAndRemoveLibelles() throws Exception {
        Session session = AtlasFixture.sample();
        Descripteur chat = AtlasFixture.descripteur(session.getAtlas(), "chat");
        Descripteur paris = AtlasFixture.descripteur(session.getAtlas(), "Paris");
        // The flag is cleared first, so the assertion at the end shows that the import itself
        // marked the atlas unsaved.
        session.getSessionConf().setBoolean("trans.unsaved.atlas", false);
        String before = AtlasFixture.describe(session.getAtlas());
        // Columns are FR then EN. Chat gets both libellés, Paris's empty EN cell removes "Paris
        // (en)", and key 999 matches no descripteur.
        new DescripteursLibImport(new int[]{FR, EN}, session.getAtlasEditor()).importValues(new String[][]{
            {chat.getIddesc().toString(), "matou", "cat"},
            {paris.getIddesc().toString(), "Lutèce", ""},
            {"999", "personne", "nobody"}});
        String after = AtlasFixture.describe(session.getAtlas());
        // Only these two libellé changes may appear; any trace of the 999 row would make the texts
        // differ.
        assertEquals(before.replace("libs[ fr=chat ]", "libs[ fr=matou en=cat ]").replace("libs[ fr=Paris en=Paris (en) ]", "libs[ fr=Lutèce ]"), after);
        assertTrue(session.getSessionConf().getBoolean("trans.unsaved.atlas"));
    }

    @Test
    void grilleRowsAreKeyedByIdctxt() throws Exception {
        Session session = AtlasFixture.sample();
        Grille lieux = session.getAtlas().getStructure().getGrille("lieux");
        // F1 is a famille, not a contexte of lieux, so its row is skipped rather than applied to
        // another grille.
        new GrilleLibImport(new int[]{FR}, session.getAtlasEditor()).importValues(lieux, new String[][]{{"c2", "France"}, {"f1", "pas ici"}});
        assertEquals("France", lieux.getContexteByIdctxt("c2").getLibelleString(FR, false));
        // F1 keeps its libellé from the sample.
        assertEquals("Animaux", session.getAtlas().getStructure().getGrilleDesFamilles().getContexteByIdctxt("f1").getLibelleString(FR, false));
        // C1 had no row and so still has no French libellé.
        assertNull(lieux.getContexteByIdctxt("c1").getLibelleString(FR, false));
    }

}
