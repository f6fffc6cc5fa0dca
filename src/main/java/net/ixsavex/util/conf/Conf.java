package net.ixsavex.util.conf;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Typed settings. A subclass declares each parameter in its constructor with a protected putX
 * method giving its type and default value; the public getX and setX methods then read and
 * change it. A getter or setter of another type than the declared one, or an unknown name,
 * throws IllegalArgumentException.
 * <p>
 * Every value also has a string form, used by set(String, String), saveIntoProperties,
 * getStringValue and so by the .ini and XML files:
 * <ul>
 * <li>boolean: "true" or "false";</li>
 * <li>integer, positive integer (at least 0): decimal;</li>
 * <li>language integer: LangInteger.toString, for example "fr";</li>
 * <li>font: "name-style-size", style being plain, bold, italic or bolditalic, for example
 * "SansSerif-plain-12" (the form Font.decode reads);</li>
 * <li>file, directory: the path, the empty string standing for null;</li>
 * <li>URL: URL.toString, the empty string standing for null;</li>
 * <li>rectangle: "x,y,width,height", negative sizes allowed;</li>
 * <li>message format: MessageFormat.toPattern, possibly empty;</li>
 * <li>string array: each item followed by ';', with '\' and ';' inside an item written "\\" and
 * "\;". So {"a", ""} is "a;;", {} is "" and {""} is ";".</li>
 * </ul>
 * A setter that changes a value sends a ConfEvent naming the parameter to every ConfListener; a
 * setter given the current value sends nothing. Between queueEvents and flushEvents the names are
 * collected and sent as one event at the end.
 */
public class Conf {

    private static final int BOOLEAN = 1;
    private static final int STRING = 2;
    private static final int INTEGER = 3;
    private static final int POSITIVEINTEGER = 4;
    private static final int LANGINTEGER = 5;
    private static final int FONT = 6;
    private static final int FILE = 7;
    private static final int DIRECTORY = 8;
    private static final int URLTYPE = 9;
    private static final int RECTANGLE = 10;
    private static final int MESSAGEFORMAT = 11;
    private static final int STRINGARRAY = 12;

    /**
     * Returned by parseValue for a string that is not a value of the type.
     */
    private static final Object INVALID = new Object();

    /**
     * Declaration order is kept: it is the order of getParamNames and of the written files.
     */
    private final Map<String, Param> paramMap = new LinkedHashMap<String, Param>();

    private ConfListener[] confListeners = new ConfListener[0];

    /**
     * Depth of nested queueEvents calls; names are collected while it is above 0.
     */
    private int queueDepth = 0;

    private Set<String> queuedNameSet = null;

    public Conf() {
    }

    /**
     * A transient parameter holds runtime state: ConfXMLPart and saveIntoProperties leave it out.
     * False by default.
     */
    public boolean isTransient(String paramName) {
        return false;
    }

    /**
     * Returns the current name of a parameter known under an older name, or null. Used when
     * reading a stored configuration. Null by default.
     */
    public String getAlias(String paramName) {
        return null;
    }

    /**
     * An obsolete parameter name is skipped without a report when reading a stored configuration.
     * False by default.
     */
    public boolean isObsolete(String paramName) {
        return false;
    }

    protected void putBoolean(String paramName, boolean defaultValue) {
        declare(paramName, BOOLEAN, Boolean.valueOf(defaultValue));
    }

    protected void putString(String paramName, String defaultValue) {
        declare(paramName, STRING, checkNotNull(paramName, defaultValue));
    }

    protected void putInteger(String paramName, int defaultValue) {
        declare(paramName, INTEGER, Integer.valueOf(defaultValue));
    }

    /**
     * @throws IllegalArgumentException
     *             if defaultValue < 0
     */
    protected void putPositiveInteger(String paramName, int defaultValue) {
        declare(paramName, POSITIVEINTEGER, checkPositive(paramName, defaultValue));
    }

    protected void putLangInteger(String paramName, int defaultValue) {
        declare(paramName, LANGINTEGER, Integer.valueOf(defaultValue));
    }

    protected void putFont(String paramName, Font defaultValue) {
        declare(paramName, FONT, checkNotNull(paramName, defaultValue));
    }

    /**
     * defaultValue may be null.
     */
    protected void putFile(String paramName, File defaultValue) {
        declare(paramName, FILE, defaultValue);
    }

