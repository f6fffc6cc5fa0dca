/*
 * Drives the session's Navigation over the sample atlas and compares each ventilation it builds,
 * flattened to text, with an expected string. open rebuilds the sample before every test, so an
 * edit such as the famille attribute in one test does not reach the others. view parses a
 * ventilation name through the session's factory and switches root and ventilation together.
 * secteurs then renders the result recursively, and name shows descripteurs by French libellé and
 * other termes by URI. The last test instead records navigation events while a conf flag changes.
 */
package net.ixsavex.atlas.session;

import static net.ixsavex.atlas.session.AtlasFixture.descripteur;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.LiaisonList;
import net.ixsavex.atlas.ventilation.Secteur;
import net.ixsavex.atlas.ventilation.SecteurList;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.text.CleanedString;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each kind of ventilation (view type) the navigation builds for a root of the sample atlas, as
 * F3/F4 choose them: secteurs with their liaisons, empty secteurs pruned (ignore.empty.secteur).
 */
class NavigationVentilationTest {

    /**
     * Rebuilt by open before each test.
     */
    private Session session;
    private Descripteur chat;
    private Contexte c1;

    @BeforeEach
    void open() throws Exception {
        session = AtlasFixture.sample();
        chat = descripteur(session.getAtlas(), "chat");
        // c1 is looked up by idctxt inside the grille named "lieux".
        c1 = session.getAtlas().getStructure().getGrille("lieux").getContexteByIdctxt("c1");
    }

    /** Names a ventilation as the conf stores it and lets the navigation build it. */
    private String view(TermeInAtlas root, String ventilationName) {
        Navigation navigation = session.getNavigation();
        navigation.changeVentilationRootAndName(root, session.getVentilationFactory().parseString(ventilationName, session.getAtlas()));
        // Only the current ventilation's secteurs are read; the change call is what makes the
        // navigation build it.
        return secteurs(navigation.getCurrentVentilation().getFirstLevelSecteurList());
    }

    private static String secteurs(SecteurList list) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < list.getSecteurCount(); i++) {
            Secteur secteur = list.getSecteur(i);
            // Each secteur is written as name[liaisons]; siblings are separated by a single space,
            // with none before the first.
            buf.append(i == 0 ? "" : " ").append(name(secteur.getSecteurTermeInAtlas())).append('[');
            LiaisonList liaisons = secteur.getLiaisonList();
            for (int j = 0; j < liaisons.getLiaisonCount(); j++) {
                buf.append(j == 0 ? "" : " ").append(name(liaisons.getLiaison(j).getTermeInAtlas()));
            }
            buf.append(']');
            // Parentheses appear only when a secteur has children, so a leaf shows just name[...].
            if (secteur.getChildren().getSecteurCount() > 0) {
                buf.append('(').append(secteurs(secteur.getChildren())).append(')');
            }
        }
        return buf.toString();
    }

    private static String name(TermeInAtlas terme) {
        // Descripteurs print as their French libellé, for example "Paris"; grilles and contextes
        // print as URIs such as "contexte:lieux/c1".
        return (terme instanceof Descripteur) ? terme.getLibelleString(AtlasFixture.FR, false) : AtlasURI.toURIString(terme);
    }

    @Test
    void completeSortsLinkedTermesByTheContexteOfTheirLien() {
        // From chat, Paris (linked in c2) is nested under grille lieux and c1, which are kept
        // though their own lists are empty; chien, linked through the horsgrille lien, lands in
        // special:horsgrille.
        assertEquals("grille:lieux[](contexte:lieux/c1[](contexte:lieux/c2[Paris])) special:horsgrille[chien]", view(chat, "ventilation:complete"));
    }

    @Test
    void byFamilleSortsLinkedDescripteursByFamille() {
        // chien sits in famille f1 and Paris in sansfamille, so each gets its famille's secteur.
        assertEquals("famille:f1[chien] special:sansfamille[Paris]", view(chat, "ventilation:byfamille"));
    }

    @Test
    void naturelleIsTheOneNamedByTheFamille() {
        Contexte f1 = chat.getFamille();
        // Once f1 names byfamille as its ventilation naturelle, the naturelle view of chat gives
        // exactly the byfamille result.
        session.getAtlasEditor().putAttribute(f1, AttributeBuilder.toAttribute(AtlasAttributes.VENTILATIONNATURELLE_KEY, CleanedString.newInstance("ventilation:byfamille")));
        assertEquals("famille:f1[chien] special:sansfamille[Paris]", view(chat, "ventilation:naturelle"));
    }

    @Test
    void grilleKeepsOnlyItsOwnContextes() {
        // Compared with the complete view, the special:horsgrille secteur and the grille secteur
        // itself are gone.
        assertEquals("contexte:lieux/c1[](contexte:lieux/c2[Paris])", view(chat, "ventilation:grille:lieux"));
    }

    @Test
    void contexteRootShowsItsLienStructurel() {
        Descripteur chien = descripteur(session.getAtlas(), "chien");
        // chien is carried by the structural lien c1-c2, so secteur c1 lists c2, and its child
        // secteur c2 lists c1.
        assertEquals("contexte:lieux/c1[contexte:lieux/c2](contexte:lieux/c2[contexte:lieux/c1])", view(chien, "ventilation:contexte:lieux/c1"));
    }

    @Test
    void familleHasOneSecteurPerDescripteur() {
        // With c1 as root, f1 gets one secteur per descripteur: chat reaches Paris through the
        // symmetric lien, and chien reaches c2 through the structural lien.
        assertEquals("chat[Paris] chien[contexte:lieux/c2]", view(c1, "ventilation:famille:f1"));
    }

    @Test
    void transversaliteTurnedOnAloneReachesTheListeners() {
        Navigation navigation = session.getNavigation();
        List<Integer> masks = new ArrayList<Integer>();
        // Records the mask of every navigation event in the order the events arrive.
        navigation.addNavigationListener(event -> masks.add(event.getNavigationEventMask()));
        session.getSessionConf().setBoolean("extension.transversalite", true);
        assertNotNull(navigation.getCurrentTransversalite());
        // Exactly one event, whose mask combines both flags.
        assertEquals(List.of(NavigationEvent.TRANSVERSALITE_CHANGED | NavigationEvent.SESSIONCONF_CHANGED), masks);
    }

}
