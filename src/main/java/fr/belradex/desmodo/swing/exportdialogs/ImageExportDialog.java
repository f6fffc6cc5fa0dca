/*
 * Exports centred-map layers of navigation units to PNG, SVG or SXD files. addComponents builds
 * the path, format, size, checkbox and connector controls from saved user settings, and document
 * and format listeners re-run enablingTest so the export button tracks the inputs. On export, the
 * format decides the layer size (fixed for SXD), getCurrentPath adds the format's extension to the
 * path, and units are written as one file for a unique export or an SXD sweep, or as one file per
 * unit for PNG and SVG sweeps. Only after a write succeeds does endExport save the current choices
 * back to the settings; an IOException shows an error dialog and leaves the settings unchanged.
 */
package fr.belradex.desmodo.swing.exportdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.swing.DesmodoFileChooser;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayer;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayerDisplay;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeParameters;
import net.ixsavex.atlas.display.layers.cartecentree.SVGExport;
import net.ixsavex.atlas.display.layers.cartecentree.SXDExport;
import net.ixsavex.atlas.display.overflow.Overflow;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.NavigationUtils;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.display.LabelledLine;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.PositiveIntegerTextField;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.sxio.SXIO;

public class ImageExportDialog extends ExportDialog implements DesmodoConfKeys {

    /**
     * Every format name has three letters, which FormatListener relies on when it swaps
     * extensions; a stored format missing from this list falls back to png.
     */
    public final static String[] avalaibleFormats = new String[]{"png", "sxd", "svg"};
    public final static String[] avalaibleConnectors = new String[]{"default", "lines", "line", "curve"};
    private JComboBox comboFormat;
    private PositiveIntegerTextField widthField;
    private PositiveIntegerTextField heightField;
    private LabelledLine widthLine;
    private LabelledLine heightLine;
    private JTextField pathField;
    private JCheckBox groupCheckBox;
    private JCheckBox fondCheckBox;
    private JCheckBox rayonCheckBox;
    private JComboBox comboConnector;

    public ImageExportDialog(MainFrame mainFrame, DesmodoConf desmodoConf, Navigation navigation) {
        super(mainFrame, desmodoConf, "dlg_export_imagetitle", navigation, desmodoConf.getString("user.imageexport.type"), false);
    }

    /**
     * SXD ignores the size fields and uses a fixed 785 by 537 layer; other formats read the
     * fields, which enablingTest keeps non-empty while they are enabled.
     */
    private CartecentreeLayer getCartecentreeLayer(String format) {
        int largeur;
        int hauteur;
        if (format.equals("sxd")) {
            largeur = 785;
            hauteur = 537;
        } else {
            largeur = widthField.intValue();
            hauteur = heightField.intValue();
        }
        FontInfo fontInfo = DisplayUtils.getFontInfo(navigation.getSession(), this);
        CartecentreeLayer layer = new CartecentreeLayer(navigation.getSession().getTextBoxManager(), new Dimension(largeur, hauteur), fontInfo);
        return layer;
    }

