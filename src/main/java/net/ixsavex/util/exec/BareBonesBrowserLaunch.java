package net.ixsavex.util.exec;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Opens a URL in the system's web browser.
 */
public final class BareBonesBrowserLaunch {

    /**
     * Tried in this order on systems other than Mac OS and Windows when xdg-open is missing.
     */
    private final static String[] UNIX_BROWSERS = {"x-www-browser", "firefox", "google-chrome", "chromium", "chromium-browser", "epiphany", "konqueror", "opera", "mozilla"};

    private BareBonesBrowserLaunch() {
    }

    /**
     * Uses java.awt.Desktop when it can browse; otherwise, or if it fails, starts the system's
     * command: "open" on Mac OS, "rundll32 url.dll,FileProtocolHandler" on Windows, xdg-open or
     * the first known browser found in the PATH elsewhere. The browser is started without
     * waiting for it. Throws IOException when no way worked.
     */
    public static void openURL(URL url) throws IOException {
        String urlString = url.toString();
        IOException desktopException = null;
        if (Desktop.isDesktopSupported()) {
            Desktop desktop = Desktop.getDesktop();
            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(toURI(url));
                    return;
                } catch (IOException | UnsupportedOperationException | SecurityException e) {
                    desktopException = new IOException("Desktop.browse failed: " + e.getMessage(), e);
                }
            }
        }
        String osName = System.getProperty("os.name", "").toLowerCase();
        String[] command;
        if (osName.startsWith("mac")) {
            command = new String[]{"open", urlString};
        } else if (osName.startsWith("windows")) {
            command = new String[]{"rundll32", "url.dll,FileProtocolHandler", urlString};
        } else {
            String browser = findUnixBrowser();
            if (browser == null) {
                IOException ioe = new IOException("no browser found to open " + urlString);
                if (desktopException != null) {
                    ioe.addSuppressed(desktopException);
                }
                throw ioe;
            }
            command = new String[]{browser, urlString};
        }
        try {
            new ProcessBuilder(command).start();
        } catch (IOException ioe) {
            if (desktopException != null) {
                ioe.addSuppressed(desktopException);
            }
            throw ioe;
        }
    }

    private static URI toURI(URL url) throws IOException {
        try {
            return url.toURI();
        } catch (URISyntaxException use) {
            throw new IOException(use.getMessage(), use);
        }
    }

    /**
     * xdg-open first, then the known browsers; null when none is in the PATH.
     */
    private static String findUnixBrowser() {
        String found = findInPath("xdg-open");
        if (found != null) {
            return found;
        }
        for (String browser : UNIX_BROWSERS) {
            found = findInPath(browser);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String findInPath(String name) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            if (dir.length() == 0) {
                continue;
            }
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) {
                return file.getPath();
            }
        }
        return null;
    }

}
