/*
 * Checks the JSON that CommandMessageJsonProducer writes into any Appendable. It is one
 * commandMessage object holding a type ("error" for true, "done" for false), the key, the text
 * when it is not null and, for a multi-error CommandMessage, an array of key/text objects
 * localized through a ResourceLocalisation. Write failures must reach the caller unchanged. It
 * also checks that BufferLogHandler prints a stored record as HTML-escaped text inside a pre
 * block.
 */
package net.ixsavex.util.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.localisation.ResourceLocalisation;

import org.junit.jupiter.api.Test;

/**
 * The JSON written by CommandMessageJsonProducer through JSONWriter, and the HTML printed by
 * BufferLogHandler through HTMLUtils.
 */
class CommandMessageJsonProducerTest {

    /**
     * The stub localisation returns each key in upper case and reports every key as present, so
     * upper-case text in the expected JSON marks what went through localisation.
     */
    private static final ResourceLocalisation UPPER = new ResourceLocalisation() {

        @Override
        public String toString(ResourceItem resourceItem) {
            return resourceItem.getResourceKey().toUpperCase();
        }

        @Override
        public String toString(String resourceKey, Object value) {
            return resourceKey.toUpperCase();
        }

        @Override
        public boolean containsKey(String resourceKey) {
            return true;
        }
    };

    /**
     * Collects the output in a StringBuilder, which is itself an Appendable.
     */
    private static String json(CommandMessageJsonProducer producer) throws IOException {
        StringBuilder buf = new StringBuilder();
        producer.writeJson(buf);
        return buf.toString();
    }

    @Test
    void textIsQuotedAndEscaped() throws IOException {
        String json = json(new CommandMessageJsonProducer("k", "say \"hi\"\\\n</b>", true));
        // Quotes, the backslash and the newline are escaped as \", \\ and \n, and "</" is written
        // as "<\/". In the Java literal, each JSON backslash is doubled again.
        assertEquals("{\"commandMessage\":{\"type\":\"error\",\"key\":\"k\",\"text\":\"say \\\"hi\\\"\\\\\\n<\\/b>\"}}", json);
    }

    @Test
    void nullTextIsLeftOut() throws IOException {
        // With null text, the "text" member is left out entirely instead of being written as null.
        assertEquals("{\"commandMessage\":{\"type\":\"done\",\"key\":\"k\"}}", json(new CommandMessageJsonProducer("k", null, false)));
    }

    @Test
    void multiErrorListBecomesArrayOfObjects() throws IOException {
        CommandMessage message = CommandMessage.error(new ResourceItem("main"), List.of(new ResourceItem("e1"), new ResourceItem("e2")));
        String expected = "{\"commandMessage\":{\"type\":\"error\",\"key\":\"main\",\"text\":\"MAIN\","
                + "\"array\":[{\"key\":\"e1\",\"text\":\"E1\"},{\"key\":\"e2\",\"text\":\"E2\"}]}}";
        // The main item and each listed error go through UPPER, giving "MAIN", "E1" and "E2" in
        // list order.
        assertEquals(expected, json(new CommandMessageJsonProducer(message, UPPER)));
    }

    @Test
    void writeFailureReachesCallerAsIOException() {
        IOException failure = new IOException("disk full");
        // Every append throws the same exception instance, whichever overload the producer calls.
        Appendable failing = new Appendable() {
            @Override
            public Appendable append(CharSequence csq) throws IOException {
                throw failure;
            }

            @Override
            public Appendable append(CharSequence csq, int start, int end) throws IOException {
                throw failure;
            }

            @Override
            public Appendable append(char c) throws IOException {
                throw failure;
            }
        };
        IOException thrown = assertThrows(IOException.class, () -> new CommandMessageJsonProducer("k", "t", false).writeJson(failing));
        // assertSame shows that the exception is passed through as is, neither wrapped nor
        // replaced.
        assertSame(failure, thrown);
    }

    @Test
    void htmlPrintEscapesTheRecord() {
        BufferLogHandler handler = new BufferLogHandler();
        handler.publish(new LogRecord(Level.SEVERE, "a <b> & c"));
        StringWriter out = new StringWriter();
        handler.print(new PrintWriter(out), true);
        String html = out.toString();
        // The record starts with a bracketed header, and its message follows escaped for HTML and
        // ending in a newline inside the pre block.
        assertTrue(html.startsWith("<pre>["), html);
        assertTrue(html.contains("] a &lt;b&gt; &amp; c\n</pre>"), html);
    }

}
