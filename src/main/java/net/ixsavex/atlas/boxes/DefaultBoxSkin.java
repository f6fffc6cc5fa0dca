/*
 * Holds a box skin in mutable fields that the text box manager fills one by one after
 * construction, while drawing and export read it through the BoxSkin getters. Its name is taken
 * from the key at construction and has no setter, so boxes that share a key share a skin name.
 */
package net.ixsavex.atlas.boxes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import net.ixsavex.atlas.session.Session;

/**
 * A skin set up field by field by the text box manager; its name is the one of its key.
 */
public class DefaultBoxSkin implements BoxSkin {

    private String skinName;
    private boolean opaque;
    private Color backgroundColor;
    /**
     * Left null until the manager sets it, and null means the box has no border.
     */
    private Color borderColor;
    /**
     * Black by default, so the text colour is not null before any setter runs, as BoxSkin
     * requires.
     */
    private Color textColor = Color.BLACK;
    private Font font;
    /**
     * Zero padding until the manager sets other insets.
     */
    private Insets paddingInsets = new Insets(0, 0, 0, 0);

    public DefaultBoxSkin(BoxSkinKey key, Session session) {
        this.skinName = key.toString();
    }

    public String getSkinName() {
        return skinName;
    }

    public boolean isOpaque() {
        return opaque;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Insets getPaddingInsets() {
        return paddingInsets;
    }

    public void setPaddingInsets(Insets paddingInsets) {
        this.paddingInsets = paddingInsets;
    }

}
