/*
 * Collects the blocks whose term is a Descripteur carrying a URL attribute, wraps each in a
 * LinkBlock, and serves them to painting and hit tests. update() walks the locator's active
 * libellé blocks, then its liaison blocks, and copies the result into an array. getLinkBlockAtP,
 * getLinkBlockList and painting through LinkLayerDisplay read only that array, so they see no
 * change until update() runs again.
 */
package net.ixsavex.atlas.display.layers.common;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.atlas.AtlasAttributes;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.display.blocks.BlockLocator;
import net.ixsavex.atlas.display.blocks.LibelleBlock;
import net.ixsavex.atlas.display.blocks.LinkBlock;
import net.ixsavex.atlas.display.layers.Layer;
import net.ixsavex.util.attr.Attribute;

/**
 * Layer créant le calque correspondant aux liens-web
 *
 *
 */
public class LinkLayer implements Layer {

    /**
     * Starts as an empty array, not null, so hit tests return null and painting draws nothing
     * before the first update.
     */
    private LinkBlock[] linkBlockArray = new LinkBlock[0];
    private BlockLocator blockLocator;
    private int index;
    private String name;

    public LinkLayer() {
    }

    @Override
    public void setBlockLocator(BlockLocator blockLocator) {
        this.blockLocator = blockLocator;
    }

    @Override
    public void update() {
        List<LinkBlock> linkBlockList = new ArrayList<LinkBlock>();
        addBlocks(linkBlockList, blockLocator.getActiveLibelleBlockList());
        // Liaison blocks are appended after the active libellé blocks, so where blocks overlap,
        // getLinkBlockAtP prefers the one from the first list.
        addBlocks(linkBlockList, blockLocator.getLiaisonBlockList());
        int size = linkBlockList.size();
        linkBlockArray = new LinkBlock[size];
        for (int i = 0; i < size; i++) {
            linkBlockArray[i] = linkBlockList.get(i);
        }
    }

    /**
     * Linear scan in array order; returns the first block containing p, or null when none does.
     */
    public LinkBlock getLinkBlockAtP(Point p) {
        int length = linkBlockArray.length;
        for (int i = 0; i < length; i++) {
            if (linkBlockArray[i].contains(p)) {
                return linkBlockArray[i];
            }
        }
        return null;
    }

    public List getLinkBlockList() {
        // Fixed-size list view backed by the array: set writes through to the array, while add and
        // remove throw UnsupportedOperationException.
        return Arrays.asList(linkBlockArray);
    }

    @Override
    public void paintLayer(Graphics2D g2d) {
        LinkLayerDisplay.paint(this, g2d);
    }

    private void addBlocks(List<LinkBlock> linkBlockList, List blockList) {
        // Unchecked cast: every element of blockList must be a LibelleBlock.
        for (LibelleBlock libelleBlock : (List<LibelleBlock>) blockList) {
            addBlock(linkBlockList, libelleBlock);
        }
    }

    private void addBlock(List<LinkBlock> linkBlockList, LibelleBlock libelleBlock) {
        TermeInAtlas term = libelleBlock.getTermeInAtlas();
        if (term instanceof Descripteur) {
            // A block becomes a link only when its attribute is present, and only the attribute's
            // first value is used as the URL.
            Attribute att = ((Descripteur) term).getAttributeByKey(AtlasAttributes.URL_KEY);
            if (att != null) {
                String urlString = att.getValue(0);
                linkBlockList.add(new LinkBlock(urlString, libelleBlock));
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
}
