/*
 * Holds an angle as a sign flag plus degree, minute and second fields, built by fromDegreDecimal,
 * parse or getOppose. The setters are package-private, so outside the package a returned value
 * cannot be changed. parse folds its result to a magnitude of at most 180°, and toString renders
 * the stored fields.
 */
package net.ixsavex.util.primitives;

import java.text.ParseException;

/**
 * Classe spécialisée pour la stockage de valeurs angulaires.
 */
public final class DegreSexagesimal {

    /**
     * Sign kept apart from the fields; parse and fromDegreDecimal (through Math.abs on the degree)
     * store only the magnitude.
     */
    private boolean positif = true;
    private int degre;
    private int minute;
    private int seconde;

    public DegreSexagesimal() {
    }

    public int getDegre() {
        return degre;
    }

    void setDegre(int degre) {
        this.degre = degre;
    }

    public int getMinute() {
        return minute;
    }

    void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSeconde() {
        return seconde;
    }

    void setSeconde(int seconde) {
        this.seconde = seconde;
    }

    public boolean isPositif() {
        return positif;
    }

    void setPositif(boolean positif) {
        this.positif = positif;
    }

    public static DegreSexagesimal fromDegreDecimal(DegreDecimal degreDecimal) {
        DegreSexagesimal degreSexagesimal = new DegreSexagesimal();
        degreSexagesimal.setPositif(degreDecimal.isPositif());
        degreSexagesimal.setDegre(Math.abs(degreDecimal.getPartieEntiere()));
        // Decimal.toFloat rebuilds a float from getZeroLength and getPartieDecimale; times 60 it
        // is read as decimal minutes, e.g. 0.5 gives 30.0.
        float minuteDecimal = Decimal.toFloat(degreDecimal.getZeroLength(), degreDecimal.getPartieDecimale()) * 60;
        int minute = (int) Math.floor(minuteDecimal);
        degreSexagesimal.setMinute(minute);
        // The leftover fraction of a minute is rounded to seconds, e.g. 12.9999 minutes gives
        // round(59.994) = 60.
        int seconde = Math.round((minuteDecimal - minute) * 60);
        // A rounded 60 carries one minute, so 12.9999 becomes 13′00″; at minute 59 nothing carries
        // into degrees and the value is held at 59′59″.
        if (seconde == 60) {
            seconde = 0;
            if ((minute + 1) == 60) {
                minute = 59;
                seconde = 59;
            } else {
                degreSexagesimal.setMinute(minute + 1);
            }
        }
        degreSexagesimal.setSeconde(seconde);
        return degreSexagesimal;
    }

    @Override
    public String toString() {
        return toString(true, "");
    }

    /**
     * Degrees are unpadded while minutes and seconds get two digits; separateur follows the degree
     * and minute marks only, e.g. -12°05′03″ with an empty separator.
     */
    public String toString(boolean withSign, String separateur) {
        StringBuilder buf = new StringBuilder();
        if (withSign) {
            if (!positif) {
                buf.append("\u002D");
            }
        }
        buf.append(degre);
        buf.append('\u00B0');
        buf.append(separateur);
        if (minute < 10) {
            buf.append('0');
        }
        buf.append(minute);
        buf.append('\u2032');
        buf.append(separateur);
        if (seconde < 10) {
            buf.append('0');
        }
        buf.append(seconde);
        buf.append('\u2033');
        return buf.toString();
    }

    /**
     * 0°00′00″ and 180°00′00″ return this instance with its sign untouched; any other value gets a
     * new object with only the sign flipped.
     */
    public DegreSexagesimal getOppose() {
        if ((minute == 0) && (seconde == 0) && ((degre == 0) || (degre == 180))) {
            return this;
        }
        DegreSexagesimal degreOppose = new DegreSexagesimal();
        degreOppose.setPositif(!positif);
        degreOppose.setDegre(degre);
        degreOppose.setMinute(minute);
        degreOppose.setSeconde(seconde);
        return degreOppose;
    }

