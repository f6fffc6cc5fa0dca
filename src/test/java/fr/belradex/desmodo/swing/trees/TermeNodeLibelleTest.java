/*
 * Exercises TermeNode's libellé bookkeeping without a session: a node is built from a language, a
 * text and a short value, edited with setLibelle, and its changes read back as a
 * ChangeLibelleHolder. The libelle helper builds the Libelle handed to setLibelle through
 * ChangeLibelleHolderBuilder.putLibelle. The tests cover a blank starting text, the cleaning of
 * spaces, how a put and a removal for the same language cancel each other, and that a holder taken
 * earlier does not change with later edits.
 */
package fr.belradex.desmodo.swing.trees;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.Libelle;

import org.junit.jupiter.api.Test;

/**
 * Libellé edits collected by a TermeNode: a blank libellé is a removal, and for one language the
 * last put or removal wins.
 */
class TermeNodeLibelleTest {

    /**
     * Used only as two distinct language keys.
     */
    private static final int FR = -1927282688;
    private static final int UND = -1428029440;

    private static Libelle libelle(int lang, String text) {
        return new ChangeLibelleHolderBuilder().putLibelle(lang, text);
    }

    @Test
    void blankNewNodeShowsQuestionMarkAndRemovesTheLanguage() {
        // Whitespace-only text: the node shows "?" and the holder has no libellé but one removal,
        // for FR.
        TermeNode node = new TermeNode(FR, "  \n ", (short) 4);
        assertEquals("?", node.toString());
        ChangeLibelleHolder holder = node.toChangeLibelleHolder();
        assertEquals(0, holder.getLibelleCount());
        assertEquals(1, holder.getRemovedLangCount());
        assertEquals(FR, holder.getRemovedLangInteger(0));
    }

    @Test
    void newNodeLabelIsCleaned() {
        // The tab and the outer spaces are cleaned: " chat\tnoir " becomes "chat noir", both on
        // display and in the holder.
        TermeNode node = new TermeNode(FR, " chat\tnoir ", (short) 4);
        assertEquals("chat noir", node.toString());
        assertEquals("chat noir", node.toChangeLibelleHolder().getLibelleString(FR, false));
    }

    @Test
    void putCancelsRemovalAndRemovalCancelsPut() {
        TermeNode node = new TermeNode(FR, "chat", (short) 4);
        // Trace: UND put, FR removed, UND removed (cancelling its put, leaving its removal), FR
        // put as "chaton" (cancelling FR's removal); so one libellé "chaton" and one removed
        // language, UND.
        node.setLibelle(UND, libelle(UND, "cat"));
        node.setLibelle(FR, null);
        node.setLibelle(UND, null);
        node.setLibelle(FR, libelle(FR, "chaton"));
        ChangeLibelleHolder holder = node.toChangeLibelleHolder();
        assertEquals("chaton", node.toString());
        assertEquals(1, holder.getLibelleCount());
        assertEquals("chaton", holder.getLibelleByIndex(0).getLibelleString());
        assertEquals(1, holder.getRemovedLangCount());
        assertEquals(UND, holder.getRemovedLangInteger(0));
    }

    @Test
    void snapshotIgnoresLaterEdits() {
        TermeNode node = new TermeNode(FR, "chat", (short) 4);
        // Taken before the removal, this holder must still give "chat" afterwards.
        ChangeLibelleHolder before = node.toChangeLibelleHolder();
        node.setLibelle(FR, null);
        assertEquals("chat", before.getLibelleString(FR, false));
    }

}
