/*
 * Descriptor identifier made of an optional text part and an optional non-negative integer part.
 * parse and toString convert between the object and forms such as "abc_12", "abc" or "42".
 * Equality and hashing use both parts, so two ids match only when both the text and the number
 * agree.
 */
package net.ixsavex.atlas.descripteurs;

import java.io.Serializable;

public final class Iddesc implements Serializable {

    /**
     * Marks the absence of a numeric part. The public constructors reject negatives, so this value
     * cannot clash with a real number.
     */
    public final static int NO_INTPART = -1;
    public final static int INPART_ASKED = -2;
    private String stringPart;
    private int intPart;

    public Iddesc(String stringPart, int intPart) {
        if (intPart < 0)
            throw new IllegalArgumentException("intPart < 0");

        // A null text part is stored as empty, so hasStringPart and equals never meet a null here.
        if (stringPart == null)
            this.stringPart = "";
        else
            this.stringPart = stringPart;

        this.intPart = intPart;
    }

    /**
     * Called only by parse, for strings without a usable numeric suffix; the whole string becomes
     * the text part.
     */
    private Iddesc(String string) {
        this.stringPart = string;
        this.intPart = NO_INTPART;
    }

    public Iddesc(int intPart) {
        if (intPart < 0)
            throw new IllegalArgumentException("intPart < 0");

        this.stringPart = "";
        this.intPart = intPart;
    }

    
    public String getStringPart() {
        return stringPart;
    }

    public boolean hasStringPart() {
        return (stringPart.length() == 0) ? false : true;
    }

    public int getIntPart() {
        return intPart;
    }

    public boolean hasIntPart() {
        return (intPart == NO_INTPART) ? false : true;
    }
    

    @Override
    public int hashCode() {
        if (hasStringPart() == false)
            return intPart;
        else
            return stringPart.hashCode() + intPart;
    }

    @Override
    public String toString() {
        if (hasIntPart() == false)
            return stringPart;

        if (hasStringPart() == false)
            return String.valueOf(intPart);

        return stringPart + "_" + String.valueOf(intPart);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj == null) {
            return false;
        }

        if ((obj instanceof Iddesc) == false)
            return false;

        Iddesc idd = (Iddesc) obj;
        return ((intPart == idd.intPart) && (stringPart.equals(idd.stringPart)));
    }

    /**
     * Scans from the end, collecting trailing digits, and at the first underscore splits the
     * string into text and number. "abc_12" gives ("abc", 12) and "42" gives 42 alone. "abc",
     * "abc_", "_12" and "1a" keep the whole string with no numeric part.
     */
    public static Iddesc parse(String s) {
        if (s == null) {
            throw new IllegalArgumentException("s is null");
        }
        if (s.length() == 0) {
            throw new IllegalArgumentException("s is empty");
        }

        int length = s.length();
        int n = 0;
        int pow = 1;
        for (int i = length - 1; i >= 0; i--) {
            char carac = s.charAt(i);
            if (carac == '_') {
                if ((i == length - 1) || (i == 0))
                    return new Iddesc(s);
                return new Iddesc(s.substring(0, i), n);
            } else if ((carac < '0') || (carac > '9')) {
                return new Iddesc(s);
            }
            // Digits are read right to left, each weighted by the next power of ten: for "x_307"
            // that is 7*1 + 0*10 + 3*100 = 307.
            n += (carac - '0') * pow;
            pow *= 10;
        }
        return new Iddesc(n);
    }
}