    /**
     * defaultValue may be null.
     */
    protected void putDirectory(String paramName, File defaultValue) {
        declare(paramName, DIRECTORY, defaultValue);
    }

    /**
     * defaultValue may be null.
     */
    protected void putURL(String paramName, URL defaultValue) {
        declare(paramName, URLTYPE, defaultValue);
    }

    protected void putRectangle(String paramName, Rectangle defaultValue) {
        declare(paramName, RECTANGLE, copy(RECTANGLE, checkNotNull(paramName, defaultValue)));
    }

    protected void putMessageFormat(String paramName, MessageFormat defaultValue) {
        declare(paramName, MESSAGEFORMAT, copy(MESSAGEFORMAT, checkNotNull(paramName, defaultValue)));
    }

    protected void putStringArray(String paramName, String[] defaultValue) {
        declare(paramName, STRINGARRAY, copy(STRINGARRAY, checkStringArray(paramName, defaultValue)));
    }

    public boolean getBoolean(String paramName) {
        return ((Boolean) getParam(paramName, BOOLEAN).value).booleanValue();
    }

    public String getString(String paramName) {
        return (String) getParam(paramName, STRING).value;
    }

    public int getInteger(String paramName) {
        return ((Integer) getParam(paramName, INTEGER).value).intValue();
    }

    public int getPositiveInteger(String paramName) {
        return ((Integer) getParam(paramName, POSITIVEINTEGER).value).intValue();
    }

    public int getLangInteger(String paramName) {
        return ((Integer) getParam(paramName, LANGINTEGER).value).intValue();
    }

    public Font getFont(String paramName) {
        return (Font) getParam(paramName, FONT).value;
    }

    /**
     * May return null.
     */
    public File getFile(String paramName) {
        return (File) getParam(paramName, FILE).value;
    }

    /**
     * May return null.
     */
    public File getDirectory(String paramName) {
        return (File) getParam(paramName, DIRECTORY).value;
    }

    /**
     * May return null.
     */
    public URL getURL(String paramName) {
        return (URL) getParam(paramName, URLTYPE).value;
    }

    /**
     * Returns a copy: changing it does not change the parameter.
     */
    public Rectangle getRectangle(String paramName) {
        return (Rectangle) copy(RECTANGLE, getParam(paramName, RECTANGLE).value);
    }

    /**
     * Returns a copy: changing it does not change the parameter.
     */
    public MessageFormat getMessageFormat(String paramName) {
        return (MessageFormat) copy(MESSAGEFORMAT, getParam(paramName, MESSAGEFORMAT).value);
    }

    /**
     * Returns a copy: changing it does not change the parameter.
     */
    public String[] getStringArray(String paramName) {
        return (String[]) copy(STRINGARRAY, getParam(paramName, STRINGARRAY).value);
    }

    public void setBoolean(String paramName, boolean value) {
        change(getParam(paramName, BOOLEAN), Boolean.valueOf(value));
    }

    public void setString(String paramName, String value) {
        change(getParam(paramName, STRING), checkNotNull(paramName, value));
    }

    public void setInteger(String paramName, int value) {
        change(getParam(paramName, INTEGER), Integer.valueOf(value));
    }

    /**
     * @throws IllegalArgumentException
     *             if value < 0
     */
    public void setPositiveInteger(String paramName, int value) {
        Param param = getParam(paramName, POSITIVEINTEGER);
        change(param, checkPositive(paramName, value));
    }

    public void setLangInteger(String paramName, int value) {
        change(getParam(paramName, LANGINTEGER), Integer.valueOf(value));
    }

    public void setFont(String paramName, Font value) {
        change(getParam(paramName, FONT), checkNotNull(paramName, value));
    }

    /**
     * value may be null.
     */
    public void setFile(String paramName, File value) {
        change(getParam(paramName, FILE), value);
    }

    /**
     * value may be null.
     */
    public void setDirectory(String paramName, File value) {
        change(getParam(paramName, DIRECTORY), value);
    }

    /**
     * value may be null.
     */
    public void setURL(String paramName, URL value) {
        change(getParam(paramName, URLTYPE), value);
    }

    /**
     * Stores a copy of value.
     */
    public void setRectangle(String paramName, Rectangle value) {
        Param param = getParam(paramName, RECTANGLE);
        change(param, copy(RECTANGLE, checkNotNull(paramName, value)));
    }

