/*
 * STAND-IN, not the real Metouia look and feel. The program calls
 * net.sourceforge.mlf.metouia.MetouiaLookAndFeel, but the only copy a package registry serves
 * (net.sf.squirrel-sql.thirdparty-non-maven:metouia:1.0.0-beta) holds sources only, and its
 * MetouiaDefaultTheme lacks setPlainFont, which the program calls. This class keeps just the
 * members the program uses, on top of the JDK's Metal look and feel.
 */
package net.sourceforge.mlf.metouia;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look and feel under the Metouia name. Its colours and fonts come from the current Metal
 * theme (setCurrentTheme, getMenuBackground and getMenuDisabledForeground are inherited), which
 * the program sets to a MetouiaDefaultTheme before installing it.
 */
public class MetouiaLookAndFeel extends MetalLookAndFeel {

    public MetouiaLookAndFeel() {
    }

    @Override
    public String getName() {
        return "Metouia";
    }

    @Override
    public String getID() {
        return "Metouia";
    }

    @Override
    public String getDescription() {
        return "Metouia look and feel (stand-in built on the Metal look and feel)";
    }

}
