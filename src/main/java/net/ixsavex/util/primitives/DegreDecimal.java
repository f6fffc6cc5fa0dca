/*
 * Holds an angle in degrees as a signed integer part plus up to six fractional positions, stored
 * as a count of leading fractional zeros and the remaining digits, and keeps it within ]-180,
 * 180]. The int and Decimal constructors reduce the integer part modulo 360. check() then rounds
 * the fraction to six positions before moving the angle into range, because rounding can carry
 * into the integer part. Conversions to Decimal and DegreSexagesimal are built from the three
 * stored fields.
 */
package net.ixsavex.util.primitives;

import java.io.Serializable;

/**
 * Représente un degré aux bornes normalisées ]-180, 180] et les décimales sur
 * six chiffres.
 */
public final class DegreDecimal implements Serializable {

    private static final long serialVersionUID = 1L;
    private int partieEntiere;
    /**
     * Carries the same sign as partieEntiere when that part is non-zero; when the integer part is
     * zero, this field alone carries the angle's sign.
     */
    private int partieDecimale;
    /**
     * Number of zeros between the decimal point and the digits of partieDecimale. For example,
     * zeroLength 2 with digits 12 stands for a fraction of 0.0012.
     */
    private byte zeroLength;

    /**
     * The fraction's sign is forced to match entier's: (-12, 0, 5) stores -5, and (12, 0, -5)
     * stores 5. When entier is 0, the sign of decimale is kept. A negative zeroLength is taken as
     * its absolute value.
     */
    public DegreDecimal(int entier, byte zeroLength, int decimale) {
        this.partieEntiere = modulo(entier);
        if (entier < 0) {
            if (decimale > 0) {
                decimale = -decimale;
            }
        } else if (entier > 0) {
            if (decimale < 0) {
                decimale = -decimale;
            }
        }
        if (zeroLength < 0) {
            zeroLength = (byte) -zeroLength;
        }
        this.zeroLength = zeroLength;
        this.partieDecimale = decimale;
        check();
    }

    /**
     * Converts minutes and seconds to millionths of a degree: seconds times 10^6/3600, which is
     * times 2500/9, rounded. For example, 36 seconds gives 10000, a five-digit number, so
     * zeroLength is 1 and the fraction is 0.01 degree. Both parts take the sexagesimal sign.
     */
    public DegreDecimal(DegreSexagesimal degreSexa) {
        int deg = degreSexa.getDegre();
        int p = Math.round(((float) degreSexa.getMinute() * 60 + (float) degreSexa.getSeconde()) * 2500 / 9);
        if (p == 0) {
            this.zeroLength = 0;
        } else {
            this.zeroLength = (byte) (6 - String.valueOf(p).length());
        }
        if (!degreSexa.isPositif()) {
            this.partieEntiere = -deg;
            this.partieDecimale = -p;

        } else {
            this.partieEntiere = deg;
            this.partieDecimale = p;
        }
    }

    public DegreDecimal(Decimal decimal) {
        this.partieEntiere = modulo(decimal.getPartieEntiere());
        this.zeroLength = decimal.getZeroLength();
        this.partieDecimale = decimal.getPartieDecimale();
        check();
    }

    /**
     * A zero angle counts as positive.
     */
    public boolean isPositif() {
        if (this.partieEntiere >= 0) {
            return this.partieDecimale >= 0;
        } else {
            return false;
        }
    }

    /**
     * Réduit la valeur modulo 360 en conservant son signe.
     */
    private int modulo(long l) {
        // Java's / truncates toward zero, so this equals l % 360 and keeps the sign: 725 gives 5,
        // and -370 gives -10.
        return (int) (l - (l / 360) * 360);
    }

    /**
     * The fraction is handled first because its rounding may carry into the integer part
     * (179.9999999 becomes 180), which checkDegre must then see.
     */
    private void check() {
        checkDecimale();
        checkDegre();
    }