    /**
     * Stores a copy of value. Two formats with the same pattern are equal.
     */
    public void setMessageFormat(String paramName, MessageFormat value) {
        Param param = getParam(paramName, MESSAGEFORMAT);
        change(param, copy(MESSAGEFORMAT, checkNotNull(paramName, value)));
    }

    /**
     * Stores a copy of value; no item may be null.
     */
    public void setStringArray(String paramName, String[] value) {
        Param param = getParam(paramName, STRINGARRAY);
        change(param, copy(STRINGARRAY, checkStringArray(paramName, value)));
    }

    /**
     * Sets a parameter from its string form (see the class comment), with the event of a typed
     * setter. A null value changes nothing: it stands for a key missing from a stored file, which
     * keeps its current value. Returns false, leaving the value unchanged, when the name is
     * unknown or the string is not a value of the parameter's type.
     */
    public boolean set(String paramName, String value) {
        Param param = paramMap.get(paramName);
        if (param == null) {
            return false;
        }
        if (value == null) {
            return true;
        }
        Object newValue = parseValue(param.type, value);
        if (newValue == INVALID) {
            return false;
        }
        change(param, newValue);
        return true;
    }

    /**
     * True if paramName was declared.
     */
    public boolean containsParam(String paramName) {
        return paramMap.containsKey(paramName);
    }

    /**
     * Names of all parameters in declaration order.
     */
    public String[] getParamNames() {
        return paramMap.keySet().toArray(new String[paramMap.size()]);
    }

    /**
     * The string form of the current value, which set(String, String) reads back.
     *
     * @throws IllegalArgumentException
     *             if paramName is unknown
     */
    public String getStringValue(String paramName) {
        Param param = paramMap.get(paramName);
        if (param == null) {
            throw new IllegalArgumentException("Unknown parameter: " + paramName);
        }
        return toStringValue(param.type, param.value);
    }

    /**
     * Writes each non-transient parameter as prefix + name = string form. For example, with prefix
     * "fr.belradex.desmodo.", "ui.level" is written as "fr.belradex.desmodo.ui.level".
     */
    public void saveIntoProperties(Properties properties, String prefix) {
        for (Map.Entry<String, Param> entry : paramMap.entrySet()) {
            String paramName = entry.getKey();
            if (!isTransient(paramName)) {
                Param param = entry.getValue();
                properties.setProperty(prefix + paramName, toStringValue(param.type, param.value));
            }
        }
    }

    /**
     * Copies every declaration of other with its current value, replacing a parameter of the same
     * name. Like the put methods, it sends no event.
     */
    public void addAll(Conf other) {
        for (Map.Entry<String, Param> entry : other.paramMap.entrySet()) {
            Param param = entry.getValue();
            declare(entry.getKey(), param.type, copy(param.type, param.value));
        }
    }

    public void addConfListener(ConfListener confListener) {
        for (ConfListener existing : confListeners) {
            if (existing == confListener) {
                return;
            }
        }
        ConfListener[] newArray = Arrays.copyOf(confListeners, confListeners.length + 1);
        newArray[confListeners.length] = confListener;
        confListeners = newArray;
    }

    public void removeConfListener(ConfListener confListener) {
        for (int i = 0; i < confListeners.length; i++) {
            if (confListeners[i] == confListener) {
                ConfListener[] newArray = new ConfListener[confListeners.length - 1];
                System.arraycopy(confListeners, 0, newArray, 0, i);
                System.arraycopy(confListeners, i + 1, newArray, i, confListeners.length - i - 1);
                confListeners = newArray;
                return;
            }
        }
    }

    /**
     * From now until the matching flushEvents, changed names are collected instead of sent. Calls
     * may be nested; only the outermost flushEvents sends.
     */
    public void queueEvents() {
        if (queueDepth == 0) {
            queuedNameSet = new LinkedHashSet<String>();
        }
        queueDepth++;
    }

    /**
     * Ends a queueEvents batch. At the outermost level, the names changed since queueEvents are
     * sent as one event, each once, in the order of their first change; nothing is sent if no
     * value changed. Without a pending queueEvents, does nothing.
     */
    public void flushEvents() {
        if (queueDepth == 0) {
            return;
        }
        queueDepth--;
        if (queueDepth == 0) {
            Set<String> nameSet = queuedNameSet;
            queuedNameSet = null;
            if (!nameSet.isEmpty()) {
                fireConfChanged(nameSet.toArray(new String[nameSet.size()]));
            }
        }
    }