    /*
     * Lit successivement degrés, minutes et secondes, séparés par des
     * caractères non numériques ; les espaces sont ignorés.
     */
    public static DegreSexagesimal parse(String source) throws ParseException {
        int degre = 0;
        int minute = 0;
        int seconde = 0;
        int current = 0;
        boolean positif = true;
        int token;
        String s = source.trim();
        int sLength = s.length();
        if (sLength == 0) {
            throw new ParseException("empty", 0);
        }
        char firstChar = s.charAt(0);
        // The minus is consumed and the rest re-trimmed, so "- 12" is accepted but a lone minus
        // fails.
        if (firstChar == '-') {
            positif = false;
            s = s.substring(1).trim();
            sLength = s.length();
            if (sLength == 0) {
                throw new ParseException("no digit", 0);
            }
        }
        boolean readDegre = false;
        boolean zeroHead = true;
        // Degrees must start the text: a non-space non-digit before any digit throws, while one
        // after a digit ends the field.
        for (current = 0; current < sLength; current++) {
            token = toInt(s.charAt(current));
            if (token == -2) {
                continue;
            }
            if (token == -1) {
                if (readDegre) {
                    break;
                } else {
                    throw new ParseException("no digit", 0);
                }
            }
            readDegre = true;
            if (zeroHead) {
                if (token == 0) {
                    continue;
                } else {
                    zeroHead = false;
                }
            }
            degre = (degre * 10) + token;
        }
        // Skips the whole separator run (spaces, °, ′ or anything else) up to the next digit.
        while (current < sLength) {
            if (toInt(s.charAt(current)) < 0) {
                current++;
            } else {
                break;
            }
        }
        // Minutes are optional, and unlike degrees a non-digit just ends the field; seconds below
        // work the same, and anything after them is ignored.
        if (current < sLength) {
            zeroHead = true;
            for (; current < sLength; current++) {
                token = toInt(s.charAt(current));
                if (token == -2) {
                    continue;
                }
                if (token == -1) {
                    break;
                }
                if (zeroHead) {
                    if (token == 0) {
                        continue;
                    } else {
                        zeroHead = false;
                    }
                }
                minute = (minute * 10) + token;
            }
        }
        while (current < sLength) {
            if (toInt(s.charAt(current)) < 0) {
                current++;
            } else {
                break;
            }
        }
        if (current < sLength) {
            zeroHead = true;
            for (; current < sLength; current++) {
                token = toInt(s.charAt(current));
                if (token == -2) {
                    continue;
                }
                if (token == -1) {
                    break;
                }
                if (zeroHead) {
                    if (token == 0) {
                        continue;
                    } else {
                        zeroHead = false;
                    }
                }
                seconde = (seconde * 10) + token;
            }
        }
        // Carries upwards, e.g. 75″ becomes 1′15″, then reduces degrees modulo 360.
        int carry = seconde / 60;
        seconde = seconde - (60 * carry);
        minute = minute + carry;
        carry = minute / 60;
        minute = minute - (60 * carry);
        degre = degre + carry;
        degre = degre % 360;
        if (degre > 180) {
            carry = 1;
        } else if (degre == 180) {
            if (positif) {
                if ((minute != 0) || (seconde != 0)) {
                    carry = 1;
                } else {
                    carry = 0;
                }
            } else {
                carry = 1;
            }
        } else {
            carry = 0;
        }
        // Folding flips the sign and takes the 360° complement in seconds: "190 30 0" gives
        // 1296000 - 685800 = 610200 s, i.e. -169°30′00″, and "-180" becomes +180°00′00″.
        if (carry == 1) {
            positif = !positif;
            int total = (360 * 3600) - ((degre * 3600) + (minute * 60) + seconde);
            degre = total / 3600;
            minute = (total / 60) % 60;
            seconde = total % 60;
        }
        DegreSexagesimal pSex = new DegreSexagesimal();
        pSex.setDegre(degre);
        pSex.setMinute(minute);
        pSex.setSeconde(seconde);
        pSex.setPositif(positif);
        return pSex;
    }

    /**
     * Retourne -2 pour un espace
     */
    private static int toInt(char car) {
        // Non-space non-digits give -1, which parse treats as a separator or, before the first
        // degree digit, as an error.
        if (car == ' ') {
            return -2;
        } else if ((car >= '0') && (car <= '9')) {
            return car - '0';
        } else {
            return -1;
        }
    }

}
