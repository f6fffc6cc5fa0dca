package net.ixsavex.util.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * Vertical metrics of a font and the width of the letter M, measured once, either on screen
 * through a component or for a given render context (printing, image export).
 */
public class FontInfo {

    private final int ascent;
    private final int descent;
    private final int lineHeight;
    private final int mCharWidth;

    /**
     * Measures with component.getFontMetrics(font).
     */
    public FontInfo(Font font, Component component) {
        FontMetrics fontMetrics = component.getFontMetrics(font);
        this.ascent = fontMetrics.getAscent();
        this.descent = fontMetrics.getDescent();
        this.lineHeight = fontMetrics.getHeight();
        this.mCharWidth = fontMetrics.charWidth('M');
    }

    /**
     * Measures with the font's line metrics and string bounds for this render context; values are
     * rounded up to whole pixels.
     */
    public FontInfo(Font font, FontRenderContext fontRenderContext) {
        LineMetrics lineMetrics = font.getLineMetrics("M", fontRenderContext);
        this.ascent = (int) Math.ceil(lineMetrics.getAscent());
        this.descent = (int) Math.ceil(lineMetrics.getDescent());
        this.lineHeight = (int) Math.ceil(lineMetrics.getAscent() + lineMetrics.getDescent() + lineMetrics.getLeading());
        Rectangle2D bounds = font.getStringBounds("M", fontRenderContext);
        this.mCharWidth = (int) Math.ceil(bounds.getWidth());
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /**
     * Ascent plus descent plus leading.
     */
    public int getLineHeight() {
        return lineHeight;
    }

    /**
     * Advance width of the letter M.
     */
    public int getMCharWidth() {
        return mCharWidth;
    }

}
