/*
 * Each test builds a session through AtlasFixture, either a new one or the shared sample, and
 * changes it only through SessionUtils and the session's editors. It then checks the result
 * against AtlasFixture.describe, lien counts or the atlas objects themselves. Refusal tests also
 * check that the atlas is left as it was, so a refused edit must not leave a partial change
 * behind.
 */
package net.ixsavex.atlas.session;

import static net.ixsavex.atlas.session.AtlasFixture.descripteur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.liens.LienExistantException;
import net.ixsavex.atlas.liens.LienSurLuiMemeException;
import net.ixsavex.atlas.liens.LiensEditor;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.atlas.structure.StructureUtils;
import net.ixsavex.atlas.structure.UnremovableContexteException;

import org.junit.jupiter.api.Test;

/**
 * Editing an atlas the way the program's dialogs do: through SessionUtils and the editors of a
 * session opened on SessionIO.newSessionSource (File > New).
 */
class SessionEditingTest {

    @Test
    void newAtlasIsEmptyAndSaved() {
        // A new atlas has no grille of its own; the only content beyond the empty titre and
        // metadata is the grille des familles.
        Session session = AtlasFixture.open(SessionIO.newSessionSource());
        // The grille des familles carries the default libellés of AtlasL10n from the start.
        assertEquals("titre libs[ ] attrs[ ]\nmetadata attrs[ ]\nspecial:familles libs[ en=Families fr=Familles ] attrs[ ]\n", AtlasFixture.describe(session.getAtlas()));
        // A new session counts as saved, so the unsaved flag starts false.
        assertFalse(session.getSessionConf().getBoolean("trans.unsaved.atlas"));
    }

    @Test
    void sampleHoldsWhatTheEditorsMade() throws Exception {
        Session session = AtlasFixture.sample();
        Atlas atlas = session.getAtlas();
        // Iddesc values are read from the atlas rather than written out, because the fixture
        // assigns them and the expected text has to follow whatever it gave.
        String chat = "descripteur:" + descripteur(atlas, "chat").getIddesc();
        String chien = "descripteur:" + descripteur(atlas, "chien").getIddesc();
        String paris = "descripteur:" + descripteur(atlas, "Paris").getIddesc();
        // From this text, chat has two liens (lh and lsm), chien has two (lh and lst) and Paris
        // has one (lsm); the other tests rely on these counts.
        String expected = "titre libs[ fr=Atlas d'essai ] attrs[ ]\n"
                + "metadata attrs[ test:note=métadonnée ]\n"
                + "grille:lieux libs[ ] attrs[ ]\n"
                + "  contexte:lieux/c1 parent=- active=true libs[ ] attrs[ ]\n"
                + "  contexte:lieux/c2 parent=c1 active=true libs[ ] attrs[ ]\n"
                + "special:familles libs[ en=Families fr=Familles ] attrs[ ]\n"
                + "  famille:f1 parent=- active=true libs[ fr=Animaux ] attrs[ atlas:color=#FF0000 ]\n"
                + chat + " in famille:f1 libs[ fr=chat ] attrs[ ]\n"
                + chien + " in famille:f1 libs[ fr=chien ] attrs[ ]\n"
                + paris + " in special:sansfamille libs[ fr=Paris en=Paris (en) ] attrs[ atlas:poids=5 test:note=un|deux ]\n"
                + "lh " + chat + " > " + chien + " in special:horsgrille\n"
                + "lsm " + chat + "@contexte:lieux/c1 = " + paris + "@contexte:lieux/c2\n"
                + "lst contexte:lieux/c1 - contexte:lieux/c2 : " + chien + "\n";
        assertEquals(expected, AtlasFixture.describe(atlas));
        // The sample was built by editing, so the session must be marked unsaved.
        assertTrue(session.getSessionConf().getBoolean("trans.unsaved.atlas"));
    }

    @Test
    void onlyAnUnlinkedDescripteurIsRemoved() throws Exception {
        Session session = AtlasFixture.sample();
        Descripteur chien = descripteur(session.getAtlas(), "chien");
        // Chien's two liens are the lh from chat and the lst between c1 and c2, so removal is
        // refused and returns false.
        assertEquals(2, SessionUtils.getLienCount(session, chien.getCode()));
        assertFalse(SessionUtils.removeDescripteur(session, chien.getCode()));
        // A descripteur created just now has no lien, so removing it returns true and the lookup
        // by libellé then finds nothing.
        Descripteur loup = SessionUtils.createDescripteur(session, "loup");
        assertTrue(SessionUtils.removeDescripteur(session, loup.getCode()));
        assertNull(descripteur(session.getAtlas(), "loup"));
        // assertSame shows that the refused removal left the very same chien object in place, not
        // a rebuilt one.
        assertSame(chien, descripteur(session.getAtlas(), "chien"));
    }

