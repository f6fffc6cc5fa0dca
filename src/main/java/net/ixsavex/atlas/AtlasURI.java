package net.ixsavex.atlas;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.Structure;
import net.ixsavex.atlas.structure.StructureUtils;

/**
 * Names a terme of an atlas by a string that stays valid from one session to the next (its code
 * does not): the string is stored in the session conf, in attribute values and in SVG exports,
 * and read back with {@link #parseURI(Atlas, String)}.
 * <p>
 * Grammar: a kind, a colon and one or two parts separated by '/':
 * <ul>
 * <li>"descripteur:&lt;iddesc&gt;"</li>
 * <li>"grille:&lt;grille name&gt;"</li>
 * <li>"contexte:&lt;grille name&gt;/&lt;idctxt&gt;" (contexte of a named grille)</li>
 * <li>"famille:&lt;idctxt&gt;" (contexte of the grille des familles)</li>
 * <li>"special:horsgrille", "special:sansfamille", "special:familles" (the grille des
 * familles), "special:titre" (the atlas titre) and "special:null" (no terme)</li>
 * </ul>
 * In the parts, '%', '/', whitespace, control characters, the characters that file names may
 * not hold (\ : * ? " &lt; &gt; |) and a leading '.' are written as %XX escapes of their UTF-8
 * bytes, so a part holds no separator, is not changed by text cleaning (CleanedString) and can
 * be used as a directory name. For example the contexte "12" of the grille "Lieux / pays" is
 * "contexte:Lieux%20%2F%20pays/12".
 */
public final class AtlasURI {

    private final static String DESCRIPTEUR = "descripteur";
    private final static String GRILLE = "grille";
    private final static String CONTEXTE = "contexte";
    private final static String FAMILLE = "famille";
    private final static String SPECIAL = "special";
    /**
     * Fallback for a terme of an unknown kind: its code, valid only in the current session.
     */
    private final static String CODE = "code";
    private final static String HORSGRILLE = "horsgrille";
    private final static String SANSFAMILLE = "sansfamille";
    private final static String FAMILLES = "familles";
    private final static String TITRE = "titre";
    private final static String NULL = "null";
    private final static String ESCAPED_CHARS = "%/\\:*?\"<>|";
    private final static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private AtlasURI() {
    }

    /**
     * Returns the URI of the terme; null gives "special:null".
     */
    public static String toURIString(TermeInAtlas termeInAtlas) {
        String[] tokens = toURITokens(termeInAtlas);
        StringBuilder buf = new StringBuilder();
        buf.append(tokens[0]);
        buf.append(':');
        for (int i = 1; i < tokens.length; i++) {
            if (i > 1) {
                buf.append('/');
            }
            buf.append(tokens[i]);
        }
        return buf.toString();
    }

    /**
     * Returns the kind followed by the escaped parts of the URI, for example {"contexte",
     * "geo", "12"}. Each token is a valid file name. Null gives {"special", "null"}.
     */
    public static String[] toURITokens(TermeInAtlas termeInAtlas) {
        if (termeInAtlas == null) {
            return new String[]{SPECIAL, NULL};
        }
        switch (termeInAtlas.getTermeInAtlasType()) {
            case 1:
                if (termeInAtlas instanceof Descripteur) {
                    return new String[]{DESCRIPTEUR, escape(((Descripteur) termeInAtlas).getIddesc().toString())};
                }
                break;
            case 2:
                if (termeInAtlas instanceof Grille) {
                    return new String[]{GRILLE, escape(((Grille) termeInAtlas).getGrilleName())};
                }
                break;
            case 3:
                if (termeInAtlas instanceof Contexte) {
                    Contexte contexte = (Contexte) termeInAtlas;
                    return new String[]{CONTEXTE, escape(contexte.getGrille().getGrilleName()), escape(contexte.getIdctxt())};
                }
                break;
            case 4:
                if (termeInAtlas instanceof Contexte) {
                    return new String[]{FAMILLE, escape(((Contexte) termeInAtlas).getIdctxt())};
                }
                break;
            case 5:
                return new String[]{SPECIAL, HORSGRILLE};
            case 6:
                return new String[]{SPECIAL, SANSFAMILLE};
            case 7:
                return new String[]{SPECIAL, FAMILLES};
            default:
                if (termeInAtlas == termeInAtlas.getAtlas().getAtlasMetadata().getTitre()) {
                    return new String[]{SPECIAL, TITRE};
                }
        }
        return new String[]{CODE, String.valueOf(termeInAtlas.getCode())};
    }

