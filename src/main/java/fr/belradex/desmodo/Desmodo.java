/*
 * Starts the desktop application. main registers the atlas factory, loads build info from a
 * VERSION resource and reads the command-line arguments. It then picks a Declinaison (the default
 * one when none is given or loading fails), builds the configuration and look and feel, and opens
 * the main frame. Arguments parses '-d:' options and a file path, and DesmodoTheme applies one
 * configured font to every text category of the Metouia theme. Build info is kept in a static
 * field read through getBuildInfo, which stays null when the resource is absent.
 */
package fr.belradex.desmodo;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.defaultdeclinaison.DefaultDeclinaison;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.main.SessionFactory;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.xml.parsers.ParserConfigurationException;

import net.ixsavex.atlas.session.SessionIO;
import net.ixsavex.util.buildinfo.BuildInfo;
import net.ixsavex.util.buildinfo.BuildInfoParser;
import net.ixsavex.util.exceptions.InternalResourceException;
import net.sourceforge.mlf.metouia.MetouiaDefaultTheme;
import net.sourceforge.mlf.metouia.MetouiaLookAndFeel;

import org.xml.sax.SAXException;

public class Desmodo {

    public final static String SEVERE_INTERNAL_RESOURCEEXCEPTION = "severe.internal.resourceexception";
    private static BuildInfo buildInfo;

    private Desmodo() {
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException, ParserConfigurationException, SAXException, InstantiationException, IllegalAccessException {
        // Set before any session is created further down, including the one for a file argument.
        SessionIO.setAtlasFactory("net.ixsavex.atlasimpl.AtlasFactory");
        initBuildInfo();
        Arguments arguments = new Arguments(args);
        Declinaison declinaison = arguments.getDeclinaison();
        if (declinaison == null) {
            declinaison = new DefaultDeclinaison();
        }
        DesmodoConf desmodoConf = new DesmodoConf(declinaison);
        {
            // Metouia is used unless user.plaf.default is true; an unsupported look and feel only
            // prints its stack trace, and Swing keeps the look and feel it already had.
            boolean metouia = !desmodoConf.getBoolean("user.plaf.default");
            if (metouia) {
                System.out.println("Load Metouia Plaf");
            } else {
                System.out.println("Load default Plaf");
            }
            if (metouia) {
                try {
                    MetouiaLookAndFeel.setCurrentTheme(new DesmodoTheme(desmodoConf.getFont("ui.font")));
                    UIManager.setLookAndFeel(new MetouiaLookAndFeel());
                } catch (UnsupportedLookAndFeelException uafe) {
                    uafe.printStackTrace();
                }
            }
        }
        // Runs after the look and feel is installed, because the input map it edits is read from
        // the current UIManager defaults.
        unbindSplit();
        SessionFactory sessionFactory = new SessionFactory(desmodoConf);
        File f = arguments.getFile();
        // With a file argument, a null from openSession ends main before any frame is shown;
        // without one, the frame opens directly.
        if (f != null) {
            if (sessionFactory.openSession(f) == null) {
                return;
            }
        }
        new MainFrame(desmodoConf, sessionFactory);
    }

    public static BuildInfo getBuildInfo() {
        return buildInfo;
    }

    /**
     * Leaves buildInfo null when VERSION is not found next to this class; an IOException while
     * reading is rethrown as an unchecked InternalResourceException.
     */
    private static void initBuildInfo() {
        InputStream is = Desmodo.class.getResourceAsStream("VERSION");
        if (is != null) {
            try {
                buildInfo = BuildInfoParser.parse(is);
                is.close();
            } catch (IOException ioe) {
                throw new InternalResourceException(ioe);
            }
        }
    }

    /**
     * Metouia theme that returns the configured ui.font for plain, menu, system, user, control and
     * sub text, so every text category shares one font.
     */
    private static class DesmodoTheme extends MetouiaDefaultTheme {

        private FontUIResource fontUIResource;

        private DesmodoTheme(Font font) {
            fontUIResource = new FontUIResource(font);
            setPlainFont(fontUIResource);
        }

        public FontUIResource getMenuTextFont() {
            return fontUIResource;
        }

        public FontUIResource getSystemTextFont() {
            return fontUIResource;
        }

        public FontUIResource getUserTextFont() {
            return fontUIResource;
        }

        public FontUIResource getControlTextFont() {
            return fontUIResource;
        }

        public FontUIResource getSubTextFont() {
            return fontUIResource;
        }

    }


    /**
     * Reads arguments in order: each '-d:' argument names a Declinaison class to instantiate, and
     * only the first other argument becomes the file, with later ones ignored. With several '-d:'
     * options the last one that loads wins, because a failing one keeps the previous value.
     */
    private static class Arguments {

        private Declinaison declinaison = null;
        private File file = null;

        private Arguments(String[] args) {
            for (String arg : args) {
                if (arg.startsWith("-d:")) {
                    initDeclinaison(arg.substring(3));
                } else {
                    if (file == null) {
                        file = new File(arg);
                    }
                }
            }
        }

        private Declinaison getDeclinaison() {
            return declinaison;
        }

        private File getFile() {
            return file;
        }

        /**
         * Requires an accessible no-argument constructor. Any failure, including a class that does
         * not implement Declinaison, is reported on standard error and leaves declinaison
         * unchanged, so main can fall back to the default.
         */
        private void initDeclinaison(String className) {
            try {
                Class declinaisonClass = Class.forName(className);
                declinaison = (Declinaison) declinaisonClass.newInstance();
            } catch (ClassNotFoundException cnfe) {
                printError(className, "ClassNotFound", cnfe.getMessage());
            } catch (IllegalAccessException iae) {
                printError(className, "IllegalAccess", iae.getMessage());
            } catch (InstantiationException ie) {
                printError(className, "InstantiationException", ie.getMessage());
            } catch (ClassCastException cce) {
                printError(className, "ClassCastException", cce.getMessage());
            }
        }

        private void printError(String className, String erreur, String message) {
            System.err.println("Error -d:" + className + " /  " + erreur + " : " + message);
        }


    }


    /**
     * Removes the F6 and F8 bindings from the split pane ancestor map, so split panes no longer
     * react to those keys; nothing happens if the look and feel defines no such map.
     */
    private static void unbindSplit() {
        InputMap inputMap = (InputMap) UIManager.get("SplitPane.ancestorInputMap");
        if (inputMap != null) {
            KeyStroke sLeftKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);
            KeyStroke sRightKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
            inputMap.remove(sLeftKeyStroke);
            inputMap.remove(sRightKeyStroke);
        }
    }

}
