/*
 * Draws a small gauge near the bottom-right corner of each liaison block whose term is a
 * Descripteur with an integer weight attribute. update() parses the attribute's first value,
 * clamps it to 0..10 and records where the gauge goes. paintLayer() draws a grey 20-pixel track
 * inside a bevelled frame, with a red bar two pixels wide per weight unit. Blocks with a missing
 * or non-integer weight get no gauge.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LiaisonBlock;
import net.ixsavex.atlas.display.layers.Layer;
import net.ixsavex.util.attr.Attribute;

/**
 * Cree le layer correspondant aux indices de poids
 *
 *
 */
public class PoidsLayer implements Layer {

    private Color backgroundColor = new Color(210, 210, 210);
    private Color color = Color.RED;
    /**
     * Used both for placing the gauge in update and for the track and bar height in paint.
     */
    private int height = 8;
    private BlockLocator blockLocator;
    private ArrayList iconList = new ArrayList();
    private String name;
    private int index;

    public PoidsLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void paintLayer(Graphics2D g2d) {
        int size = iconList.size();
        for (int i = 0; i < size; i++) {
            ((InternalPoidsIcon) iconList.get(i)).paint(g2d);
        }
    }

    @Override
    public void update() {
        iconList.clear();
        for (LiaisonBlock libelleBlock : (List<LiaisonBlock>) blockLocator.getLiaisonBlockList()) {
            TermeInAtlas termeInAtlas = libelleBlock.getTermeInAtlas();
            if (termeInAtlas instanceof Descripteur) {
                Attribute poidsAtt = ((Descripteur) termeInAtlas).getAttributeByKey(AtlasAttributes.POIDS_KEY);
                if (poidsAtt != null) {
                    try {
                        // parseInt rejects values such as "3.5" or an empty string; the exception
                        // is caught below and the block is skipped.
                        int poids = Integer.parseInt(poidsAtt.getValue(0));
                        // Clamping keeps the bar within the 20-pixel track: -4 becomes 0 and 15
                        // becomes 10.
                        if (poids < 0) {
                            poids = 0;
                        } else if (poids > 10) {
                            poids = 10;
                        }
                        Rectangle rect = libelleBlock.getRectangle();
                        // The track's top-left is 18 px left of the block's right edge; a
                        // rectangle at (100,40) sized 60x20 gives (142,54).
                        Point p = new Point(rect.x + rect.width - 18, rect.y + rect.height - height + 2);
                        iconList.add(new InternalPoidsIcon(p, poids));
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    private class InternalPoidsIcon {

        Point p;
        int poids;

        InternalPoidsIcon(Point p, int poids) {
            this.p = p;
            this.poids = poids;
        }

        void paint(Graphics2D g2d) {
            // The caller's colour is saved here and restored at the end, so the colours set below
            // do not leak to whatever paints next.
            Color currentColor = g2d.getColor();
            int x = p.x;
            int y = p.y;
            // Black lines sit one pixel outside the track on the top and left and at x2 and y2 on
            // the right and bottom. White lines at x2-1 and y2-1 fill the gap between the track
            // and the frame, giving a bevel.
            int x2 = x + 21;
            int y2 = y + height + 1;
            g2d.setColor(Color.BLACK);
            g2d.drawLine(x, y - 1, x2, y - 1);
            g2d.drawLine(x - 1, y, x - 1, y2);
            g2d.drawLine(x2, y, x2, y2);
            g2d.drawLine(x, y2, x2, y2);
            g2d.setColor(Color.WHITE);
            g2d.drawLine(x2 - 1, y + 1, x2 - 1, y2 - 1);
            g2d.drawLine(x + 1, y2 - 1, x2 - 1, y2 - 1);
            g2d.setColor(backgroundColor);
            g2d.fillRect(x, y, 20, height);
            if (poids > 0) {
                g2d.setColor(color);
                // Two pixels per unit: weight 7 fills 14 of the 20 pixels, and weight 10 fills the
                // whole track.
                g2d.fillRect(x, y, poids * 2, height);
            }
            g2d.setColor(currentColor);
        }
    }

}