    @Override
    protected void uniqueExport(NavigationUnit navigationUnit) {
        String format = (String) comboFormat.getSelectedItem();
        CartecentreeLayer layer = getCartecentreeLayer(format);
        CartecentreeParameters parameters = getParameters();
        layer.reinit(navigationUnit);
        String path = getCurrentPath(format);
        File file = new File(path);
        try {
            if (format.equals("png")) {
                exportToPng(layer, file);
            } else if (format.equals("svg")) {
                exportToSvg(layer, file);
            } else if (format.equals("sxd")) {
                // The SXD document gets the unit's string form along with the layer and
                // parameters.
                SXDExport sxd = new SXDExport(layer, NavigationUtils.toString(navigationUnit), parameters);
                SXIO.write(file, sxd, sxd);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showError(ioe);
            return;
        }
        endExport(format);
    }

    @Override
    protected void balayageExport(List<NavigationUnit> navigationUnitList) {
        String format = (String) comboFormat.getSelectedItem();
        CartecentreeLayer layer = getCartecentreeLayer(format);
        CartecentreeParameters parameters = getParameters();
        String path = getCurrentPath(format);
        if (format.equals("sxd")) {
            File sxdFile = new File(path);
            SXDExport sxd = new SXDExport(layer, parameters);
            try {
                for (NavigationUnit navigationUnit : navigationUnitList) {
                    sxd.addNavigationUnit(navigationUnit);
                }
                SXIO.write(sxdFile, sxd, sxd);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                showError(ioe);
                return;
            }
        } else if (!multifileBalayageExport(format, layer, path, navigationUnitList)) {
            return;
        }
        endExport(format);
    }

    /**
     * The path always ends with the format's extension here, so the last dot splits off that
     * extension. For example, "/tmp/carte.png" with a unit string "a/b" gives
     * "/tmp/carte-a%2Fb.png". Writing stops at the first IOException, and files already written
     * stay on disk.
     */
    private boolean multifileBalayageExport(String format, CartecentreeLayer layer, String path, List<NavigationUnit> navigationUnitList) {
        int point = path.lastIndexOf('.');
        String prefix = path.substring(0, point);
        String suffixe = path.substring(point);
        try {
            for (NavigationUnit navigationUnit : navigationUnitList) {
                layer.reinit(navigationUnit);
                String chemin = NavigationUtils.toString(navigationUnit);
                File file = new File(prefix + '-' + URLEncoder.encode(chemin, "UTF-8") + suffixe);
                if (format.equals("png")) {
                    exportToPng(layer, file);
                } else if (format.equals("svg")) {
                    exportToSvg(layer, file);
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            showError(ioe);
            return false;
        }
        return true;
    }

    private void exportToPng(CartecentreeLayer layer, File file) throws IOException {
        // The image takes the overflow's real size, and the translation shifts the origin by the
        // west and north overflow so content drawn left of or above the origin still lands inside
        // the image.
        Dimension dimension = layer.getOverflow().getRealSize();
        BufferedImage bi = new BufferedImage(dimension.width, dimension.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = (Graphics2D) bi.getGraphics();
        Overflow overflow = layer.getOverflow();
        if (overflow.hasOverflow()) {
            graphics.translate(overflow.getWestOverflow(), overflow.getNorthOverflow());
        }
        CartecentreeLayerDisplay.paint(layer, graphics);
        graphics.dispose();
        ImageIO.write(bi, "png", file);
    }

    private void exportToSvg(CartecentreeLayer layer, File file) throws IOException {
        SVGExport.exportUnique(file, layer);
    }

    private void endExport(String format) {
        // The size fields are disabled for SXD, so their values are saved only for the other
        // formats.
        if (!format.equals("sxd")) {
            desmodoConf.setPositiveInteger("user.imageexport.width", widthField.intValue());
            desmodoConf.setPositiveInteger("user.imageexport.height", heightField.intValue());
        }
        desmodoConf.setString("user.imageexport.type", getSelectedTypeString());
        desmodoConf.setString("user.imageexport.format", format);
        // Saves the directory that getCurrentDirectoryPath derives from the path field, not the
        // full file name.
        desmodoConf.setDirectory("user.imageexport.dir", new File(getCurrentDirectoryPath()));
        desmodoConf.setBoolean("user.imageexport.shapegrouping", groupCheckBox.isSelected());
        desmodoConf.setBoolean("user.imageexport.fondvisible", fondCheckBox.isSelected());
        desmodoConf.setBoolean("user.imageexport.rayons", rayonCheckBox.isSelected());
        desmodoConf.setString("user.imageexport.connectortype", (String) comboConnector.getSelectedItem());
    }

    @Override
    protected void addComponents() {
        String format = desmodoConf.getString("user.imageexport.format");
        // A stored format outside avalaibleFormats is replaced by png.
        if (ArrayUtils.indexOf(avalaibleFormats, format) == -1) {
            format = "png";
        }
        gridBagLayoutBuilder.addGlue(0);
        FieldListener fieldListener = new FieldListener();

        //Fichier
        String chemin = desmodoConf.getDirectory("user.imageexport.dir").getAbsolutePath();
        // The field starts as a directory ending in a separator; enablingTest rejects such a path,
        // so the button stays disabled until a file name is typed.
        if (!chemin.endsWith(File.separator)) {
            chemin = chemin + File.separator;
        }
        PathLabelledLine pathLabelledLine = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_export_imagepath"), chemin);
        pathLabelledLine.getBrowseButton().addActionListener(new BrowseListener());
        pathField = pathLabelledLine.getJTextField();
        pathField.getDocument().addDocumentListener(fieldListener);

        //Format
        comboFormat = new JComboBox(avalaibleFormats);
        // The selection is set before FormatListener is attached, so no event fires, and the
        // listener's constructor takes it as the starting format.
        comboFormat.setSelectedItem(format);
        comboFormat.addActionListener(new FormatListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_format"), comboFormat, false);

        //Largeur et Hauteur
        widthField = new PositiveIntegerTextField(desmodoConf.getPositiveInteger("user.imageexport.width"), 4);
        widthField.getDocument().addDocumentListener(fieldListener);
        widthLine = gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_width"), widthField, false);
        heightField = new PositiveIntegerTextField(desmodoConf.getPositiveInteger("user.imageexport.height"), 4);
        heightField.getDocument().addDocumentListener(fieldListener);
        heightLine = gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_height"), heightField, false);
        // SXD uses a fixed layer size, so the width and height lines start disabled for it.
        if (format.equals("sxd")) {
            widthLine.setEnabled(false);
            heightLine.setEnabled(false);
        }

        //Checkbox
        groupCheckBox = initCheckBox("dlg_export_shapegrouping", desmodoConf.getBoolean("user.imageexport.shapegrouping"));
        fondCheckBox = initCheckBox("dlg_export_fondvisible", desmodoConf.getBoolean("user.imageexport.fondvisible"));
        rayonCheckBox = initCheckBox("dlg_export_rayons", desmodoConf.getBoolean("user.imageexport.rayons"));

        //Connector
        String connectorType = desmodoConf.getString("user.imageexport.connectortype");
        comboConnector = new JComboBox(avalaibleConnectors);
        // On this non-editable combo, a stored value missing from avalaibleConnectors leaves the
        // first entry, "default", selected.
        comboConnector.setSelectedItem(connectorType);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_connectortype"), comboConnector, false);
        gridBagLayoutBuilder.addGlue(0.1);
    }

    private JCheckBox initCheckBox(String key, boolean defaultState) {
        String checkboxTitle = desmodoConf.locFenetre(key);
        JCheckBox checkBox = new JCheckBox(checkboxTitle, defaultState);
        gridBagLayoutBuilder.addComponent(checkBox);
        return checkBox;
    }

    @Override
    protected boolean enablingTest() {
        // Size fields are checked only while enabled, so SXD ignores them.
        if (widthField.isEnabled()) {
            if (widthField.getText().length() == 0) {
                return false;
            }
        }
        if (heightField.isEnabled()) {
            if (heightField.getText().length() == 0) {
                return false;
            }
        }
        if (!hasBalayageListSelectedItem()) {
            return false;
        }
        String path = pathField.getText();
        if (path.length() == 0) {
            return false;
        }
        // A path ending in a separator names no file; after the extension is added, a path naming
        // an existing directory is rejected as well, for example a directory literally called
        // "out.png".
        if (path.endsWith(File.separator)) {
            return false;
        }
        String format = (String) comboFormat.getSelectedItem();
        String suffixe = "." + format;
        if (!path.endsWith(suffixe)) {
            path = path + suffixe;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            return false;
        }
        return true;
    }

    private CartecentreeParameters getParameters() {
        CartecentreeParameters cartecentreeParameters = new CartecentreeParameters();
        cartecentreeParameters.setWithGroup(groupCheckBox.isSelected());
        cartecentreeParameters.setWithFond(fondCheckBox.isSelected());
        cartecentreeParameters.setWithRayon(rayonCheckBox.isSelected());
        cartecentreeParameters.setConnectorType((String) comboConnector.getSelectedItem());
        return cartecentreeParameters;
    }

    private String getCurrentDirectoryPath() {
        // A path naming an existing directory is used as is; otherwise its parent is used, so
        // "/tmp/carte.png" gives "/tmp".
        File file = new File(pathField.getText());
        if (file.isDirectory()) {
            return file.getAbsolutePath();
        } else {
            return file.getAbsoluteFile().getParent();
        }
    }

    private String getCurrentPath(String format) {
        String path = pathField.getText();
        // The extension is appended and written back to the field, which fires the document
        // listener. For example, "carte" with png becomes "carte.png".
        if (!path.endsWith("." + format)) {
            path = path + "." + format;
            pathField.setText(path);
        }
        return path;
    }

    private class FormatListener implements ActionListener {

        private String currentFormat;

        private FormatListener() {
            currentFormat = (String) comboFormat.getSelectedItem();
        }

        public void actionPerformed(ActionEvent ae) {
            String format = (String) comboFormat.getSelectedItem();
            // The extension is swapped only when the path ends with the previous one; dropping
            // four characters removes ".png", ".svg" or ".sxd". For example, "/tmp/a.png" becomes
            // "/tmp/a.svg".
            if (!currentFormat.equals(format)) {
                String path = pathField.getText();
                if (path.endsWith("." + currentFormat)) {
                    pathField.setText(path.substring(0, path.length() - 4) + "." + format);
                }
                currentFormat = format;
                // Size lines are enabled for every format except SXD, and the button is rechecked
                // since enablingTest skips disabled fields.
                boolean changement = !(format.equals("sxd"));
                widthLine.setEnabled(changement);
                heightLine.setEnabled(changement);
                exportButtonEnabling();
            }
        }
    }

    private class BrowseListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {

            String format = (String) comboFormat.getSelectedItem();
            // The chooser mode depends on the format: 3 for png, 2 for sxd and 0 otherwise; the
            // chooser opens at the directory derived from the current path.
            int mode = 0;
            if (format.equals("png")) {
                mode = 3;
            } else if (format.equals("sxd")) {
                mode = 2;
            }
            DesmodoFileChooser desmodoFileChooser = new DesmodoFileChooser(GridBagLayoutDialog.localize("button_browse"), (short) mode, getCurrentDirectoryPath());
            int retour = desmodoFileChooser.showDialog(getOwner(), GridBagLayoutDialog.localize("button_select"));
            if (retour == JFileChooser.APPROVE_OPTION) {
                File file = desmodoFileChooser.getCorrectedFile();
                // Setting the text fires the document listener, which rechecks the export button.
                pathField.setText(file.getPath());
            }
        }
    }

    /**
     * Every kind of edit to the path or size fields recomputes the export button state.
     */
    private class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent documentEvent) {
            exportButtonEnabling();
        }

        public void insertUpdate(DocumentEvent documentEvent) {
            exportButtonEnabling();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
            exportButtonEnabling();
        }
    }
}
