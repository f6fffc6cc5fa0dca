package net.ixsavex.util.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Gabarit de texte : chaque accolade {NOM} est remplacée par la valeur que donne le
 * {@link ValueResolver}.
 * <p>
 * An accolade is an opening brace, a name of letters, digits, '_', '-' or '.', and a closing
 * brace. Any other brace is copied as it is, as is an accolade whose value is null.
 */
public class Gabarit {

    private final ValueResolver valueResolver;

    public Gabarit(ValueResolver valueResolver) {
        this.valueResolver = valueResolver;
    }

    /**
     * Reads the whole template from the stream in the given charset, closes the stream and returns
     * the filled text.
     *
     * @throws IOException if the stream is null (a missing resource) or cannot be read, or if the
     *             charset is not supported
     */
    public String format(InputStream inputStream, String charsetName) throws IOException {
        if (inputStream == null) {
            throw new IOException("inputStream is null");
        }
        StringBuilder template = new StringBuilder();
        try (Reader reader = new InputStreamReader(inputStream, charsetName)) {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                template.append(buffer, 0, count);
            }
        }
        return fill(template);
    }

    private String fill(CharSequence template) {
        int length = template.length();
        StringBuilder buf = new StringBuilder(length);
        int i = 0;
        while (i < length) {
            char carac = template.charAt(i);
            if (carac == '{') {
                int end = getAccoladeEnd(template, i + 1);
                if (end != -1) {
                    String name = template.subSequence(i + 1, end).toString();
                    String value = valueResolver.getValue(new AccoladeArgument(name));
                    if (value != null) {
                        buf.append(value);
                    } else {
                        buf.append(template, i, end + 1);
                    }
                    i = end + 1;
                    continue;
                }
            }
            buf.append(carac);
            i++;
        }
        return buf.toString();
    }

    /**
     * Returns the index of the closing brace of an accolade whose name starts at start, or -1 when
     * there is no valid accolade there.
     */
    private static int getAccoladeEnd(CharSequence template, int start) {
        int length = template.length();
        for (int j = start; j < length; j++) {
            char carac = template.charAt(j);
            if (carac == '}') {
                return (j > start) ? j : -1;
            }
            if ((!Character.isLetterOrDigit(carac)) && (carac != '_') && (carac != '-') && (carac != '.')) {
                return -1;
            }
        }
        return -1;
    }

}
