package net.ixsavex.util.primitives;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Exact decimal number made of three parts: the integer part, the number of zeros that follow the
 * decimal point (zeroLength) and the digits after those zeros (partieDecimale). The decimal part
 * carries the sign: it has the sign of the integer part, and alone carries it when the integer part
 * is 0. So 12.045 is (12, 1, 45), -169.75 is (-169, 0, -75) and -0.5 is (0, 0, -5).
 * <p>
 * The constructor normalises its arguments: the decimal part takes the sign of a non-zero integer
 * part, its trailing zeros are dropped (0.250 becomes 0.25) and zeroLength is 0 when the decimal
 * part is 0.
 */
public final class Decimal {

    private final long partieEntiere;
    private final byte zeroLength;
    private final int partieDecimale;

    /**
     * @throws IllegalArgumentException if zeroLength is negative
     */
    public Decimal(long partieEntiere, byte zeroLength, int partieDecimale) {
        if (zeroLength < 0) {
            throw new IllegalArgumentException("zeroLength < 0: " + zeroLength);
        }
        if (partieDecimale == 0) {
            zeroLength = 0;
        } else {
            if (((partieEntiere < 0) && (partieDecimale > 0)) || ((partieEntiere > 0) && (partieDecimale < 0))) {
                partieDecimale = -partieDecimale;
            }
            while ((partieDecimale % 10) == 0) {
                partieDecimale = partieDecimale / 10;
            }
        }
        this.partieEntiere = partieEntiere;
        this.zeroLength = zeroLength;
        this.partieDecimale = partieDecimale;
    }

    public long getPartieEntiere() {
        return partieEntiere;
    }

    public byte getZeroLength() {
        return zeroLength;
    }

    public int getPartieDecimale() {
        return partieDecimale;
    }

    /**
     * Exact sum: 190.25 + (-360) gives -169.75, that is (-169, 0, -75).
     *
     * @throws ArithmeticException if the digits of the decimal part of the sum do not fit in an
     *             int, or its integer part in a long
     */
    public static Decimal add(Decimal d1, Decimal d2) {
        BigDecimal sum = toBigDecimal(d1).add(toBigDecimal(d2));
        BigDecimal integerPart = sum.setScale(0, RoundingMode.DOWN);
        BigDecimal fraction = sum.subtract(integerPart);
        long partieEntiere = integerPart.longValueExact();
        if (fraction.signum() == 0) {
            return new Decimal(partieEntiere, (byte) 0, 0);
        }
        fraction = fraction.stripTrailingZeros();
        BigInteger digits = fraction.unscaledValue();
        int digitCount = digits.abs().toString().length();
        int zeroLength = fraction.scale() - digitCount;
        if (zeroLength > Byte.MAX_VALUE) {
            throw new ArithmeticException("too many zeros after the decimal point: " + zeroLength);
        }
        return new Decimal(partieEntiere, (byte) zeroLength, digits.intValueExact());
    }

    /**
     * Returns the magnitude of the decimal part, between 0 and 1: (0, 345) gives 0.345 and (3,
     * 278) gives 0.000278. The sign of partieDecimale is ignored, since the sign of a value is read
     * elsewhere.
     */
    public static float toFloat(byte zeroLength, int partieDecimale) {
        if (partieDecimale == 0) {
            return 0f;
        }
        long digits = Math.abs((long) partieDecimale);
        int scale = zeroLength + Long.toString(digits).length();
        return BigDecimal.valueOf(digits, scale).floatValue();
    }

    /**
     * Writes the value with a point and no trailing zeros: (190, 0, 25) gives "190.25", (0, 0, -5)
     * gives "-0.5" and (12, 0, 0) gives "12". The sign comes from the integer part, or from the
     * decimal part when the integer part is 0.
     */
    public static String toString(long partieEntiere, byte zeroLength, int partieDecimale) {
        StringBuilder buf = new StringBuilder();
        if ((partieEntiere == 0) && (partieDecimale < 0)) {
            buf.append('-');
        }
        buf.append(partieEntiere);
        if (partieDecimale != 0) {
            String digits = Long.toString(Math.abs((long) partieDecimale));
            int end = digits.length();
            while (digits.charAt(end - 1) == '0') {
                end--;
            }
            buf.append('.');
            for (int i = 0; i < zeroLength; i++) {
                buf.append('0');
            }
            buf.append(digits, 0, end);
        }
        return buf.toString();
    }

    private static BigDecimal toBigDecimal(Decimal decimal) {
        BigDecimal result = BigDecimal.valueOf(decimal.partieEntiere);
        if (decimal.partieDecimale != 0) {
            long digits = decimal.partieDecimale;
            int scale = decimal.zeroLength + Long.toString(Math.abs(digits)).length();
            result = result.add(BigDecimal.valueOf(digits, scale));
        }
        return result;
    }

}
