package net.ixsavex.util.json;

import java.io.IOException;

/**
 * Writes JSON text to an Appendable as the calls come, without building a tree. The text is one
 * object or one array; object() and array() open nested values, key(String) names the next member
 * of an object and value(String) writes a string. Commas, quotes and escapes are written by the
 * writer. A call out of sequence (a key in an array, a value in an object without a key, a second
 * top-level value...) throws JSONException, and so does an IOException of the Appendable, which is
 * then the cause.
 */
public class JSONWriter {

    private final static int MAX_DEPTH = 200;
    /**
     * Nothing written yet.
     */
    private final static char INIT = 'i';
    /**
     * Inside an array.
     */
    private final static char ARRAY = 'a';
    /**
     * Inside an object, a key is expected.
     */
    private final static char OBJECT = 'o';
    /**
     * Inside an object, the value of a key is expected.
     */
    private final static char KEY = 'k';
    /**
     * The top-level value is complete.
     */
    private final static char DONE = 'd';
    private final Appendable appendable;
    private final char[] stack = new char[MAX_DEPTH];
    private int top = -1;
    private char mode = INIT;
    /**
     * True when the current array or object already holds an element, so the next one needs a
     * comma.
     */
    private boolean comma = false;

    public JSONWriter(Appendable appendable) {
        this.appendable = appendable;
    }

    /**
     * Opens an object, at the top level, as the value of a key or as an array element.
     */
    public void object() throws JSONException {
        beginValue("object");
        write('{');
        push(OBJECT);
    }

    public void endObject() throws JSONException {
        if (mode != OBJECT) {
            throw new JSONException((mode == KEY) ? "endObject: value of the key is missing" : "endObject: no open object");
        }
        pop();
        write('}');
    }

    /**
     * Opens an array, at the top level, as the value of a key or as an array element.
     */
    public void array() throws JSONException {
        beginValue("array");
        write('[');
        push(ARRAY);
    }

    public void endArray() throws JSONException {
        if (mode != ARRAY) {
            throw new JSONException("endArray: no open array");
        }
        pop();
        write(']');
    }

    /**
     * Writes the name of the next member of the current object.
     */
    public void key(String key) throws JSONException {
        if (key == null) {
            throw new JSONException("key is null");
        }
        if (mode != OBJECT) {
            throw new JSONException("key outside an object or after another key: " + key);
        }
        if (comma) {
            write(',');
        }
        writeQuoted(key);
        write(':');
        mode = KEY;
    }

    /**
     * Writes a string, as the value of a key or as an array element; null is written as null.
     */
    public void value(String value) throws JSONException {
        beginValue("value");
        if (value == null) {
            write("null");
        } else {
            writeQuoted(value);
        }
        endValue();
    }

    /**
     * Checks that a value may come now and writes the comma before an array element.
     */
    private void beginValue(String what) throws JSONException {
        switch (mode) {
            case INIT:
                if (what.equals("value")) {
                    throw new JSONException("value: the top level must be an object or an array");
                }
                break;
            case KEY:
                break;
            case ARRAY:
                if (comma) {
                    write(',');
                }
                break;
            case OBJECT:
                throw new JSONException(what + ": a key is expected in an object");
            default:
                throw new JSONException(what + ": the JSON text is already complete");
        }
    }

    /**
     * After a value the enclosing object expects a key again, and the enclosing array or object
     * needs a comma before its next element.
     */
    private void endValue() {
        if (mode == KEY) {
            mode = OBJECT;
        }
        comma = true;
    }

    private void push(char newMode) throws JSONException {
        if (top + 1 >= MAX_DEPTH) {
            throw new JSONException("nesting too deep");
        }
        top++;
        stack[top] = mode;
        mode = newMode;
        comma = false;
    }

    private void pop() {
        char previous = stack[top];
        top--;
        if (previous == INIT) {
            mode = DONE;
        } else {
            mode = previous;
            endValue();
        }
    }

    private void writeQuoted(String s) throws JSONException {
        StringBuilder buf = new StringBuilder(s.length() + 2);
        buf.append('"');
        int length = s.length();
        char previous = 0;
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '/':
                    // "</" is escaped so the text can sit inside an HTML script element.
                    if (previous == '<') {
                        buf.append('\\');
                    }
                    buf.append(c);
                    break;
                case '\b':
                    buf.append("\\b");
                    break;
                case '\f':
                    buf.append("\\f");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                default:
                    if ((c < ' ') || (c == '\u2028') || (c == '\u2029')) {
                        String hex = Integer.toHexString(c);
                        buf.append("\\u");
                        for (int j = hex.length(); j < 4; j++) {
                            buf.append('0');
                        }
                        buf.append(hex);
                    } else {
                        buf.append(c);
                    }
            }
            previous = c;
        }
        buf.append('"');
        write(buf);
    }

    private void write(char c) throws JSONException {
        try {
            appendable.append(c);
        } catch (IOException ioe) {
            throw new JSONException(ioe);
        }
    }

    private void write(CharSequence s) throws JSONException {
        try {
            appendable.append(s);
        } catch (IOException ioe) {
            throw new JSONException(ioe);
        }
    }

}
