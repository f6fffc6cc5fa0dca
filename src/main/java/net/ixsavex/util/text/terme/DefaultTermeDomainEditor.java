/*
 * Hands out integer codes to owners and keeps at most one terme per code in a list. The inner
 * read-only domain reads that same list. A code must come from getNewCode before setTerme or
 * getTermeByCode can use it, and both go through getEntry, which rejects codes never issued.
 */
package net.ixsavex.util.text.terme;

import java.util.ArrayList;
import java.util.List;

/**
 * Implémentation de {@link TermeDomainEditor} : les codes sont attribués dans l'ordre à partir de
 * 1 et ne sont jamais réutilisés, même après l'effacement de leur terme.
 */
public class DefaultTermeDomainEditor implements TermeDomainEditor {

    /**
     * Entry of code c is at index c - 1.
     */
    private final List<Entry> entryList = new ArrayList<Entry>();
    private final TermeDomain termeDomain = new InternalTermeDomain();

    public DefaultTermeDomainEditor() {
    }

    @Override
    public TermeDomain getTermeDomain() {
        return termeDomain;
    }

    @Override
    public int getNewCode(Object owner) {
        entryList.add(new Entry(owner));
        // The list size after the add is the new code: with two entries already present, the third
        // call returns 3.
        return entryList.size();
    }

    @Override
    public void setTerme(int code, Terme terme, Object owner) throws IllegalCodeException, IllegalOwnerException {
        Entry entry = getEntry(code);
        // Owners are compared by identity, so an equal but distinct owner object is rejected.
        if (entry.owner != owner) {
            throw new IllegalOwnerException(code);
        }
        entry.terme = terme;
    }

    private Entry getEntry(int code) throws IllegalCodeException {
        // Codes 0 and below, or above the number issued so far, throw an exception; for example,
        // with 3 entries, code 4 is rejected.
        if ((code < 1) || (code > entryList.size())) {
            throw new IllegalCodeException(code);
        }
        return entryList.get(code - 1);
    }


    private static class Entry {

        private final Object owner;
        private Terme terme;

        private Entry(Object owner) {
            this.owner = owner;
        }

    }


    /**
     * As a non-static inner class, it reads the editor's own entryList, so lookups see every later
     * setTerme.
     */
    private class InternalTermeDomain implements TermeDomain {

        private InternalTermeDomain() {
        }

        @Override
        public Terme getTermeByCode(int code) throws IllegalCodeException {
            return getEntry(code).terme;
        }

    }

}
