/*
 * Collects the settings for exporting the session's atlas as SVG files: target directory, image
 * width and height, an optional XSLT stylesheet and an output extension, with defaults read from
 * the configuration. Document listeners on the directory, size and stylesheet fields recheck the
 * inputs on every edit and enable the export button only when the directory exists and both sizes
 * are filled in. Pressing the button runs export under a wait cursor. On success the chosen values
 * are written back to the configuration so the next dialog starts with them, and I/O or transform
 * failures are reported as a save error message.
 */
package fr.belradex.desmodo.swing.otherdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.atlas.display.DisplayUtils;
import net.ixsavex.atlas.display.layers.cartecentree.CartecentreeLayer;
import net.ixsavex.atlas.display.layers.cartecentree.SVGExport;
import net.ixsavex.atlas.session.Session;
import net.ixsavex.util.awt.FontInfo;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.PositiveIntegerTextField;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

public class SVGExportDialog extends GridBagLayoutDialog implements DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    private JButton exportButton;
    private JTextField directoryField;
    private JTextField xsltField;
    private JTextField extensionField;
    private Session session;
    private PositiveIntegerTextField widthField;
    private PositiveIntegerTextField heightField;


    public SVGExportDialog(Frame frame, DesmodoConf desmodoConf, Session session) {
        super(frame, desmodoConf.locFenetre("dlg_svgexport_title"));
        this.desmodoConf = desmodoConf;
        this.session = session;
        initDirectoryField();
        initWidthField();
        initHeightField();
        initXSLTField();
        initExtensionField();
        gridBagLayoutBuilder.addGlue(1.0);
        initButtonPanel();
        showWithMemory();
    }

    private void initDirectoryField() {
        File defaultDirectory = desmodoConf.getDirectory("svgexport.directory");
        // With no configured directory the path field starts empty.
        PathLabelledLine label = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_svgexport_directory"), (defaultDirectory != null) ? defaultDirectory.getAbsolutePath() : null);
        SwingUtils.addBrowseListener(label, (short) 4, getOwner() , desmodoConf);
        directoryField = label.getJTextField();
        // Every edit to the path rechecks whether export is allowed.
        directoryField.getDocument().addDocumentListener(new FieldListener());
    }

    private void initWidthField() {
        // The default comes from svgexport.width, the same key that export writes back after a
        // successful run.
        widthField = new PositiveIntegerTextField(desmodoConf.getPositiveInteger("svgexport.width"), 4);
        widthField.getDocument().addDocumentListener(new FieldListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_width"), widthField, true);
    }

    private void initHeightField() {
        heightField = new PositiveIntegerTextField(desmodoConf.getPositiveInteger("svgexport.height"), 4);
        heightField.getDocument().addDocumentListener(new FieldListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_height"), heightField, true);
    }

    private void initXSLTField() {
        String defaultXsltPath = null;
        File defaultXSLTFile = desmodoConf.getFile("svgexport.xslt.file");
        if (defaultXSLTFile != null) {
            defaultXsltPath = defaultXSLTFile.getAbsolutePath();
        }
        PathLabelledLine label = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_svgexport_xslt"), defaultXsltPath);
        SwingUtils.addBrowseListener(label, (short) 5, getOwner(), desmodoConf);
        xsltField = label.getJTextField();
        xsltField.getDocument().addDocumentListener(new FieldListener());
    }

    private void initExtensionField() {
        // This field has no listener, so its content never affects whether export is enabled.
        extensionField = new JTextField(desmodoConf.getString("svgexport.xslt.extension"), 5);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_svgexport_extension"), extensionField, true);
    }

    private void initButtonPanel() {
        // The button starts enabled only if a directory is configured; after that,
        // exportButtonEnabling decides on each edit.
        exportButton = DialogUtils.addActionAndCloseButtonPanel(this, "button_export", (desmodoConf.getDirectory("svgexport.directory") != null ));
        exportButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The previous cursor is kept so it can be restored after the export attempt,
                // whether it returned normally or raised an IOException.
                Cursor cursor = SVGExportDialog.this.getCursor();
                SVGExportDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                    SVGExportDialog.this.export();
                } catch (IOException ioe) {
                    // The IOException message, including one wrapped from a transform error, is
                    // appended below the generic save error text.
                    new MessageDialog(SVGExportDialog.this, desmodoConf.locFenetre("saveerror_title"), desmodoConf.locFenetre("saveerror_msg") + "\n\n" + ioe.getMessage(), (short) 2);
                }
                SVGExportDialog.this.setCursor(cursor);
            }

        });
    }

    /**
     * Builds a CartecentreeLayer of the requested size from the session's text boxes and has
     * SVGExport write the atlas into the chosen directory, optionally through a compiled
     * stylesheet with the given extension.
     */
    public void export() throws IOException {
        File directory = new File(directoryField.getText());
        // A path that does not name an existing directory ends the export quietly: nothing is
        // written and no setting is saved.
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }
        int width = widthField.intValue();
        int height = heightField.intValue();
        FontInfo fontInfo = DisplayUtils.getFontInfo(session, this);
        CartecentreeLayer cartecentreeLayer = new CartecentreeLayer(session.getTextBoxManager(), new Dimension(width, height), fontInfo);
        String xsltPath = xsltField.getText().trim();
        File xsltFile = null;
        // A blank stylesheet path leaves the file null, so templates stay null and a null file is
        // stored in the configuration.
        if (xsltPath.length() > 0) {
            xsltFile = new File(xsltPath);
        }
        String extension = extensionField.getText().trim();
        Templates templates = null;
        if (xsltFile != null) {
            // If the stylesheet cannot be read or compiled, the stack trace is printed and the
            // export continues with templates left null.
            try {
                Source source = new StreamSource(xsltFile);
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                templates = transformerFactory.newTemplates(source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SVGExport svgExport = new SVGExport(directory, cartecentreeLayer);
        try {
            svgExport.exportAtlas(session, templates, extension);
        } catch (TransformerException e) {
            // Wrapped so that the caller deals with a single checked type, the one the button's
            // handler reports.
            throw new IOException(e.getMessage(), e);
        }
        // Reached only after exportAtlas returns. A TransformerException or an IOException skips
        // saving the settings.
        desmodoConf.setPositiveInteger("svgexport.width", width);
        desmodoConf.setPositiveInteger("svgexport.height", height);
        desmodoConf.setDirectory("svgexport.directory", directory);
        desmodoConf.setFile("svgexport.xslt.file", xsltFile);
        desmodoConf.setString("svgexport.xslt.extension", extension);
    }

    /**
     * Disables export when the directory text does not name an existing directory or either size
     * field is empty; for example, an existing directory with width "800" and height "" gives
     * false. The stylesheet field is not checked here, so its listener only reruns the same test.
     */
    private void exportButtonEnabling() {
        boolean enabling = true;
        File directory = new File(directoryField.getText());
        if (!directory.exists() || !directory.isDirectory()) {
            enabling = false;
        } else if (widthField.getText().length() == 0) {
            enabling = false;
        } else if (heightField.getText().length() == 0) {
            enabling = false;
        }
        exportButton.setEnabled(enabling);
    }


    /**
     * One instance is attached per watched field, and every kind of document change triggers the
     * same recheck.
     */
    private class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent e) {
            exportButtonEnabling();
        }

        public void insertUpdate(DocumentEvent e) {
            exportButtonEnabling();
        }

        public void removeUpdate(DocumentEvent e) {
            exportButtonEnabling();
        }

    }
}
