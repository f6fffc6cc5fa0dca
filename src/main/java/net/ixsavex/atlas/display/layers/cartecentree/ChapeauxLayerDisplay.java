/*
 * Renders a ChapeauxLayer's items to Graphics2D, SVG and SXD. Each output uses the item's anchor
 * point, text, skin and orientation. Orientation 0 is drawn as horizontal text. Orientations 112
 * and 111 are rotated a quarter turn about the anchor, in opposite directions, matching how
 * ChapeauItem clamps the anchor for text running down or up.
 */
package net.ixsavex.atlas.display.layers.cartecentree;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;

import net.ixsavex.atlas.boxes.BoxSkin;
import net.ixsavex.atlas.boxes.TextBox;
import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.display.Translation;
import net.ixsavex.util.xml.SXDWriter;
import net.ixsavex.util.xml.svg.SVGWriter;

public class ChapeauxLayerDisplay {

    private ChapeauxLayerDisplay() {
    }

    public static void paint(ChapeauxLayer chapeauxLayer, Graphics2D g2d) {
        for (ChapeauxLayer.ChapeauItem chapeauItem : (List<ChapeauxLayer.ChapeauItem>) chapeauxLayer.getChapeauItemList()) {
            TextBox textBox = chapeauItem.getTextBox();
            BoxSkin boxSkin = textBox.getBoxSkin();
            g2d.setFont(boxSkin.getFont());
            g2d.setColor(boxSkin.getTextColor());
            Point p = chapeauItem.getGraphicAncragePoint();
            int orientation = chapeauItem.getOrientation();
            if (orientation == 0) {
                g2d.drawString(chapeauItem.getText(), p.x, p.y);
            } else {
                AffineTransform oldTrans = g2d.getTransform();
                // The matrix is a rotation of signe×90° about p. With signe 1 it maps (x, y) to
                // (p.x+p.y−y, p.y−p.x+x), a clockwise quarter turn on screen, so text drawn at p
                // reads downward for 112 and upward for 111.
                int signe = (orientation == 112) ? 1 : -1;
                g2d.transform(
                        new AffineTransform(0.0F, signe, -signe, 0.0F, p.x + signe * p.y, p.y - signe * p.x));
                TextLayout textLayout = new TextLayout(chapeauItem.getText(), g2d.getFont(), g2d.getFontRenderContext());
                textLayout.draw(g2d, p.x, p.y);
                // Restoring the saved transform keeps later items and later layers from being
                // drawn rotated.
                g2d.setTransform(oldTrans);
            }
        }
    }

    public static void exportSVG(ChapeauxLayer chapeauxLayer, SVGWriter svgWriter, Translation translation) throws IOException {
        for (ChapeauxLayer.ChapeauItem chapeauItem : (List<ChapeauxLayer.ChapeauItem>) chapeauxLayer.getChapeauItemList()) {
            Point p = chapeauItem.getGraphicAncragePoint();
            TextBox textBox = chapeauItem.getTextBox();
            textBox.getDimension();
            // The translation shifts the anchor by the west and north overflow, matching the rest
            // of the SVG output.
            int x = p.x + translation.getWestTranslation();
            int y = p.y + translation.getNorthTranslation();
            int orientation = chapeauItem.getOrientation();
            svgWriter.startOpenTag("svg:g");
            if (orientation != 0) {
                // Rotation is applied to a per-item group around the translated anchor: −90 for
                // 111 and 90 for 112, the same directions as paint.
                int angle = (orientation == 111) ? -90 : 90;
                String rotate = svgWriter.getRotate(angle, x, y);
                svgWriter.addTransformAttribute(rotate);
            }
            svgWriter.endOpenTag();
            DisplayUtils.addTextElement(svgWriter, x, y, chapeauItem.getText(), textBox.getBoxSkin());
            // Closes the svg:g opened for this item, so every item is wrapped in exactly one
            // group.
            svgWriter.closeGroup();
        }
    }

    public static void exportSXD(ChapeauxLayer chapeauxLayer, SXDWriter sxdWriter, String layer) throws IOException {
        for (ChapeauxLayer.ChapeauItem chapeauItem : (List<ChapeauxLayer.ChapeauItem>) chapeauxLayer.getChapeauItemList()) {
            Point p = chapeauItem.getGraphicAncragePoint();
            TextBox textBox = chapeauItem.getTextBox();
            sxdWriter.startTextBoxOpenTag();
            sxdWriter.addStyleNameAttribute("boite:" + textBox.getBoxSkin().getSkinName());
            sxdWriter.addLayerAttribute(layer);
            sxdWriter.addDimensionAttributes(textBox.getDimension());
            int orientation = chapeauItem.getOrientation();
            if (orientation == 0) {
                sxdWriter.addXAttribute(p.x);
                // The anchor is a text baseline, as drawString uses it, while the SXD box is
                // placed by its top edge, so the line ascent is subtracted.
                sxdWriter.addYAttribute(p.y - chapeauItem.lineAscent);
            } else {
                // Rotated boxes get no x or y attributes; they are placed by rotating about π/2,
                // positive for 111 and negative for 112, and then translating to the anchor.
                double angle = (orientation == 111) ? 1.5707963267946 : -1.57079632679579;
                String rotate = sxdWriter.getRotate(angle) + " " + sxdWriter.getTranslate(p.x, p.y);
                sxdWriter.addTransformAttribute(rotate);
            }
            sxdWriter.endOpenTag();
            sxdWriter.addTextElement(chapeauItem.getText());
            sxdWriter.closeTextBox();
        }
    }

}
