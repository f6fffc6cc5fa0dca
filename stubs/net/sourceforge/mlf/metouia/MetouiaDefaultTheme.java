/*
 * STAND-IN, not the real Metouia theme. The program extends
 * net.sourceforge.mlf.metouia.MetouiaDefaultTheme and calls its setPlainFont, but the only copy a
 * package registry serves (net.sf.squirrel-sql.thirdparty-non-maven:metouia:1.0.0-beta) holds
 * sources only and has no setPlainFont. This class keeps just the members the program uses, on
 * top of the JDK's DefaultMetalTheme.
 */
package net.sourceforge.mlf.metouia;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * Default Metal theme whose text fonts can all be replaced by one plain font. Until
 * setPlainFont is called, the Metal fonts are used.
 */
public class MetouiaDefaultTheme extends DefaultMetalTheme {

    private FontUIResource plainFont;

    public MetouiaDefaultTheme() {
    }

    @Override
    public String getName() {
        return "Metouia";
    }

    /**
     * Makes font the font of every text role of the theme (controls, menus, system, user and
     * sub texts). Null goes back to the Metal fonts.
     */
    public void setPlainFont(FontUIResource font) {
        this.plainFont = font;
    }

    @Override
    public FontUIResource getControlTextFont() {
        return (plainFont != null) ? plainFont : super.getControlTextFont();
    }

    @Override
    public FontUIResource getMenuTextFont() {
        return (plainFont != null) ? plainFont : super.getMenuTextFont();
    }

    @Override
    public FontUIResource getSystemTextFont() {
        return (plainFont != null) ? plainFont : super.getSystemTextFont();
    }

    @Override
    public FontUIResource getUserTextFont() {
        return (plainFont != null) ? plainFont : super.getUserTextFont();
    }

    @Override
    public FontUIResource getSubTextFont() {
        return (plainFont != null) ? plainFont : super.getSubTextFont();
    }

    @Override
    public FontUIResource getWindowTitleFont() {
        return (plainFont != null) ? plainFont : super.getWindowTitleFont();
    }

}
