/*
 * Feeds template text through Gabarit as a UTF-8 stream. Each brace name the resolver knows is
 * replaced, and anything else is kept as written.
 */
package net.ixsavex.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Filling the about text: each {NAME} gets the resolver's value.
 */
class GabaritTest {

    /**
     * Knows only VERSIONNAME and gives null for every other name. The second test shows that null
     * leaves the braces untouched.
     */
    private static final ValueResolver RESOLVER = new ValueResolver() {

        public String getValue(AccoladeArgument arg) {
            if (arg.getName().equals("VERSIONNAME")) {
                return "Desmodo é";
            }
            return null;
        }

    };

    /**
     * The bytes are encoded and declared as the same charset, so é survives the round trip.
     */
    private static String format(String template) throws IOException {
        return new Gabarit(RESOLVER).format(new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8)), "UTF-8");
    }

    @Test
    void accoladesAreReplaced() throws IOException {
        assertEquals("Version : Desmodo é (Desmodo é)", format("Version : {VERSIONNAME} ({VERSIONNAME})"));
    }

    @Test
    void nullValueAndOtherBracesAreKept() throws IOException {
        // An unknown name, spaces inside braces, empty braces and an unclosed brace all come out
        // unchanged.
        assertEquals("{VERSIONYEAR} { a } {} {", format("{VERSIONYEAR} { a } {} {"));
    }

    @Test
    void missingResourceIsAnIOException() {
        assertThrows(IOException.class, () -> new Gabarit(RESOLVER).format(null, "UTF-8"));
    }

}
