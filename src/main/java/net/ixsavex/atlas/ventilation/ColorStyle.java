/*
 * Pairs a style name with a colour for ventilation display. Two shared constants cover fixed
 * styles, and the static factory methods build the rest: the name is "ventilation:" followed by
 * the URI string of the grille or contexte, and the colour comes from AtlasAttributes or, for an
 * active contexte, from StructureUtils.getParentColor.
 */
package net.ixsavex.atlas.ventilation;

import java.awt.Color;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.StructureUtils;

public class ColorStyle {

    public final static ColorStyle COMPLETE_COLORSTYLE = new ColorStyle("ventilation:complete", Color.RED);
    public final static ColorStyle BYFAMILLE_COLORSTYLE = new ColorStyle("ventilation:byfamille", Color.GRAY);
    private Color color;
    private String name;

    /**
     * Private, so instances come only from the two constants and the static factory methods below.
     */
    private ColorStyle(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return this.name;
    }

    public Color getColor() {
        return this.color;
    }

    public static ColorStyle fromGrille(Grille grille) {
        Color color = AtlasAttributes.getColor(grille);
        String styleName = getStyleName(grille);
        return new ColorStyle(styleName, color);
    }

    public static ColorStyle fromContexte(Contexte contexte) {
        Color color = AtlasAttributes.getColor(contexte);
        String styleName = getStyleName(contexte);
        return new ColorStyle(styleName, color);
    }

    /**
     * Unlike fromContexte, the colour comes from the contexte's parent through StructureUtils,
     * while the style name is still built from the contexte itself.
     */
    public static ColorStyle fromActiveContexte(Contexte contexte) {
        Color color = StructureUtils.getParentColor(contexte);
        String styleName = getStyleName(contexte);
        return new ColorStyle(styleName, color);
    }

    public static String getStyleName(Grille grille) {
        return "ventilation:" + AtlasURI.toURIString(grille);
    }

    public static String getStyleName(Contexte contexte) {
        return "ventilation:" + AtlasURI.toURIString(contexte);
    }


}