    @Test
    void mergeMovesEveryLienToTheKeptDescripteur() throws Exception {
        Session session = AtlasFixture.sample();
        Atlas atlas = session.getAtlas();
        Descripteur chat = descripteur(atlas, "chat");
        Descripteur paris = descripteur(atlas, "Paris");
        Descripteur chien = descripteur(atlas, "chien");
        Descripteur toutou = SessionUtils.createDescripteur(session, "toutou");
        // Chien's code is merged into toutou, the kept descripteur; chien disappears and its lh
        // and lst now name toutou.
        SessionUtils.mergeDescripteurs(session, toutou.getCode(), new int[]{chien.getCode()});
        assertNull(descripteur(atlas, "chien"));
        String description = AtlasFixture.describe(atlas);
        String t = "descripteur:" + toutou.getIddesc();
        assertTrue(description.contains("lh descripteur:" + chat.getIddesc() + " > " + t + " in special:horsgrille\n"), description);
        assertTrue(description.contains("lst contexte:lieux/c1 - contexte:lieux/c2 : " + t + "\n"), description);
        // Toutou gets chien's two liens; Paris keeps its single lsm, which never involved chien.
        assertEquals(2, SessionUtils.getLienCount(session, toutou.getCode()));
        assertEquals(1, SessionUtils.getLienCount(session, paris.getCode()));
    }

    @Test
    void descripteursMoveToAnotherFamille() throws Exception {
        Session session = AtlasFixture.sample();
        Atlas atlas = session.getAtlas();
        Descripteur paris = descripteur(atlas, "Paris");
        Contexte f1 = atlas.getStructure().getGrilleDesFamilles().getContexteByIdctxt("f1");
        // Paris starts in special:sansfamille; afterwards f1 holds chat, chien and Paris, hence
        // the count of 3.
        SessionUtils.setFamille(session, new int[]{paris.getCode()}, f1.getCode());
        assertSame(f1, paris.getFamille());
        assertEquals(3, atlas.getDescripteurs().getInFamilleDescripteurList(f1).getDescripteurCount());
    }

    @Test
    void aLienFromADescripteurToItselfIsRefused() throws Exception {
        Session session = AtlasFixture.sample();
        Atlas atlas = session.getAtlas();
        Descripteur chat = descripteur(atlas, "chat");
        Contexte horsgrille = StructureUtils.getHorsgrilleContexte(atlas.getStructure());
        LiensEditor liensEditor = session.getAtlasEditor().getLiensEditor();
        // The check happens in LiensEditor itself, and SessionUtils on the next line reaches the
        // same refusal for a lien symétrique.
        assertThrows(LienSurLuiMemeException.class, () -> liensEditor.createLienHierarchique(chat, chat, horsgrille, -1));
        assertThrows(LienSurLuiMemeException.class, () -> SessionUtils.createLienSymetrique(session, chat.getCode(), horsgrille.getCode(), chat.getCode(), horsgrille.getCode()));
        // Chat still has only its two original liens, so neither refused call added anything.
        assertEquals(2, SessionUtils.getLienCount(session, chat.getCode()));
    }

    @Test
    void aLienMadeTwiceIsRefused() throws Exception {
        Session session = AtlasFixture.sample();
        Atlas atlas = session.getAtlas();
        int chat = descripteur(atlas, "chat").getCode();
        int chien = descripteur(atlas, "chien").getCode();
        int paris = descripteur(atlas, "Paris").getCode();
        Grille lieux = atlas.getStructure().getGrille("lieux");
        int c1 = lieux.getContexteByIdctxt("c1").getCode();
        int c2 = lieux.getContexteByIdctxt("c2").getCode();
        int horsgrille = StructureUtils.getHorsgrilleContexte(atlas.getStructure()).getCode();
        String before = AtlasFixture.describe(atlas);
        assertThrows(LienExistantException.class, () -> SessionUtils.createLienHierarchique(session, chat, chien, horsgrille));
        // The existing lsm joins chat at c1 to Paris at c2; this one uses horsgrille for both
        // sides and swaps their order, yet it is still refused as existing.
        assertThrows(LienExistantException.class, () -> SessionUtils.createLienSymetrique(session, paris, horsgrille, chat, horsgrille));
        assertThrows(LienExistantException.class, () -> SessionUtils.createLienStructurel(session, c1, c2, chien));
        // The describe output must be identical, so none of the three refused calls changed the
        // atlas.
        assertEquals(before, AtlasFixture.describe(atlas));
    }

    @Test
    void aContexteWithChildrenCannotBeRemoved() throws Exception {
        Session session = AtlasFixture.sample();
        Grille lieux = session.getAtlas().getStructure().getGrille("lieux");
        GrilleEditor grilleEditor = session.getAtlasEditor().getStructureEditor().getGrilleEditor(lieux);
        Contexte c1 = lieux.getContexteByIdctxt("c1");
        // C1 is the parent of c2, so the grille editor refuses to remove it.
        assertThrows(UnremovableContexteException.class, () -> grilleEditor.removeContexte(c1));
        assertSame(c1, lieux.getContexteByIdctxt("c1"));
        // C1 is still the only first-level contexte of lieux, so no part of the removal happened.
        assertEquals(1, lieux.getFirstLevelContexteList().getContexteCount());
    }

}