    private void declare(String paramName, int type, Object value) {
        if (paramName == null) {
            throw new IllegalArgumentException("paramName is null");
        }
        Param param = paramMap.get(paramName);
        if (param == null) {
            paramMap.put(paramName, new Param(paramName, type, value));
        } else {
            param.type = type;
            param.value = value;
        }
    }

    private Param getParam(String paramName, int type) {
        Param param = paramMap.get(paramName);
        if (param == null) {
            throw new IllegalArgumentException("Unknown parameter: " + paramName);
        }
        if (param.type != type) {
            throw new IllegalArgumentException("Parameter " + paramName + " is not of the requested type");
        }
        return param;
    }

    /**
     * newValue is already a private copy.
     */
    private void change(Param param, Object newValue) {
        if (sameValue(param.type, param.value, newValue)) {
            return;
        }
        param.value = newValue;
        if (queuedNameSet != null) {
            queuedNameSet.add(param.name);
        } else {
            fireConfChanged(new String[] { param.name });
        }
    }

    /**
     * Listeners added or removed during the call take effect for the next event.
     */
    private void fireConfChanged(String[] paramNames) {
        ConfListener[] listeners = confListeners;
        for (ConfListener listener : listeners) {
            listener.confChanged(new ConfEvent(this, paramNames.clone()));
        }
    }