    /**
     * Returns the terme the URI names in this atlas, or null for "special:null", for a string
     * that does not follow the grammar and for a terme the atlas does not hold.
     */
    public static TermeInAtlas parseURI(Atlas atlas, String uri) {
        if (uri == null) {
            return null;
        }
        int idx = uri.indexOf(':');
        if (idx < 1) {
            return null;
        }
        String kind = uri.substring(0, idx);
        String[] parts = toParts(uri.substring(idx + 1));
        if (parts == null) {
            return null;
        }
        Structure structure = atlas.getStructure();
        if (kind.equals(DESCRIPTEUR)) {
            if (parts.length != 1) {
                return null;
            }
            return atlas.getDescripteurs().getDescripteurByIddesc(Iddesc.parse(parts[0]));
        } else if (kind.equals(GRILLE)) {
            if (parts.length != 1) {
                return null;
            }
            return structure.getGrille(parts[0]);
        } else if (kind.equals(CONTEXTE)) {
            if (parts.length != 2) {
                return null;
            }
            Grille grille = structure.getGrille(parts[0]);
            if (grille == null) {
                return null;
            }
            return grille.getContexteByIdctxt(parts[1]);
        } else if (kind.equals(FAMILLE)) {
            if (parts.length != 1) {
                return null;
            }
            return structure.getGrilleDesFamilles().getContexteByIdctxt(parts[0]);
        } else if (kind.equals(SPECIAL)) {
            if (parts.length != 1) {
                return null;
            }
            String name = parts[0];
            if (name.equals(HORSGRILLE)) {
                return StructureUtils.getHorsgrilleContexte(structure);
            } else if (name.equals(SANSFAMILLE)) {
                return StructureUtils.getSansfamilleContexte(structure);
            } else if (name.equals(FAMILLES)) {
                return structure.getGrilleDesFamilles();
            } else if (name.equals(TITRE)) {
                return atlas.getAtlasMetadata().getTitre();
            } else {
                return null;
            }
        } else if (kind.equals(CODE)) {
            if (parts.length != 1) {
                return null;
            }
            try {
                return AtlasUtils.getTermeInAtlas(atlas, Integer.parseInt(parts[0]));
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Splits at '/' and unescapes each part. Returns null when a part is empty or holds a wrong
     * escape.
     */
    private static String[] toParts(String text) {
        List<String> partList = new ArrayList<String>();
        int start = 0;
        while (true) {
            int idx = text.indexOf('/', start);
            String part = (idx == -1) ? text.substring(start) : text.substring(start, idx);
            if (part.length() == 0) {
                return null;
            }
            String unescaped = unescape(part);
            if (unescaped == null) {
                return null;
            }
            partList.add(unescaped);
            if (idx == -1) {
                break;
            }
            start = idx + 1;
        }
        return partList.toArray(new String[partList.size()]);
    }

    private static String escape(String text) {
        StringBuilder buf = new StringBuilder(text.length());
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char carac = text.charAt(i);
            boolean escaped = (ESCAPED_CHARS.indexOf(carac) != -1) || (Character.isWhitespace(carac)) || (Character.isSpaceChar(carac)) || (Character.isISOControl(carac)) || ((i == 0) && (carac == '.'));
            if (escaped) {
                // Whitespace may be outside ASCII (U+2003): each UTF-8 byte is escaped.
                byte[] bytes = String.valueOf(carac).getBytes(StandardCharsets.UTF_8);
                for (byte b : bytes) {
                    buf.append('%');
                    buf.append(HEX_DIGITS[(b >> 4) & 0xF]);
                    buf.append(HEX_DIGITS[b & 0xF]);
                }
            } else {
                buf.append(carac);
            }
        }
        return buf.toString();
    }

    /**
     * Returns null when a '%' is not followed by two hexadecimal digits or when the escaped bytes
     * are not valid UTF-8.
     */
    private static String unescape(String text) {
        if (text.indexOf('%') == -1) {
            return text;
        }
        StringBuilder buf = new StringBuilder(text.length());
        ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
        int length = text.length();
        int i = 0;
        while (i < length) {
            char carac = text.charAt(i);
            if (carac == '%') {
                if (i + 2 >= length) {
                    return null;
                }
                int high = Character.digit(text.charAt(i + 1), 16);
                int low = Character.digit(text.charAt(i + 2), 16);
                if ((high == -1) || (low == -1)) {
                    return null;
                }
                pendingBytes.write((high << 4) | low);
                i += 3;
            } else {
                if (!flush(pendingBytes, buf)) {
                    return null;
                }
                buf.append(carac);
                i++;
            }
        }
        if (!flush(pendingBytes, buf)) {
            return null;
        }
        return buf.toString();
    }

    private static boolean flush(ByteArrayOutputStream pendingBytes, StringBuilder buf) {
        if (pendingBytes.size() == 0) {
            return true;
        }
        try {
            buf.append(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(pendingBytes.toByteArray())));
        } catch (CharacterCodingException cce) {
            return false;
        }
        pendingBytes.reset();
        return true;
    }

}
