/*
 * Checks DefaultTermeDomainEditor, which hands out codes to an owner and stores termes under them
 * while its TermeDomain view reads them back. It also checks the libellé list of AbstractTerme
 * through a minimal subclass. Each editor test uses a fresh editor and a fresh owner object.
 */
package net.ixsavex.util.text.terme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.Libelle;

import org.junit.jupiter.api.Test;

/**
 * The code registry an atlas shares between its structure and its descripteurs, and the libellé
 * list of a terme.
 */
class TermeDomainTest {

    /**
     * Two distinct language integers; the tests rely only on their being different.
     */
    private static final int FR = -1927282688;
    private static final int UND = -1428029440;

    /**
     * Builds a standalone Libelle through the builder's putLibelle, which returns one.
     */
    private static Libelle libelle(int lang, String text) {
        return new ChangeLibelleHolderBuilder().putLibelle(lang, text);
    }

    /**
     * Smallest concrete AbstractTerme. No domain is needed because only the libellé list is
     * exercised.
     */
    private static class TestTerme extends AbstractTerme {

        TestTerme(int code) {
            super(code);
        }

        public TermeDomain getTermeDomain() {
            return null;
        }

    }

    /**
     * Codes start at 1 and go up by one. Setting code 2 to null leaves it issued, so the lookup
     * gives null instead of an exception, and the next code is 3.
     */
    @Test
    void codesAreIssuedInOrderAndNeverReused() throws Exception {
        DefaultTermeDomainEditor editor = new DefaultTermeDomainEditor();
        Object owner = new Object();
        assertEquals(1, editor.getNewCode(owner));
        assertEquals(2, editor.getNewCode(owner));
        editor.setTerme(2, new TestTerme(2), owner);
        editor.setTerme(2, null, owner);
        assertNull(editor.getTermeDomain().getTermeByCode(2));
        assertEquals(3, editor.getNewCode(owner));
    }

    @Test
    void domainViewIsLive() throws Exception {
        DefaultTermeDomainEditor editor = new DefaultTermeDomainEditor();
        TermeDomain domain = editor.getTermeDomain();
        Object owner = new Object();
        int code = editor.getNewCode(owner);
        TestTerme terme = new TestTerme(code);
        editor.setTerme(code, terme, owner);
        assertSame(terme, domain.getTermeByCode(code));
    }

    @Test
    void unissuedCodeAndForeignOwnerAreRefused() {
        DefaultTermeDomainEditor editor = new DefaultTermeDomainEditor();
        int code = editor.getNewCode(new Object());
        // A code not yet issued, and 0, raise IllegalCodeException. setTerme from an object other
        // than the one that got the code raises IllegalOwnerException.
        assertThrows(IllegalCodeException.class, () -> editor.getTermeDomain().getTermeByCode(code + 1));
        assertThrows(IllegalCodeException.class, () -> editor.getTermeDomain().getTermeByCode(0));
        assertThrows(IllegalOwnerException.class, () -> editor.setTerme(code, null, new Object()));
    }

    @Test
    void puttingAnEqualLibelleChangesNothing() {
        TestTerme terme = new TestTerme(1);
        // innerPutLibelle returns whether the list changed, so an equal libellé in the same
        // language reports false.
        assertTrue(terme.innerPutLibelle(libelle(FR, "chat")));
        assertFalse(terme.innerPutLibelle(libelle(FR, "chat")));
    }

    @Test
    void replacementKeepsItsIndex() {
        TestTerme terme = new TestTerme(1);
        terme.innerPutLibelle(libelle(FR, "chat"));
        terme.innerPutLibelle(libelle(UND, "cat"));
        // A libellé in the same language replaces the old one in place: index 0 holds the new text
        // and the count stays 2.
        assertTrue(terme.innerPutLibelle(libelle(FR, "chaton")));
        assertEquals("chaton", terme.getLibelleByIndex(0).getLibelleString());
        assertEquals(2, terme.getLibelleCount());
    }

    @Test
    void removalReportsWhetherALibelleWasThere() {
        TestTerme terme = new TestTerme(1);
        terme.innerPutLibelle(libelle(FR, "chat"));
        // The second removal finds nothing and returns false.
        assertTrue(terme.innerRemoveLibelle(FR));
        assertFalse(terme.innerRemoveLibelle(FR));
        assertNull(terme.getLibelleByLang(FR));
    }

}
