/*
 * Places each sector's chapeau label on the border of the map. redim derives a label frame from
 * the map size and font metrics. reinit then casts a ray from the beam's centre along each
 * chapeau's angle, finds where it crosses that frame, and converts the hit point to graphic
 * coordinates. Each ChapeauItem then picks a text orientation from the side that was crossed and
 * clamps the label inside the map. redim must run before reinit for new bounds to take effect;
 * ChapeauxLayerDisplay reads the resulting item list.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.boxes.TextBoxManager;
import net.ixsavex.atlas.display.secteurs.FaisceauAngulaire;
import net.ixsavex.atlas.display.secteurs.secteurangulaire.Chapeau;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.geometry.CartesianOrigin;
import net.ixsavex.util.geometry.CartesianPoint;
import net.ixsavex.util.geometry.CartesianUtils;

public class ChapeauxLayer {

    /**
     * Cartesian bounds of the frame the chapeau rays are intersected with. They stay at ±10 until
     * redim is called.
     */
    private int east = 10;
    private int west = -10;
    private int north = 10;
    private int south = -10;
    private ArrayList chapeauItemList = new ArrayList();
    private TextBoxManager textBoxManager;
    private int width;
    private int height;

    public ChapeauxLayer(TextBoxManager textBoxManager) {
        this.textBoxManager = textBoxManager;
    }

    /**
     * Skins shared by several items collapse to one entry in the set; with no items the set is
     * empty.
     */
    public Set getUsedBoxSkin() {
        HashSet skinSet = new HashSet();
        for (ChapeauItem item : (ArrayList<ChapeauItem>) (this.chapeauItemList)) {
            skinSet.add(item.textBox.getBoxSkin());
        }
        return skinSet;
    }

    /**
     * Returns the internal list itself, so reinit and clear change what the caller holds.
     */
    public List getChapeauItemList() {
        return this.chapeauItemList;
    }

    public void reinit(FaisceauAngulaire faisceau, CartesianOrigin cartesianOrigin) {
        this.chapeauItemList.clear();
        // The origin is treated as the map's centre: an origin at graphic (300, 200) gives width
        // 600 and height 400. These fields must be set before the items are built, because each
        // ChapeauItem clamps against them.
        this.width = 2 * cartesianOrigin.getGraphicX();
        this.height = 2 * cartesianOrigin.getGraphicY();
        CartesianPoint center = faisceau.getCartesianCenter();
        int count = faisceau.getChapeauCount();
        for (int i = 0; i < count; i++) {
            Chapeau chapeau = faisceau.getChapeau(i);
            // The intersection yields both the crossing point and the side of the frame that was
            // crossed; the side decides the item's orientation.
            CartesianUtils.Intersection intersection = CartesianUtils.getAngleIntersection(center, chapeau.getCartesianAngle(), this.east, this.west, this.north, this.south);
            Point graphicPoint = cartesianOrigin.toGraphicPoint(intersection.getCartesianPoint());
            this.chapeauItemList.add(
                    new ChapeauItem(chapeau, graphicPoint, intersection.getIntersectedDirection())
            );
        }
    }

    /**
     * The frame is inset from the map edge by the font metrics. A 600×400 map with ascent 12 and
     * descent 3 gives east 300−12−1 = 287, west −287, north 200−13 = 187 and south −200+3 = −197.
     */
    public void redim(Dimension carteDimension, FontInfo fontsInfo) {
        this.east = carteDimension.width / 2 - fontsInfo.getAscent() - 1;
        this.west = -this.east;
        this.north = carteDimension.height / 2 - fontsInfo.getAscent() - 1;
        this.south = -carteDimension.height / 2 + fontsInfo.getDescent();
    }

    public void clear() {
        this.chapeauItemList.clear();
    }

    /**
     * Non-static inner class: it reads the enclosing layer's textBoxManager, width and height
     * while it is being constructed.
     */
    public class ChapeauItem {

        Point graphicAncragePoint;
        String text;
        int orientation;
        TextBox textBox;
        int lineAscent;

        /**
         * direction: un des champs statiques : Intersection.NORTH, etc...
         */
        ChapeauItem(Chapeau chapeau, Point graphicAncragePoint, int direction) {
            this.graphicAncragePoint = graphicAncragePoint;
            // Only the first line of the text box is kept as the label text, but the full box
            // width is used for centring and clamping.
            this.textBox = textBoxManager.getTextBox((short) -1, chapeau.getSecteur().getSecteurTermeInAtlas().getCode());
            TextBox.Line line = this.textBox.getLine(0);
            this.lineAscent = line.getLineAscent();
            this.text = line.getLineString();
            int textWidth = this.textBox.getDimension().width;
            // orientation : 0 = horizontal, 111 et 112 = vertical
            switch (direction) {
                case 1:
                case 5:
                    this.orientation = 0;
                    // The text is centred on the crossing point, then clamped to the map. With x
                    // 590, text width 40 and map width 600, x becomes 570; since 570+40 > 600, x
                    // is set to 560.
                    this.graphicAncragePoint.x -= textWidth / 2;
                    if (this.graphicAncragePoint.x + textWidth > width) {
                        this.graphicAncragePoint.x = width - textWidth;
                    } else if (this.graphicAncragePoint.x < 0) {
                        this.graphicAncragePoint.x = 0;
                    }
                    break;
                case 3:
                    this.orientation = 112;
                    // Orientation 112 text runs downward from the anchor, so the anchor moves up
                    // by half the width and is kept between 0 and height−textWidth.
                    this.graphicAncragePoint.y -= textWidth / 2;
                    if (this.graphicAncragePoint.y + textWidth > height) {
                        this.graphicAncragePoint.y = height - textWidth;
                    } else if (this.graphicAncragePoint.y < 0) {
                        this.graphicAncragePoint.y = 0;
                    }
                    break;
                default:
                    this.orientation = 111;
                    // Orientation 111 text runs upward from the anchor, so the anchor moves down
                    // by half the width and is kept between textWidth and height. With y 10 and
                    // width 40, y becomes 30; since 30−40 < 0, y is set to 40.
                    this.graphicAncragePoint.y += textWidth / 2;
                    if (this.graphicAncragePoint.y - textWidth < 0) {
                        this.graphicAncragePoint.y = textWidth;
                    } else if (this.graphicAncragePoint.y > height) {
                        this.graphicAncragePoint.y = height;
                    }
            }
        }

        public Point getGraphicAncragePoint() {
            return this.graphicAncragePoint;
        }

        public String getText() {
            return this.text;
        }

        public TextBox getTextBox() {
            return this.textBox;
        }

        public int getOrientation() {
            return this.orientation;
        }
    }

}
