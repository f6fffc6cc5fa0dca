/*
 * Static helpers around a DesmodoConf: reading and adding bookmark URLs, and removing an ampersand
 * from command strings.
 */
package fr.belradex.desmodo.conf;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DesmodoConfUtils implements DesmodoConfKeys {

    private DesmodoConfUtils() {
    }

    /**
     * Drops stored bookmarks that java.net.URL cannot parse; the rest come back in stored order.
     */
    public static String[] getBookmarks(DesmodoConf dc) {
        List<String> list = new ArrayList<String>();
        String[] ss = dc.getStringArray(DC_USER_BOOKMARKS);
        for (int i = 0; i < ss.length; i++) {
            try {
                list.add(new URL(ss[i]).toString());
            } catch (MalformedURLException mue) {
            }

        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Puts the URL first unless an equal string is already stored, in which case the list is left
     * unchanged.
     */
    public static void addURL(DesmodoConf dc, URL url) {
        String urlString = url.toString();
        String[] ss = dc.getStringArray(DC_USER_BOOKMARKS);
        if (ss.length == 0) {
            dc.setStringArray(DC_USER_BOOKMARKS, new String[] { urlString });
        } else {
            String[] news = new String[ss.length + 1];
            news[0] = urlString;
            boolean added = false;
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].equals(urlString)) {
                    added = true;
                    break;
                } else {
                    news[i + 1] = ss[i];
                }
            }
            if (!added) {
                dc.setStringArray(DC_USER_BOOKMARKS, news);
            }
        }
    }

    /**
     * Removes only the first '&': "a&b&c" becomes "ab&c", and a string without '&' is returned as
     * is.
     */
    public static String cleanCommandString(String s) {
        int idx = s.indexOf('&');
        if (idx == -1) {
            return s;
        } else {
            return s.substring(0, idx) + s.substring(idx + 1);
        }
    }

}
