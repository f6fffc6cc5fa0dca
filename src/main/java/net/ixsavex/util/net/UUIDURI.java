/*
 * Models identifiers of the form scheme:parts, either relative (scheme:a/b) or absolute
 * (scheme:/authority/name/a/b). The static parse method takes the text after the first colon,
 * splits it on slashes and URL-decodes the pieces as UTF-8. It then hands them to parseAbsolute or
 * parseRelative, depending on whether there is a leading slash. toString and the static toString
 * helpers go the other way through URIBuffer, which URL-encodes each piece so a slash inside a
 * part becomes %2F rather than a separator. The authority UUID is read and written as-is, never
 * encoded or decoded.
 */
package net.ixsavex.util.net;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;

/**
 * scheme est le nom du schéma, par exemple 'mauth'.
 * authorityUUID est soit null, soit l'uuid de l'autorité ;
 * s'il n'est pas null, il est suivi d'un nom interne :
 * mauth:/xyz/abc (xyz est l'uuid de l'autorité, abc le nom interne).
 * La forme absolue commence par /
 */

public class UUIDURI {

    private String scheme;

    /**
     * Stays null for a relative URI; when it is set, internalName is set too.
     */
    private String authorityUUID = null;

    private String internalName = null;

    private String[] idPartArray;

    public UUIDURI(String scheme, String authorityUUID, String internalName, String[] idPartArray) {
        if (scheme == null) {
            throw new IllegalArgumentException("scheme is null");
        }
        this.scheme = scheme;
        // An absolute URI needs both values; with a null authority, any internal name passed in is
        // dropped.
        if (authorityUUID != null) {
            if (internalName == null) {
                throw new IllegalArgumentException("internalName is null when authorityUUID is not null");
            }
            this.internalName = internalName;
            this.authorityUUID = authorityUUID;
        }
        // A null array becomes empty, so getIdPartCount and toString can read its length.
        if (idPartArray == null) {
            this.idPartArray = new String[0];
        }
        else {
            this.idPartArray = idPartArray;
        }
    }

    /**
     * Used by parseRelative; stores the arguments as given and leaves authority and internal name
     * null.
     */
    public UUIDURI(String scheme, String[] idPartArray) {
        this.scheme = scheme;
        this.idPartArray = idPartArray;
    }

    public boolean isAbsolute() {
        return (authorityUUID != null);
    }

    public String getScheme() {
        return scheme;
    }

    public String getAuthorityUUID() {
        return authorityUUID;
    }

    public String getInternalName() {
        return internalName;
    }


    public String[] getIdPartArray() {
        return idPartArray;
    }

    public int getIdPartCount() {
        return idPartArray.length;
    }

    public String getIdPart(int n) {
        return idPartArray[n];
    }


    /**
     * Only the first colon ends the scheme, so 'm:a:b' has scheme 'm' and the single id part
     * 'a:b'.
     */
    public static UUIDURI parse(String uri) throws ParseException {
        int idx = uri.indexOf(':');
        if (idx == -1) {
            throw new ParseException("scheme is missing in " + uri, uri.length());
        }
        String scheme = uri.substring(0, idx);
        String remain = uri.substring(idx + 1);
        if (remain.length() == 0) {
            throw new ParseException("path is missing in " + uri, uri.length());
        }
        // String.split drops trailing empty strings, so without this check 'm:a/' would silently
        // parse the same as 'm:a'.
        if (remain.charAt(remain.length() - 1) == '/') {
            throw new ParseException("path ends with / : " + uri, uri.length() - 1);
        }
        if (remain.charAt(0) == '/') {
            return parseAbsolute(scheme, remain);
        }
        else {
            return parseRelative(scheme, remain);
        }

    }

