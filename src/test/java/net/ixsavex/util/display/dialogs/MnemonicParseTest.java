/*
 * Checks MnemonicParse, which splits a label into display text and an optional mnemonic. A single
 * "&" before a letter marks that letter and is dropped, "&&" collapses to one literal "&", and an
 * "&" followed by a space or at the end stays as it is.
 */
package net.ixsavex.util.display.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Menu and button texts (MainUtils, MainMenuBar, the submenus) carry their mnemonic as "&amp;"
 * before a letter; "&amp;&amp;" is a literal "&amp;".
 */
class MnemonicParseTest {

    @Test
    void markerGivesMnemonicAndIsRemoved() {
        MnemonicParse parse = new MnemonicParse("Enregistrer &sous");
        assertEquals("Enregistrer sous", parse.getText());
        assertTrue(parse.hasMnemonic());
        assertEquals('s', parse.getMnemonic());
        // 12 is the position of "s" in the text without the marker: "Enregistrer " is 12
        // characters long.
        assertEquals(12, parse.getMnemonicIndex());
    }

    @Test
    void doubledOrLooseAmpersandStaysLiteral() {
        MnemonicParse doubled = new MnemonicParse("R&&D");
        assertEquals("R&D", doubled.getText());
        assertFalse(doubled.hasMnemonic());
        MnemonicParse loose = new MnemonicParse("Noir & blanc &");
        assertEquals("Noir & blanc &", loose.getText());
        assertFalse(loose.hasMnemonic());
        // Both forms together: the first marker gives "C" with its case kept, and the doubled one
        // collapses to a single "&".
        MnemonicParse both = new MnemonicParse("&Couper && coller");
        assertEquals("Couper & coller", both.getText());
        assertEquals('C', both.getMnemonic());
    }

}
