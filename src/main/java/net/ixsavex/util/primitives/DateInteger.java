/*
 * Packs a calendar date of variable precision (year, half-year, quarter, month or day) into one
 * int, with bit fields running from the year down to the day, and converts it to and from text,
 * GregorianCalendar and Date. Nearly all members are static and work on raw int values; a
 * DateInteger object only wraps one such int for equality, hashing and serialization. The builders
 * (parse, the fromXxx methods, fromInt) fill the coarser fields implied by a finer one, so a month
 * also carries its quarter and half-year. The getters and getDateIntegerType then read the finest
 * non-zero field to learn the precision. Because the year sits in the highest bits, plain int
 * order is chronological order.
 */
package net.ixsavex.util.primitives;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.ixsavex.util.text.DateFormatBundle;

/**
 * Notation condensée d'une date : l'année (1000 à 9999) occupe les bits à partir du bit 14, puis 2 bits portent le semestre (1 à 2),
 * 3 bits le trimestre (1 à 4) et 4 bits le mois (1 à 12), les 5 bits de poids faible portant le jour.
 * <p>
 * Mois, trimestre, semestre et jour sont optionnels : la précision de la date dépend des champs renseignés.
 */
public final class DateInteger implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public final static short TYPE_ANNEE = 1;
    public final static short TYPE_SEMESTRE = 2;
    public final static short TYPE_TRIMESTRE = 3;
    public final static short TYPE_MOIS = 4;
    public final static short TYPE_JOUR = 5;

    /**
     * Sentinel for "no date". Being negative, it makes appendString and toSortString write
     * nothing, and appendCompleteString tests for it explicitly.
     */
    public final static int NULL = Integer.MIN_VALUE;

    /**
     * Shared pattern instance; the label parser clones it before use because a SimpleDateFormat
     * keeps mutable parsing state.
     */
    private final static SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private int intValue;

    public DateInteger(int intValue) {
        this.intValue = intValue;
    }

    public int intValue() {
        return intValue;
    }

    /**
     * Agrees with equals, since both rely only on the packed int.
     */
    @Override
    public int hashCode() {
        return intValue;
    }

    @Override
    public boolean equals( Object obj) {
        if (obj instanceof DateInteger) {
            return (intValue == ((DateInteger) obj).intValue());
        }
        return false;
    }

    @Override
    public String toString() {
        return toString(intValue);
    }

    /**
     * The finest non-zero field decides the precision, so the order of the tests matters:
     * 2024-03-15 also has its month, quarter and half-year set and must report TYPE_JOUR. A value
     * whose low 14 bits are all zero is a year.
     */
    public static short getDateIntegerType(int dateInteger) {
        if (getJour(dateInteger) != 0) {
            return TYPE_JOUR;
        }
        if (getMois(dateInteger) != 0) {
            return TYPE_MOIS;
        }
        if (getTrimestre(dateInteger) != 0) {
            return TYPE_TRIMESTRE;
        }
        if (getSemestre(dateInteger) != 0) {
            return TYPE_SEMESTRE;
        }
        return TYPE_ANNEE;
    }

    /**
     * Mask 268419072 keeps bits 14 to 27. For example, 2024-03-15 packs to 33165935, and 33165935
     * >>> 14 gives 2024.
     */
    public static  int getAnnee(int dateInteger) {
        return (dateInteger & 268419072) >>> 14;
    }

    /**
     * Bits 12-13 hold 1 or 2 in built values, and 0 when the half-year is absent.
     */
    public static  int getSemestre(int dateInteger) {
        return (dateInteger & 12288) >>> 12;
    }

    /**
     * Bits 9-11 hold the quarter, 1 to 4, and 0 when it is absent.
     */
    public static  int getTrimestre(int dateInteger) {
        return (dateInteger & 3584) >>> 9;
    }

    /**
     * Bits 5-8 hold the month, 1 to 12.
     */
    public static  int getMois(int dateInteger) {
        return (dateInteger & 480) >>> 5;
    }

    /**
     * The low five bits hold the day, so it can never exceed 31.
     */
    public static  int getJour(int dateInteger) {
        return (dateInteger & 31);
    }

    /**
     * Keeps the year and every field down to the requested precision and clears the finer ones;
     * TYPE_MOIS on 2024-03-15 drops the day and gives 2024-03. TYPE_JOUR or any unknown type
     * returns the value unchanged.
     */
    public static  int troncateDateInteger(int dateInteger, short newType) {
        switch (newType) {
            case TYPE_ANNEE:
                return dateInteger & 268419072;
            case TYPE_SEMESTRE:
                return dateInteger & 268431360;
            case TYPE_TRIMESTRE:
                return dateInteger & 268434944;
            case TYPE_MOIS:
                return dateInteger & 268435424;
            default:
                return dateInteger;
        }
    }

    /**
     * Accepts only a year alone, or a full day whose half-year, quarter and month agree: quarters
     * 1-2 in half 1, quarters 3-4 in half 2, and three months per quarter. A value with some but
     * not all of the low fields set fails one of the later tests. Zero, and anything with bits
     * 28-31 set (negative values and NULL included), is refused first.
     */
    public static  boolean check(int dateInteger) {
        if (dateInteger == 0) {
            return false;
        }
        if ((dateInteger & 0xF0000000) != 0) {
            return false;
        }
        int annee = getAnnee(dateInteger);
        if ((annee < 1000) || (annee > 9999)) {
            return false;
        }
        // Empty low 14 bits mean year-only precision, and the year has already been validated.
        if ((dateInteger & 16383) == 0) {
            return true;
        }
        int semestre = getSemestre(dateInteger);
        if ((semestre == 0) || (semestre == 3)) {
            return false;
        }
        int trimestre = getTrimestre(dateInteger);
        if ((trimestre == 0) || (trimestre > 4)) {
            return false;
        }
        if ((semestre == 1) && (trimestre > 2)) {
            return false;
        }
        if ((semestre == 2) && (trimestre < 3)) {
            return false;
        }
        int mois = getMois(dateInteger);
        if ((mois == 0) || (mois > 12)) {
            return false;
        }
        if ((trimestre == 1) && (mois > 3)) {
            return false;
        }
        if ((trimestre == 2) && ((mois < 4) || (mois > 6))) {
            return false;
        }
        if ((trimestre == 3) && ((mois < 7) || (mois > 9))) {
            return false;
        }
        if ((trimestre == 4) && (mois < 10)) {
            return false;
        }
        // The day is only tested for being non-zero; its five bits cap it at 31, and month length
        // is not consulted.
        if (getJour(dateInteger) == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The Appendable here is a StringBuilder, so the declared IOException cannot occur and is
     * swallowed.
     */
    public static String toString(int dateInteger) {
        StringBuilder buf = new StringBuilder();
        try {
            appendString(buf, dateInteger);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    /**
     * Writes the compact form that parse reads back: "2024", "2024-S1", "2024-T1", "2024-03" or
     * "2024-03-15", with month and day padded to two digits. Zero and negative values, NULL
     * included, write nothing, and each stage stops at the first absent field.
     */
    public static void appendString(Appendable buf, int dateInteger) throws IOException {
        if (dateInteger < 1) {
            return;
        }
        buf.append(String.valueOf(getAnnee(dateInteger)));
        int semestre = getSemestre(dateInteger);
        if (semestre == 0) {
            return;
        }
        int trimestre = getTrimestre(dateInteger);
        if (trimestre == 0) {
            buf.append("-S");
            buf.append(String.valueOf(semestre));
            return;
        }
        int mois = getMois(dateInteger);
        if (mois == 0) {
            buf.append("-T");
            buf.append(String.valueOf(trimestre));
            return;
        }
        buf.append('-');
        if (mois < 10) {
            buf.append('0');
        }
        buf.append(String.valueOf(mois));
        int jour = getJour(dateInteger);
        if (jour == 0) {
            return;
        }
        buf.append('-');
        if (jour < 10) {
            buf.append('0');
        }
        buf.append(String.valueOf(jour));
    }

    /**
     * Every field has a fixed width, so lexical order follows the date, and a coarser period is a
     * prefix of the finer dates inside it. For example, 2024-03-15 gives "2024S1T10315" and
     * 2024-S2 gives "2024S2".
     */
    public static String toSortString(int dateInteger) {
        if (dateInteger < 1) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        try {
            appendSortString(dateInteger, buf);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    private static void appendSortString(int dateInteger, Appendable buf) throws IOException {
        buf.append(String.valueOf(getAnnee(dateInteger)));
        int semestre = getSemestre(dateInteger);
        if (semestre == 0) {
            return;
        }
        buf.append('S');
        buf.append(String.valueOf(semestre));
        int trimestre = getTrimestre(dateInteger);
        if (trimestre == 0) {
            return;
        }
        buf.append('T');
        buf.append(String.valueOf(trimestre));
        int mois = getMois(dateInteger);
        if (mois == 0) {
            return;
        }
        if (mois < 10) {
            buf.append('0');
        }
        buf.append(String.valueOf(mois));
        int jour = getJour(dateInteger);
        if (jour == 0) {
            return;
        }
        if (jour < 10) {
            buf.append('0');
        }
        buf.append(String.valueOf(jour));
    }

    /**
     * Accepts three lengths: 4 characters for a year; 7 for "yyyy-Sn", "yyyy-Tn" or "yyyy-MM"; and
     * 10 for "yyyy-MM-dd". Any other length or an unexpected character throws
     * DateIntegerException. The quarter and month paths add the enclosing half-year and quarter,
     * so results match those of the fromXxx builders.
     */
    public static int parse(String strg) throws DateIntegerException {
        if (strg == null) {
            throw new DateIntegerException("strg_datation is null");
        }
        int len = strg.length();
        if (len == 4) {
            return parseAnnee(strg) << 14;
        } else if (len == 7) {
            if (strg.charAt(4) != '-') {
                throw new DateIntegerException("mauvais separateur apres l'annee");
            }
            int annee = parseAnnee(strg) << 14;
            char premier = strg.charAt(5);
            char second = strg.charAt(6);
            if (premier == 'S') {
                if ((second != '1') && (second != '2')) {
                    throw new DateIntegerException("mauvaise valeur de semestre");
                }
                // Subtracting '0' from '1' or '2' gives the half-year number, which is shifted
                // into bits 12-13: "2024-S2" becomes 2024<<14 plus 8192.
                return annee + ((second - '0') << 12);
            } else if (premier == 'T') {
                return annee + calculeTrimestre(second);
            } else if (premier == '0') {
                return annee + calculeMois(second, false);
            } else if (premier == '1') {
                return annee + calculeMois(second, true);
            } else {
                throw new DateIntegerException("mauvaise valeur de mois");
            }
        } else if (len == 10) {
            if (strg.charAt(4) != '-') {
                throw new DateIntegerException("mauvais separateur apres l'annee");
            }
            if (strg.charAt(7) != '-') {
                throw new DateIntegerException("mauvais separateur apres le mois");
            }
            int annee = parseAnnee(strg) << 14;
            char premier = strg.charAt(5);
            char second = strg.charAt(6);
            int mois;
            if (premier == '0') {
                mois = annee + calculeMois(second, false);
            } else if (premier == '1') {
                mois = annee + calculeMois(second, true);
            } else {
                throw new DateIntegerException("mauvaise valeur de mois");
            }
            // The two day digits fill the low five bits; calculeJour lets values up to 31 through
            // whatever the month.
            return mois + calculeJour(strg.charAt(8), strg.charAt(9));
        } else {
            throw new DateIntegerException("taille de la chaine incorrecte");
        }
    }

    /**
     * Quarter n goes into bits 9-11, and its half-year is added as well: 0x1000 is half-year 1 for
     * quarters 1-2, and 0x2000 is half-year 2 for quarters 3-4. For example, '3' gives 1536 + 8192
     * = 9728.
     */
    private static int calculeTrimestre(char car) throws DateIntegerException {
        int trimestre = car - '0';
        if ((trimestre >= 1) && (trimestre <= 4)) {
            int valeur = (trimestre << 9);
            if (trimestre < 3) {
                valeur += 0x1000;
            } else {
                valeur += 0x2000;
            }
            return valeur;
        }
        throw new DateIntegerException("mauvaise valeur de trimestre");
    }

    /**
     * Turns the second month digit into packed month, quarter and half-year bits. flagPlusDix
     * means the first digit was '1', so only 0 to 2 are allowed; otherwise the digit must be 1 to
     * 9. For example, "05" gives 5<<5 = 160, plus 0x1000 (half-year 1) and 0x400 (quarter 2),
     * which is 5280.
     */
    private static int calculeMois(char car, boolean flagPlusDix) throws DateIntegerException {
        int mois = 0;
        if (flagPlusDix) {
            if ((car < '0') || (car > '2')) {
                throw new DateIntegerException("mauvaise valeur de mois");
            }
        } else {
            if ((car < '1') || (car > '9')) {
                throw new DateIntegerException("mauvaise valeur de mois");
            }
        }
        int chiffre = car - '0';
        if (flagPlusDix) {
            mois = chiffre + 10;
            mois = (mois << 5);
            // Months 10 to 12 always belong to half-year 2 (0x2000) and quarter 4 (0x800, which is
            // 4<<9).
            mois += 0x2000;
            mois += 0x800;
        } else {
            mois = (chiffre << 5);
            if (chiffre < 4) {
                mois += 0x1000;
                mois += 0x200;
            } else if (chiffre < 7) {
                mois += 0x1000;
                mois += 0x400;
            } else {
                mois += 0x2000;
                mois += 0x600;
            }
        }
        return mois;
    }

    /**
     * The first digit must be 0-3 and the second 0-9, and the total is capped at 31; '3','5'
     * passes the character tests, but 35 is refused.
     */
    private static int calculeJour(char car1, char car2) throws DateIntegerException {
        if ((car1 < '0') || (car1 > '3')) {
            throw new DateIntegerException("mauvaise valeur de jour");
        }
        if ((car2 < '0') || (car2 > '9')) {
            throw new DateIntegerException("mauvaise valeur de jour");
        }
        int jour = (car2 - '0') + (10 * (car1 - '0'));
        if (jour > 31) {
            throw new DateIntegerException("mauvaise valeur de jour");
        }
        return jour;
    }

    /**
     * Builds the year digit by digit with powers of ten, so "2024" is 2*1000 + 0*100 + 2*10 + 4. A
     * leading '0' is refused, which keeps the year between 1000 and 9999 and so inside the year
     * bits.
     */
    private static int parseAnnee(String str) throws DateIntegerException {
        int ann = 0;
        for (int i = 0; (i < 4); i++) {
            int car = str.charAt(i);
            if ((car < '0') || (car > '9')) {
                throw new DateIntegerException("mauvais caractere dans l'annee");
            }
            if ((i == 0) && (car == '0')) {
                throw new DateIntegerException("annee inferieure a 1000");
            }
            ann += (int) (Math.pow((double) 10, (double) (3 - i)) * (car - '0'));
        }
        return ann;
    }

    /**
     * Création à partir de l'année. PRECISION : ANNEE.
     */
    public static int fromAnnee(int annee) throws DateIntegerException {
        if ((annee >= 1000) && (annee <= 9999)) {
            return annee << 14;
        } else {
            throw new DateIntegerException("annee incorrecte");
        }
    }

    /**
     * Création à partir de l'année et du semestre. PRECISION : SEMESTRE.
     */
    public static int fromSemestre(int annee, int semestre) throws DateIntegerException {
        if ((annee >= 1000) && (annee <= 9999)) {
        } else {
            throw new DateIntegerException("annee incorrecte");
        }
        if ((semestre >= 1) && (semestre <= 2)) {
            return (annee << 14) + (semestre << 12);
        } else {
            throw new DateIntegerException("semestre incorrect");
        }
    }

    /**
     * Création à partir de l'année et du trimestre. PRECISION : TRIMESTRE.
     */
    public static int fromTrimestre(int annee, int trimestre) throws DateIntegerException {
        if ((annee >= 1000) && (annee <= 9999)) {
        } else {
            throw new DateIntegerException("annee incorrecte");
        }
        if ((trimestre >= 1) && (trimestre <= 4)) {
        } else {
            throw new DateIntegerException("trimestre incorrect");
        }
        int dateInteger = (annee << 14) + (trimestre << 9);
        // As in calculeTrimestre, 4096 marks half-year 1 and 8192 half-year 2.
        if (trimestre < 3) {
            dateInteger += 4096;
        } else {
            dateInteger += 8192;
        }
        return dateInteger;
    }

    /**
     * Création à partir de l'année et du mois. PRECISION : MOIS.
     */
    public static int fromMois(int annee, int mois) throws DateIntegerException {
        if ((annee >= 1000) && (annee <= 9999)) {
        } else {
            throw new DateIntegerException("annee incorrecte");
        }
        if ((mois >= 1) && (mois <= 12)) {
        } else {
            throw new DateIntegerException("mois incorrect");
        }
        // Passing -1 tells fromInt to leave the day bits empty, which gives month precision.
        return fromInt(annee, mois, -1);
    }

    /**
     * Création à partir de l'année, du mois et du jour. PRECISION : JOUR.
     */
    public static int fromJour(int annee, int mois, int jour) throws DateIntegerException {
        if ((annee >= 1000) && (annee <= 9999)) {
        } else {
            throw new DateIntegerException("annee incorrecte");
        }
        if ((mois >= 1) && (mois <= 12)) {
        } else {
            throw new DateIntegerException("mois incorrect");
        }
        if ((jour >= 1) && (jour <= 31)) {
        } else {
            throw new DateIntegerException("jour incorrect");
        }
        return fromInt(annee, mois, jour);
    }

    /**
     * Création à partir des valeurs numériques. On part du principe que les valeurs sont correctes, donc le cas du 31 du 04 n'est pas traité.
     *
     * @param annee année entre 1000 et 9999
     * @param mois mois entre 1 et 12
     * @param jour jour entre 1 et 31 ; -1 si pas de jour défini
     */
    private static int fromInt(int annee, int mois, int jour) {
        int dateInteger = (annee << 14) + (mois << 5);
        if (jour != -1) {
            dateInteger += jour;
        }
        // Quarter and half-year are derived from the month. 512, 1024, 1536 and 2048 are quarters
        // 1-4 shifted by 9; 4096 and 8192 are half-years 1-2 shifted by 12. For example, 2024,
        // month 3, day 15 gives 33161216 + 96 + 15 + 4096 + 512 = 33165935.
        if (mois < 4) {
            dateInteger += 4096;
            dateInteger += 512;
        } else if (mois < 7) {
            dateInteger += 4096;
            dateInteger += 1024;
        } else if (mois < 10) {
            dateInteger += 8192;
            dateInteger += 1536;
        } else {
            dateInteger += 8192;
            dateInteger += 2048;
        }
        return dateInteger;
    }

    /**
     * Maps a date to the first day of its period, so 2024-T3 becomes 1 July 2024. The calendar
     * starts at the current instant, and set(year, month, day) replaces only those fields, so the
     * time of day remains that of the call.
     */
    public static  GregorianCalendar toGregorianCalendar(int dateInteger) {
        GregorianCalendar gc = new GregorianCalendar();
        int annee = getAnnee(dateInteger);
        short type = getDateIntegerType(dateInteger);
        int mois = 1;
        int jour = 1;
        switch (type) {
            case TYPE_ANNEE:
                break;
            case TYPE_SEMESTRE:
                int semestre = getSemestre(dateInteger);
                if (semestre == 2) {
                    mois = 7;
                }
                break;
            case TYPE_TRIMESTRE:
                int trimestre = getTrimestre(dateInteger);
                if (trimestre == 2) {
                    mois = 4;
                } else if (trimestre == 3) {
                    mois = 7;
                } else if (trimestre == 4) {
                    mois = 10;
                } ;
                break;
            case TYPE_MOIS:
                mois = getMois(dateInteger);
                break;
            case TYPE_JOUR:
                mois = getMois(dateInteger);
                jour = getJour(dateInteger);
                break;
        }
        // Calendar months are zero-based, hence mois - 1.
        gc.set(annee, mois - 1, jour);
        return gc;
    }

    /**
     * Always yields "yyyy-MM-dd", using the first day of a coarse period; 2024-S2 gives
     * "2024-07-01".
     */
    public static String toISOString(int dateInteger) {
        StringBuilder buf = new StringBuilder();
        try {
            appendCompleteString(buf, dateInteger, true, false);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    /**
     * Yields "yyyy-MM" with the period's first month, or its last month when finDePeriode is set;
     * 2024-T2 gives "2024-04" or "2024-06".
     */
    public static String toAnneeMoisString(int dateInteger, boolean finDePeriode) {
        StringBuilder buf = new StringBuilder();
        try {
            appendCompleteString(buf, dateInteger, false, finDePeriode);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

    /**
     * Writes the year and month, then the day when withJour is set. A coarse value uses its
     * period's first month and day 1, or, with finDePeriode, its last month and that month's last
     * day. For example, 2024-T1 with both flags set gives "2024-03-31", and 2024-02 gives
     * "2024-02-29". Only NULL is skipped; every other value is written as decoded.
     */
    public static void appendCompleteString(Appendable buf, int dateInteger, boolean withJour, boolean finDePeriode) throws IOException {
        if (dateInteger == Integer.MIN_VALUE) {
            return;
        }
        int annee = getAnnee(dateInteger);
        buf.append(String.valueOf(annee));
        buf.append('-');
        short type = getDateIntegerType(dateInteger);
        // These defaults already give the right month for year precision, for the first half-year
        // and quarter at the start, and for the second half-year and fourth quarter at the end,
        // which is why those cases change nothing.
        int mois = (finDePeriode) ? 12 : 1;
        int jour = -1;
        switch (type) {
            case TYPE_ANNEE:
                break;
            case TYPE_SEMESTRE:
                int semestre = getSemestre(dateInteger);
                if (finDePeriode) {
                    if (semestre == 1) {
                        mois = 6;
                    }
                } else if (semestre == 2) {
                    mois = 7;
                }
                break;
            case TYPE_TRIMESTRE:
                int trimestre = getTrimestre(dateInteger);
                if (finDePeriode) {
                    if (trimestre == 1) {
                        mois = 3;
                    } else if (trimestre == 2) {
                        mois = 6;
                    } else if (trimestre == 3) {
                        mois = 9;
                    }

                } else {
                    if (trimestre == 2) {
                        mois = 4;
                    } else if (trimestre == 3) {
                        mois = 7;
                    } else if (trimestre == 4) {
                        mois = 10;
                    } ;
                }
                break;
            case TYPE_MOIS:
                mois = getMois(dateInteger);
                break;
            case TYPE_JOUR:
                mois = getMois(dateInteger);
                if (withJour) {
                    jour = getJour(dateInteger);
                }
                break;
        }
        if (mois < 10) {
            buf.append("0");
        }
        buf.append(String.valueOf(mois));
        if (withJour) {
            // A jour of -1 means the value had no day, so the day comes from the period bound
            // rather than from the bits.
            if (jour == -1) {
                if (finDePeriode) {
                    jour = getDernierJour(mois, annee);
                } else {
                    jour = 1;
                }
            }
            buf.append("-");
            if (jour < 10) {
                buf.append("0");
            }
            buf.append(String.valueOf(jour));
        }
    }

    /**
     * Always gives day precision; Calendar.MONTH is zero-based, hence the +1. The year is passed
     * to fromInt without a range check.
     */
    public static  int fromGregorianCalendar(GregorianCalendar gc) {
        return fromInt(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH) + 1, gc.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The day is read through a fresh GregorianCalendar, so it depends on the default time zone.
     */
    public static  int fromDate(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return fromGregorianCalendar(gc);
    }

    public static Date toDate(int dateInteger) {
        return toGregorianCalendar(dateInteger).getTime();
    }

    /**
     * Returns today's date at day precision.
     */
    public static int current() {
        return fromGregorianCalendar(new GregorianCalendar());
    }

    /**
     * Plain int order is chronological because the fields are stored from year down to day. A
     * coarser period sorts before the finer dates within it; for example, 2024-T3 (low bits 9728)
     * sorts before 2024-07 (9952).
     */
    public static int compare(int dateInteger1, int dateInteger2) {
        if (dateInteger1 > dateInteger2) {
            return 1;
        } else if (dateInteger1 < dateInteger2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Year, month and day precisions are formatted by the bundle's DateFormat, applied to the
     * first day of the period. Half-years and quarters use the localized keys "s1"/"s2" or "t1" to
     * "t4", followed by a space and the year. If the selected format is null, the compact toString
     * form is returned instead.
     */
    public static String getDateLibelle(int dateInteger, DateFormatBundle dateFormatBundle) {
        short type = getDateIntegerType(dateInteger);
        DateFormat df = null;
        switch (type) {
            case TYPE_ANNEE:
                df = dateFormatBundle.getFormatAnnee();
                break;
            case TYPE_JOUR:
                df = dateFormatBundle.getFormatJour();
                break;
            case TYPE_MOIS:
                df = dateFormatBundle.getFormatMois();
                break;
            case TYPE_SEMESTRE:
                int semestre = getSemestre(dateInteger);
                return dateFormatBundle.getLocalizedString("s" + String.valueOf(semestre)) + " " + String.valueOf(getAnnee(dateInteger));
            case TYPE_TRIMESTRE:
                int trimestre = getTrimestre(dateInteger);
                return dateFormatBundle.getLocalizedString("t" + String.valueOf(trimestre)) + " " + String.valueOf(getAnnee(dateInteger));
        }
        if (df != null) {
            return df.format(toDate(dateInteger));
        } else {
            return toString(dateInteger);
        }
    }

    /**
     * Tries three readings in order: the compact form of parse(String), then the bundle's parse
     * format (which gives day precision), then a month/year label. For example, "3/2024" is
     * rewritten as "2024-3-01", read with a clone of ISO_FORMAT and truncated to month precision.
     * Failures of the first two readings are ignored so the next one can run. A ParseException
     * from the ISO read propagates, and a label with no '/' after its first character ends in
     * ParseException.
     */
    public static int parse(String label, DateFormatBundle dateFormatBundle) throws ParseException {
        if ((label == null) || (label.length() == 0)) {
            throw new IllegalArgumentException("strg_datation is null");
        }
        try {
            return parse(label);
        } catch (DateIntegerException die) {
        } ;
        if (dateFormatBundle != null) {
            try {
                Date date = dateFormatBundle.getParseFormat().parse(label);
                return fromDate(date);
            } catch (ParseException pe) {
            }
        }
        int idx = label.indexOf('/');
        if (idx > 0) {
            String tmp = label.substring(idx + 1) + "-" + label.substring(0, idx) + "-01";
            Date date = ((SimpleDateFormat) ISO_FORMAT.clone()).parse(tmp);
            int dateInteger = fromDate(date);
            return DateInteger.troncateDateInteger(dateInteger, DateInteger.TYPE_MOIS);
        }
        throw new ParseException("unable to parse", 0);
    }

    /**
     * Maps the French precision names to the TYPE_ constants; any other name throws
     * IllegalArgumentException.
     */
    public static short typeToShort(String type) {
        if (type.equals("jour")) {
            return TYPE_JOUR;
        }
        if (type.equals("mois")) {
            return TYPE_MOIS;
        }
        if (type.equals("trimestre")) {
            return TYPE_TRIMESTRE;
        }
        if (type.equals("semestre")) {
            return TYPE_SEMESTRE;
        }
        if (type.equals("annee")) {
            return TYPE_ANNEE;
        } else {
            throw new IllegalArgumentException("unknown type = " + type);
        }
    }

    /**
     * Gives month lengths for months 1 to 12, with February depending on isBissextile; it serves
     * to write the last day of a period.
     */
    private static int getDernierJour(int mois, int annee) {
        switch (mois) {
            case 1:
                return 31;
            case 2:
                if (isBissextile(annee)) {
                    return 29;
                } else {
                    return 28;
                }
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
            default:
                throw new IllegalArgumentException("unknown mois");
        }
    }

    /**
     * Applies the Gregorian rule: a year divisible by 4 is a leap year, except century years not
     * divisible by 400. So 2000 is a leap year and 1900 is not.
     */
    private static boolean isBissextile(int annee) {
        if (annee % 4 != 0) {
            return false;
        }
        if (annee % 400 == 0) {
            return true;
        }
        if (annee % 100 == 0) {
            return false;
        } else {
            return true;
        }
    }

}
