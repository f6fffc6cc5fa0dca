/*
 * Prints the current navigation unit's map as a single landscape A4 page. The constructor sets the
 * request attributes once. printCurrentVentilation shows the print dialog with those attributes,
 * gives the shared PrinterJob a one-page Printable, prints, and then detaches the Printable. The
 * inner Printable builds a CartecentreeLayer sized to the page's imageable area and paints it with
 * the origin moved to that area.
 */
package fr.belradex.desmodo.main.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JOptionPane;

import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayer;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayerDisplay;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.util.awt.FontInfo;

public class DesmodoPrintJob {

    /**
     * Each instance keeps one job and one attribute set, so choices the dialog writes into
     * printAttribute carry over to the next print from the same object.
     */
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    HashPrintRequestAttributeSet printAttribute = new HashPrintRequestAttributeSet();

    public DesmodoPrintJob() {
        printAttribute.add(MediaSizeName.ISO_A4);
        printAttribute.add(OrientationRequested.LANDSCAPE);
        // A4 is 210 by 297 mm, so a 10 mm offset with a 190 by 277 mm area leaves a 10 mm margin
        // on each side.
        printAttribute.add(new MediaPrintableArea(10, 10, 190, 277, MediaPrintableArea.MM));
    }

    public void printCurrentVentilation(Navigation navigation) {
        VentilationCartePageable ventilationCartePageable = new VentilationCartePageable(navigation);

        // The dialog returns false when the user cancels; then nothing is printed and no Printable
        // is set.
        if (printerJob.printDialog(printAttribute)) {
            printerJob.setPrintable(ventilationCartePageable);
            try {
                printerJob.print(printAttribute);
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Printing failed: " + e.getMessage(), "Print",
                        JOptionPane.ERROR_MESSAGE);
            }
            // Runs even after a failure, because the exception is caught here, so the job no
            // longer holds this navigation.
            printerJob.setPrintable(null);
        }
    }

    class VentilationCartePageable implements Printable {

        Navigation navigation;

        VentilationCartePageable(Navigation navigation) {
            this.navigation = navigation;
        }

        public int print(Graphics g, PageFormat pageformat, int pagenumber) throws PrinterException {
            // Only page index 0 exists, so the job prints one page. The printing system may ask
            // for index 0 more than once, and each call rebuilds the layer.
            if (pagenumber >= 1) {
                return Printable.NO_SUCH_PAGE;
            }
            // The casts drop fractional points, so an imageable area of 769.9 by 538.6 becomes 769
            // by 538.
            Dimension size = new Dimension((int) pageformat.getImageableWidth(), (int) pageformat.getImageableHeight());
            FontInfo fontinfo = DisplayUtils.getFontInfo(navigation.getSession(), ((Graphics2D) g).getFontRenderContext());
            CartecentreeLayer cc_layer = new CartecentreeLayer(navigation.getSession().getTextBoxManager(), size, fontinfo);
            cc_layer.reinit(navigation.getCurrentNavigationUnit());
            Graphics2D g2d = ((Graphics2D) g);
            //on retire l'antialiasing:
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
            // Moving the origin lets the layer draw from (0,0) into a size equal to the imageable
            // area.
            g2d.translate((int) pageformat.getImageableX(), (int) pageformat.getImageableY());
            //dessin limité à la zone imprimable
            g2d.setClip(1, 1, (int) pageformat.getImageableWidth() - 1,
                    (int) pageformat.getImageableHeight() - 1);
            CartecentreeLayerDisplay.paint(cc_layer, g2d);

            return Printable.PAGE_EXISTS;
        }
    }
}
