/*
 * Checks message formatting from a bundle in three ways: raw pattern, bundle lookup with
 * arguments, and log records formatted in a fixed locale. It then checks how tab-separated import
 * text splits into lines and cells, and how labels wrap to a width.
 */
package net.ixsavex.util.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.LocalizedFormatter;

import org.junit.jupiter.api.Test;

/**
 * Localised messages (through BundleLocalisation, ResourceItem and LocalizedFormatter), splitting
 * of imported text and wrapping of box labels.
 */
class StringUtilsTest {

    private static final ResourceBundle BUNDLE = new ListResourceBundle() {

        protected Object[][] getContents() {
            // The patterns use MessageFormat syntax: a doubled quote gives one quote, and
            // {0,number} formats by locale.
            return new Object[][]{{"plain", "l'atlas {0}"}, {"one", "Fichier ''{0}'' lu"}, {"two", "{0} sur {1}"}, {"count", "{0,number} termes"}};
        }

    };

    @Test
    void nullValueLeavesPatternUnformatted() {
        // With no argument, the pattern comes back as is, so the lone quote in l'atlas is not
        // treated as quoting.
        assertEquals("l'atlas {0}", new ResourceItem("plain").toString(BUNDLE));
    }

    @Test
    void valueIsOneArgumentAndArrayIsArgumentList() {
        BundleLocalisation localisation = new BundleLocalisation(BUNDLE);
        assertEquals("Fichier 'a.dsmd' lu", localisation.toString("one", "a.dsmd"));
        // A single value fills {0}, while an Object[] is spread over {0} and {1}.
        assertEquals("3 sur 5", localisation.toString("two", new Object[]{3, 5}));
    }

    @Test
    void logMessageIsFormattedInTheFormatterLocale() {
        LogRecord record = new LogRecord(Level.INFO, "count");
        record.setResourceBundle(BUNDLE);
        // The record message is a bundle key. German grouping and decimal marks turn 1234.5 into
        // 1.234,5. Only the end of the line is checked because it starts with other fields.
        record.setParameters(new Object[]{1234.5});
        String line = new LocalizedFormatter(Locale.GERMAN).format(record);
        assertTrue(line.endsWith("[count] 1.234,5 termes\n"), line);
    }

    @Test
    void importRowsKeepEmptyCellsInPlace() {
        // NOTCLEAN keeps the trailing tab and the blank line, and \r\n counts as one break.
        String[] lines = StringUtils.getLineTokens("12\tchat\t\r\n\n13\t\tdog\n", StringUtils.NOTCLEAN);
        assertArrayEquals(new String[]{"12\tchat\t", "", "13\t\tdog"}, lines);
        assertArrayEquals(new String[]{"12", "chat", ""}, StringUtils.getTokens(lines[0], '\t', StringUtils.EMPTY_INCLUDE));
        // An empty line gives no cells at all, not one empty cell.
        assertEquals(0, StringUtils.getTokens(lines[1], '\t', StringUtils.EMPTY_INCLUDE).length);
        assertArrayEquals(new String[]{"13", "", "dog"}, StringUtils.getTokens(lines[2], '\t', StringUtils.EMPTY_INCLUDE));
    }

    @Test
    void cleanedTokensDropBlanks() {
        assertArrayEquals(new String[]{"chat", "chien"}, StringUtils.getLineTokens(" chat \n\n  \nchien", StringUtils.EMPTY_EXCLUDE));
        assertArrayEquals(new String[]{"fr", "en-GB"}, StringUtils.getCleanedTokens(" fr; ;en-GB;", ';'));
    }

    @Test
    void wrapBreaksAtSpacesAndCutsLongWords() {
        // With width 10, "Le chat est" would be 11 characters, so the line breaks before est. "est
        // sur le" is exactly 10.
        assertArrayEquals(new String[]{"Le chat", "est sur le", "tapis"}, StringUtils.wrap("Le chat est sur le tapis", 10, -1));
        assertArrayEquals(new String[]{"Anticonsti", "tutionnell", "ement"}, StringUtils.wrap("Anticonstitutionnellement", 10, -1));
    }

    @Test
    void wrapTruncatesToLineMaxWithEllipsis() {
        // With at most 2 lines, the second is cut to 9 characters plus the ellipsis, which makes
        // 10.
        assertArrayEquals(new String[]{"Le chat", "est sur l\u2026"}, StringUtils.wrap("Le chat est sur le tapis", 10, 2));
        assertArrayEquals(new String[]{""}, StringUtils.wrap("", 10, 2));
    }

}