    private static Object checkNotNull(String paramName, Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Null value for parameter " + paramName);
        }
        return value;
    }

    private static Integer checkPositive(String paramName, int value) {
        if (value < 0) {
            throw new IllegalArgumentException("Parameter " + paramName + " must be at least 0: " + value);
        }
        return Integer.valueOf(value);
    }

    private static String[] checkStringArray(String paramName, String[] value) {
        checkNotNull(paramName, value);
        for (String item : value) {
            checkNotNull(paramName, item);
        }
        return value;
    }

    private static Object copy(int type, Object value) {
        if (value == null) {
            return null;
        }
        switch (type) {
        case RECTANGLE:
            return new Rectangle((Rectangle) value);
        case MESSAGEFORMAT:
            return ((MessageFormat) value).clone();
        case STRINGARRAY:
            return ((String[]) value).clone();
        default:
            return value;
        }
    }

    /**
     * URLs are compared by their text (URL.equals may resolve host names) and message formats by
     * their pattern.
     */
    private static boolean sameValue(int type, Object oldValue, Object newValue) {
        if ((oldValue == null) || (newValue == null)) {
            return oldValue == newValue;
        }
        switch (type) {
        case URLTYPE:
            return oldValue.toString().equals(newValue.toString());
        case MESSAGEFORMAT:
            return ((MessageFormat) oldValue).toPattern().equals(((MessageFormat) newValue).toPattern());
        case STRINGARRAY:
            return Arrays.equals((String[]) oldValue, (String[]) newValue);
        default:
            return Objects.equals(oldValue, newValue);
        }
    }

    private static String toStringValue(int type, Object value) {
        switch (type) {
        case BOOLEAN:
        case STRING:
        case INTEGER:
        case POSITIVEINTEGER:
            return value.toString();
        case LANGINTEGER:
            return LangInteger.toString(((Integer) value).intValue());
        case FONT:
            return fontToString((Font) value);
        case FILE:
        case DIRECTORY:
            return (value == null) ? "" : ((File) value).getPath();
        case URLTYPE:
            return (value == null) ? "" : value.toString();
        case RECTANGLE: {
            Rectangle r = (Rectangle) value;
            return r.x + "," + r.y + "," + r.width + "," + r.height;
        }
        case MESSAGEFORMAT:
            return ((MessageFormat) value).toPattern();
        case STRINGARRAY:
            return stringArrayToString((String[]) value);
        default:
            throw new IllegalStateException("Unknown type: " + type);
        }
    }

    /**
     * Returns INVALID if s is not a value of the type.
     */
    private static Object parseValue(int type, String s) {
        switch (type) {
        case BOOLEAN:
            if (s.trim().equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            } else if (s.trim().equalsIgnoreCase("false")) {
                return Boolean.FALSE;
            }
            return INVALID;
        case STRING:
            return s;
        case INTEGER:
            return parseInteger(s);
        case POSITIVEINTEGER: {
            Object result = parseInteger(s);
            if ((result == INVALID) || (((Integer) result).intValue() < 0)) {
                return INVALID;
            }
            return result;
        }
        case LANGINTEGER:
            try {
                return Integer.valueOf(LangInteger.parse(s.trim()));
            } catch (LangIntegerException lie) {
                return INVALID;
            }
        case FONT:
            return parseFont(s);
        case FILE:
        case DIRECTORY:
            return (s.length() == 0) ? null : new File(s);
        case URLTYPE:
            if (s.trim().length() == 0) {
                return null;
            }
            try {
                return new URL(s.trim());
            } catch (MalformedURLException mue) {
                return INVALID;
            }
        case RECTANGLE:
            return parseRectangle(s);
        case MESSAGEFORMAT:
            try {
                return new MessageFormat(s);
            } catch (IllegalArgumentException iae) {
                return INVALID;
            }
        case STRINGARRAY:
            return parseStringArray(s);
        default:
            throw new IllegalStateException("Unknown type: " + type);
        }
    }

    private static Object parseInteger(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException nfe) {
            return INVALID;
        }
    }

    /**
     * For example SansSerif bold 14 gives "SansSerif-bold-14".
     */
    private static String fontToString(Font font) {
        String style;
        switch (font.getStyle()) {
        case Font.BOLD:
            style = "bold";
            break;
        case Font.ITALIC:
            style = "italic";
            break;
        case Font.BOLD | Font.ITALIC:
            style = "bolditalic";
            break;
        default:
            style = "plain";
        }
        return font.getName() + "-" + style + "-" + font.getSize();
    }

    /**
     * Reads "name-style-size"; the name may itself contain '-', the last two fields being the
     * style and the size.
     */
    private static Object parseFont(String s) {
        int sizeIndex = s.lastIndexOf('-');
        if (sizeIndex < 1) {
            return INVALID;
        }
        int styleIndex = s.lastIndexOf('-', sizeIndex - 1);
        if (styleIndex < 1) {
            return INVALID;
        }
        String name = s.substring(0, styleIndex).trim();
        String styleString = s.substring(styleIndex + 1, sizeIndex).trim().toLowerCase();
        int size;
        try {
            size = Integer.parseInt(s.substring(sizeIndex + 1).trim());
        } catch (NumberFormatException nfe) {
            return INVALID;
        }
        if ((name.length() == 0) || (size < 1)) {
            return INVALID;
        }
        int style;
        if (styleString.equals("plain")) {
            style = Font.PLAIN;
        } else if (styleString.equals("bold")) {
            style = Font.BOLD;
        } else if (styleString.equals("italic")) {
            style = Font.ITALIC;
        } else if (styleString.equals("bolditalic")) {
            style = Font.BOLD | Font.ITALIC;
        } else {
            return INVALID;
        }
        return new Font(name, style, size);
    }

    /**
     * Reads "x,y,width,height".
     */
    private static Object parseRectangle(String s) {
        String[] tokens = s.split(",", -1);
        if (tokens.length != 4) {
            return INVALID;
        }
        int[] values = new int[4];
        try {
            for (int i = 0; i < 4; i++) {
                values[i] = Integer.parseInt(tokens[i].trim());
            }
        } catch (NumberFormatException nfe) {
            return INVALID;
        }
        return new Rectangle(values[0], values[1], values[2], values[3]);
    }

    /**
     * For example {"a;b", "", "c\\d"} gives "a\;b;;c\\d;".
     */
    private static String stringArrayToString(String[] array) {
        StringBuilder buf = new StringBuilder();
        for (String item : array) {
            for (int i = 0; i < item.length(); i++) {
                char c = item.charAt(i);
                if ((c == '\\') || (c == ';')) {
                    buf.append('\\');
                }
                buf.append(c);
            }
            buf.append(';');
        }
        return buf.toString();
    }

    /**
     * Reverse of stringArrayToString. Text after the last ';' counts as a last item, so a
     * hand-written "a;b" reads as {"a", "b"}. A trailing lone '\' is invalid.
     */
    private static Object parseStringArray(String s) {
        List<String> list = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
                if (i == length) {
                    return INVALID;
                }
                buf.append(s.charAt(i));
            } else if (c == ';') {
                list.add(buf.toString());
                buf.setLength(0);
            } else {
                buf.append(c);
            }
        }
        if (buf.length() > 0) {
            list.add(buf.toString());
        }
        return list.toArray(new String[list.size()]);
    }


    private static class Param {

        private final String name;
        private int type;
        private Object value;

        private Param(String name, int type, Object value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

    }

}