    /**
     * Exactly 180 with no fraction is kept as the included upper bound. Values at or above 180
     * otherwise get -360, and values at or below -180 get +360, through Decimal.add; so -180 moves
     * up.
     */
    private void checkDegre() {
        if (Math.abs(partieEntiere) < 180) {
            return;
        }
        if ((partieEntiere == 180) && (partieDecimale == 0)) {
            return;
        }
        Decimal tmpDecimal;
        if (partieEntiere >= 180) {
            tmpDecimal = Decimal.add(new Decimal(-360, (byte) 0, 0), new Decimal(this.partieEntiere, this.zeroLength, this.partieDecimale));
        } else {
            tmpDecimal = Decimal.add(new Decimal(360, (byte) 0, 0), new Decimal(this.partieEntiere, this.zeroLength, this.partieDecimale));
        }
        this.partieEntiere = (int) tmpDecimal.getPartieEntiere();
        this.partieDecimale = tmpDecimal.getPartieDecimale();
        this.zeroLength = tmpDecimal.getZeroLength();
    }

    /**
     * Rounds the fraction to six positions. A zero fraction resets zeroLength, and more than six
     * leading zeros means below one millionth, which drops the fraction to 0. Trailing zeros are
     * stripped before digits are counted, so 500 with zeroLength 0 is treated as 5.
     */
    private void checkDecimale() {
        if (this.partieDecimale == 0) {
            this.zeroLength = 0;
            return;
        }
        if (this.zeroLength > 6) {
            this.zeroLength = 0;
            this.partieDecimale = 0;
            return;
        }
        int decimale = Math.abs(this.partieDecimale);
        boolean minus = this.partieDecimale < 0;
        while (decimale % 10 == 0) {
            decimale = decimale / 10;
        }
        String strgDecimale = String.valueOf(decimale);
        // With six leading zeros there is no room for a digit: a first digit above 5 rounds up to
        // 0.000001 (zeroLength 5, digit 1), and any other first digit gives 0.
        if (this.zeroLength == 6) {
            if (strgDecimale.charAt(0) > '5') {
                this.zeroLength = 5;
                this.partieDecimale = (minus) ? -1 : 1;
            } else {
                this.zeroLength = 0;
                this.partieDecimale = 0;
            }
            return;
        }
        // Only 6 - zeroLength digits fit. Extra digits are cut, and the first cut digit rounds up
        // only when it is above '5', so a 5 rounds down.
        int longueur = 6 - this.zeroLength;
        if (strgDecimale.length() <= longueur) {
            return;
        } else {
            int valeur = Integer.parseInt(strgDecimale.substring(0, longueur));
            char lastC = strgDecimale.charAt(longueur);
            if (lastC > '5') {
                // When every kept digit is 9, rounding up carries. With leading zeros, one zero is
                // absorbed, so 0.0099996 becomes zeroLength 1, digit 1, that is 0.01. Without
                // leading zeros, the fraction becomes 0 and the integer part moves one unit away
                // from zero, or from 0 to -1 or 1 according to the sign.
                boolean tousNeuf = true;
                for (int i = 0; i < longueur; i++) {
                    char c = strgDecimale.charAt(i);
                    if (c != '9') {
                        tousNeuf = false;
                    }
                }
                if (!tousNeuf) {
                    valeur++;
                } else {
                    if (this.zeroLength > 0) {
                        this.zeroLength--;
                        valeur = 1;
                    } else {
                        valeur = 0;
                        if (this.partieEntiere > 0) {
                            this.partieEntiere++;
                        } else if (this.partieEntiere < 0) {
                            this.partieEntiere--;
                        } else {
                            if (minus) {
                                this.partieEntiere = -1;
                            } else {
                                this.partieEntiere = 1;
                            }
                        }
                    }
                }
            }
            this.partieDecimale = (minus) ? -valeur : valeur;
        }
    }

    public Decimal toDecimal() {
        return new Decimal(partieEntiere, zeroLength, partieDecimale);
    }

    @Override
    public String toString() {
        return Decimal.toString(partieEntiere, zeroLength, partieDecimale);
    }

    public int getPartieEntiere() {
        return partieEntiere;
    }

    public int getPartieDecimale() {
        return partieDecimale;
    }

    public byte getZeroLength() {
        return zeroLength;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DegreDecimal)) {
            return false;
        }
        DegreDecimal degre = (DegreDecimal) obj;
        if (degre.partieEntiere != this.partieEntiere) {
            return false;
        }
        if (degre.partieDecimale != this.partieDecimale) {
            return false;
        }
        if (degre.zeroLength != this.zeroLength) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the integer part, which equal objects always share, so it agrees with equals.
        return partieEntiere;
    }

    public DegreSexagesimal toDegreSexagesimal() {
        return DegreSexagesimal.fromDegreDecimal(this);
    }

}
