/*
 * Checks that BuildInfoParser reads a key=value text stream into a BuildInfo holding name, year
 * and number, ignoring a "#" line and trimming spaces around each value. A missing key reads as an
 * empty string. The parse helper turns each test string into UTF-8 bytes, so the parser gets the
 * same input a file would give it.
 */
package net.ixsavex.util.buildinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The VERSION format read by Desmodo.initBuildInfo and shown by AboutDialog.
 */
class BuildInfoParserTest {

    private static BuildInfo parse(String text) throws IOException {
        return BuildInfoParser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void readsTheThreeKeysTrimmedAndInUtf8() throws IOException {
        // The two trailing spaces after "Éd." must be dropped, and "É" comes back intact only if
        // the stream is decoded as UTF-8.
        BuildInfo buildInfo = parse("# build\nname = Desmodo Éd.  \nyear=2009\nnumber=2.1.3\n");
        assertEquals("Desmodo Éd.", buildInfo.getVersionName());
        assertEquals("2009", buildInfo.getVersionYear());
        assertEquals("2.1.3", buildInfo.getVersionNumber());
    }

    @Test
    void missingKeyGivesEmptyValue() throws IOException {
        assertEquals("", parse("name=Desmodo\n").getVersionNumber());
    }

}
