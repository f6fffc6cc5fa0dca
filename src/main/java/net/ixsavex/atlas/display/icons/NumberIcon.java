/*
 * Renders an integer as hand-drawn pixel digits inside a LienIcon frame. The constructor turns the
 * number into its decimal string and sizes the inner area to fit it. paintFigure sets the chosen
 * colour and passes the string to a fresh Draw helper. Draw walks the string left to right and
 * builds each digit glyph from short lines and points placed relative to a moving cursor.
 */
package net.ixsavex.atlas.display.icons;

import java.awt.Color;
import java.awt.Graphics;

import net.ixsavex.atlas.display.GraphicsUtils;

public class NumberIcon extends LienIcon {

    /**
     * Each digit occupies a 5x8 pixel cell.
     */
    private final static int CHAR_WIDTH = 5;
    private final static int CHAR_HEIGHT =8;
    private String numberString;
    private Color color = Color.BLACK;

    public NumberIcon(int number) {
        this.numberString = String.valueOf(number);
        int length = numberString.length();
        // The width is five pixels per character plus a one-pixel gap between characters. For 42
        // this gives 2*5 + 1 = 11 wide by 8 high; a negative number also counts its minus sign.
        setInnerDimension(length * CHAR_WIDTH + (length - 1), CHAR_HEIGHT);
    }

    public void setColor(Color color) {
        this.color = color;
    }

    protected void paintFigure(Graphics g, int x, int y) {
        g.setColor(color);
        (new Draw(g, x, y)).paint(numberString);
    }


    /**
     * Holds the cursor for one paint call. It is created anew on every paint, so the cursor always
     * starts at the figure origin.
     */
    private class Draw {

        private Graphics g;
        private int currentX;
        private int currentY;

        Draw(Graphics g, int x, int y) {
            this.g = g;
            // The cursor starts one pixel up and left of the origin because the glyph routines use
            // 1-based coordinates: column 1 and row 1 fall on x and y.
            this.currentX = x - 1;
            this.currentY = y - 1;
        }

        void paint(String numberString) {
            char c;
            for (int i = 0, len = numberString.length(); i < len; i++) {
                // Adds the one-pixel gap before every character except the first, matching the
                // width reserved in the constructor.
                if (i > 0) {
                    currentX++;
                }
                c = numberString.charAt(i);
                printChar(c);
                // Trace for "42": the first cell has column 1 at x, and the cursor then moves to
                // x+4. The gap moves it to x+5, so the second cell's column 1 lands at x+6 and the
                // digits fill x to x+10.
                currentX = currentX + CHAR_WIDTH;
            }
        }

        private void printChar(char c) {
            // Any character other than 0 to 9, such as a minus sign, draws nothing, but the cursor
            // still advances past its cell.
            switch (c) {
                case '0':
                    print0();
                    break;
                case '1':
                    print1();
                    break;
                case '2':
                    print2();
                    break;
                case '3':
                    print3();
                    break;
                case '4':
                    print4();
                    break;
                case '5':
                    print5();
                    break;
                case '6':
                    print6();
                    break;
                case '7':
                    print7();
                    break;
                case '8':
                    print8();
                    break;
                case '9':
                    print9();
                    break;
            }
        }

        /**
         * point, ligneH and ligneV add the cursor to glyph coordinates, so every glyph is written
         * in its own cell with columns 1 to 5 and rows 1 to 8.
         */
        private void point(int x, int y) {
            GraphicsUtils.drawPoint(g, currentX + x, currentY + y);
        }

        private void ligneH(int x, int y, int length) {
            GraphicsUtils.drawHorizontalLine(g, currentX + x, currentY + y, length);
        }

        private void ligneV(int x, int y, int length) {
            GraphicsUtils.drawVerticalLine(g, currentX + x, currentY + y, length);
        }

        /**
         * Zero is drawn as a box with open corners: bars at columns 2 to 4 on rows 1 and 8, and
         * sides on columns 1 and 5 from row 2 for six rows.
         */
        private void print0() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 6);
            ligneH(2, 8, 3);
            ligneV(5, 2, 6);
        }

        private void print1() {
            ligneV(3, 1, 8);
            point(2, 2);
            point(2, 8);
            point(4, 8);
        }

        /**
         * The remaining glyphs use the same cell coordinates, mixing bars with single points for
         * diagonals and corners.
         */
        void print2() {
            ligneH(1, 1, 4);
            ligneV(5, 2, 2);
            point(4, 4);
            point(3, 5);
            point(2, 6);
            point(1, 7);
            ligneH(1, 8, 5);
        }

        void print3() {
            ligneH(1, 1, 4);
            ligneV(5, 2, 2);
            ligneH(2, 4, 3);
            ligneV(5, 5, 3);
            ligneH(1, 8, 4);
        }

        void print4() {
            ligneV(4, 1, 8);
            ligneH(1, 6, 3);
            ligneV(2, 3, 2);
            point(3, 2);
            point(1, 5);
            point(5, 6);
        }

        void print5() {
            ligneH(2, 1, 4);
            ligneV(2, 2, 3);
            ligneH(3, 4, 2);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print6() {
            ligneH(3, 1, 3);
            point(2, 2);
            ligneV(1, 3, 5);
            ligneH(2, 4, 3);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print7() {
            ligneH(1, 1, 5);
            point(5, 2);
            ligneV(4, 3, 2);
            ligneV(3, 5, 2);
            ligneV(2, 7, 2);
        }

        void print8() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 2);
            ligneV(5, 2, 2);
            ligneH(2, 4, 3);
            ligneV(1, 5, 3);
            ligneV(5, 5, 3);
            ligneH(2, 8, 3);
        }

        void print9() {
            ligneH(2, 1, 3);
            ligneV(1, 2, 3);
            ligneV(5, 2, 5);
            ligneH(2, 5, 3);
            point(4, 7);
            ligneH(1, 8, 3);
        }

    }
}
