package net.ixsavex.util.buildinfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Reads build information from a stream (in Desmodo, the resource fr/belradex/desmodo/VERSION).
 * <p>
 * Format: a java.util.Properties text in UTF-8 with three keys, for example
 * <pre>
 * name=Desmodo
 * year=2009
 * number=2.1.3
 * </pre>
 * Values are trimmed; a missing key gives an empty value. Lines starting with # or ! are
 * comments.
 */
public final class BuildInfoParser {

    private BuildInfoParser() {
    }

    /**
     * The stream is read to its end but not closed. A read error or a malformed unicode escape
     * throws IOException.
     */
    public static BuildInfo parse(InputStream inputStream) throws IOException {
        Properties properties = new Properties();
        try {
            properties.load(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException iae) {
            throw new IOException("malformed build info: " + iae.getMessage(), iae);
        }
        return new BuildInfo(getValue(properties, "name"), getValue(properties, "year"), getValue(properties, "number"));
    }

    private static String getValue(Properties properties, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return "";
        }
        return value.trim();
    }

}
