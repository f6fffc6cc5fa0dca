/*
 * Checks the static toValidMessageFormat, which turns the user's browser command into a
 * MessageFormat. Blank text gives an empty pattern. Null comes back for text that fails to parse,
 * has no usable {0}, quotes it, adds another argument or gives it a format type.
 */
package net.ixsavex.util.display.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.MessageFormat;

import org.junit.jupiter.api.Test;

/**
 * The browser command pattern that ExternalBrowserDialog accepts is the one
 * DesmodoConf.getExternalBrowserCommand formats with the URL (an empty pattern = system browser).
 */
class ExternalBrowserDialogTest {

    @Test
    void validPatternPlacesTheUrl() {
        // The spaces around the text are trimmed, so the formatted command has no leading or
        // trailing space.
        MessageFormat messageFormat = ExternalBrowserDialog.toValidMessageFormat("  firefox -new-tab {0} ");
        assertEquals("firefox -new-tab http://example.org/a", messageFormat.format(new Object[]{"http://example.org/a"}));
    }

    @Test
    void blankTextMeansSystemBrowser() {
        assertEquals("", ExternalBrowserDialog.toValidMessageFormat("   ").toPattern());
    }

    @Test
    void unparsablePatternIsRefused() {
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox {0"));
        // "{0" leaves a brace unclosed and "{url}" has no number index; both fail to parse and
        // give null.
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox {url}"));
    }

    @Test
    void patternNotPlacingTheUrlAsPlainTextIsRefused() {
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox"));
        // In MessageFormat, single quotes make {0} literal text, so the URL would never be
        // inserted.
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox '{0}'"));
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox {0} {1}"));
        assertNull(ExternalBrowserDialog.toValidMessageFormat("firefox {0,number}"));
    }

}