    private static UUIDURI parseAbsolute(String scheme, String remain) throws ParseException {
        // partArray[0] is empty (leading /), then authority uuid, internal name and id parts
        String[] partArray = remain.split("/");
        // For 'mauth:/xyz/abc/p1' the split gives ['', 'xyz', 'abc', 'p1']: authority 'xyz', name
        // 'abc', one id part 'p1'. A bare '/xyz' gives only two pieces and is rejected.
        if (partArray.length < 3) {
            throw new ParseException("absolute must have an minimum of two parts " + remain, remain.length() - 1);
        }
        // Kept undecoded, matching URIBuffer, which appends the authority without encoding.
        String authorityUUID = partArray[1];
        String internalName;
        try {
            internalName = URLDecoder.decode(partArray[2], "UTF-8");
        } catch (IOException ioe) {
            throw new ParseException("ioe exception occurs", 0);
        }
        // Pieces after the name become id parts; with exactly three pieces the array is empty.
        String[] idPartArray = new String[partArray.length - 3];
        for (int i = 0; i < (partArray.length - 3); i++) {
            try {
                idPartArray[i] = URLDecoder.decode(partArray[i + 3], "UTF-8");
            } catch (IOException ioe) {
                throw new ParseException("ioe exception occurs", 0);
            }
        }

        return new UUIDURI(scheme, authorityUUID, internalName, idPartArray);
    }

    private static UUIDURI parseRelative(String scheme, String remain) throws ParseException {
        // Every piece is an id part, so 'm:a/b%2Fc' gives ['a', 'b/c']; inner empty pieces, as in
        // 'a//b', stay as empty strings.
        String[] partArray = remain.split("/");
        String[] idPartArray = new String[partArray.length];
        for (int i = 0; i < partArray.length; i++) {
            try {
                idPartArray[i] = URLDecoder.decode(partArray[i], "UTF-8");
            } catch (IOException ioe) {
                throw new ParseException("ioe exception occurs", 0);
            }
        }
        return new UUIDURI(scheme, idPartArray);
    }

    @Override
    public String toString() {
        // URIBuffer writes the scheme and, for an absolute URI, the authority and encoded name
        // before any id part.
        URIBuffer uriBuf = new URIBuffer(scheme, authorityUUID, internalName);
        for (int i = 0; i < idPartArray.length; i++) {
            uriBuf.appendIdPart(idPartArray[i]);
        }
        return uriBuf.toString();
    }

    /**
     * Builds a relative URI without an instance; toString('m', 'a b') gives 'm:a+b', since
     * URLEncoder writes a space as '+'.
     */
    public static String toString(String scheme, String idPart) {
        URIBuffer uriBuf = new URIBuffer(scheme, null, null);
        uriBuf.appendIdPart(idPart);
        return uriBuf.toString();
    }

    public static String toString(String scheme, String idPart1, String idPart2) {
        URIBuffer uriBuf = new URIBuffer(scheme, null, null);
        uriBuf.appendIdPart(idPart1);
        uriBuf.appendIdPart(idPart2);
        return uriBuf.toString();
    }

    public static String toString(String scheme, String idPart1, String idPart2, String idPart3) {
        URIBuffer uriBuf = new URIBuffer(scheme, null, null);
        uriBuf.appendIdPart(idPart1);
        uriBuf.appendIdPart(idPart2);
        uriBuf.appendIdPart(idPart3);
        return uriBuf.toString();
    }


    /**
     * relativePart is true while the next id part needs no '/' before it, which holds only for the
     * first part of a relative URI.
     */
    static class URIBuffer {

        StringBuffer buf;

        boolean relativePart = true;

        URIBuffer(String scheme, String authorityUUID, String internalName) {
            buf = new StringBuffer();
            buf.append(scheme);
            buf.append(':');
            if (authorityUUID != null) {
                buf.append('/');
                buf.append(authorityUUID);
                buf.append('/');
                try {
                    buf.append(URLEncoder.encode(internalName, "UTF-8"));
                } catch (IOException ioe) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    throw new IllegalStateException("should not occur", ioe);
                }
                // After the internal name, even the first id part needs a '/' before it.
                relativePart = false;
            }
        }

        void appendIdPart(String idPart) {
            // Parts 'a' and 'b' give 'm:a/b' when relative, or 'm:/x/n/a/b' with authority 'x' and
            // name 'n'.
            if (relativePart) {
                relativePart = false;
            }
            else {
                buf.append('/');
            }
            try {
                buf.append(URLEncoder.encode(idPart, "UTF-8"));
            } catch (IOException ioe) {
                throw new IllegalStateException("should not occur", ioe);
            }

        }

        public String toString() {
            return buf.toString();
        }

    }

}
