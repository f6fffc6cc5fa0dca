package fr.belradex.desmodo.swing.exportdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.swing.DesmodoFileChooser;
import fr.belradex.desmodo.swing.SwingUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationUnit;
import net.ixsavex.atlas.session.NavigationUtils;
import net.ixsavex.atlas.ventilation.xml.VentilationXMLPart;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.DefaultXMLWriter;

/**
 * Exports the ventilation of one navigation unit, or of every unit of a sweep, as HTML. The
 * ventilation is written as XML by VentilationXMLPart, then transformed by a built-in stylesheet
 * (a resource next to this class, named after its key) or by a user XSLT file. A sweep writes one
 * file per unit. Settings are stored back into the configuration after each export.
 */
public class XmlExportDialog extends ExportDialog implements DesmodoConfKeys {

    /**
     * Keys of the built-in stylesheets, each shipped as "key.xsl" beside this class. An unknown
     * saved key falls back to the first one in addComponents.
     */
    public final static String[] avalaibleXsltKeys = new String[]{"liste"};
    /**
     * Extension of the written files.
     */
    public final static String EXTENSION = "html";
    /**
     * Name of the stylesheet parameter receiving the working language of the session, so that a
     * stylesheet can pick the libellé in that language.
     */
    public final static String LANG_PARAMETER = "ATLAS_LANG";
    // No initializers: these fields are assigned by addComponents, which runs inside the super
    // constructor (see ExportDialog).
    private JTextField pathField;
    private JComboBox comboXsltKey;
    private JTextField xsltField;

    public XmlExportDialog(MainFrame mainFrame, DesmodoConf desmodoConf, Navigation navigation) {
        super(mainFrame, desmodoConf, "dlg_export_xmltitle", navigation, desmodoConf.getString("user.xmlexport.type"), false);
    }

    @Override
    protected void uniqueExport(NavigationUnit navigationUnit) {
        export(Collections.singletonList(navigationUnit), false);
    }

    @Override
    protected void balayageExport(List<NavigationUnit> navigationUnitList) {
        export(navigationUnitList, true);
    }

    /**
     * Writes each unit, then saves the settings. A unique export writes into the path of the
     * field; a sweep writes one file per unit, whose path is inserted before the extension.
     */
    private void export(List<NavigationUnit> navigationUnitList, boolean balayage) {
        Templates templates = getTemplates();
        if (templates == null) {
            return;
        }
        // getCurrentPath guarantees the path ends with ".html", so the last dot is the extension
        // dot. For example, "/tmp/liste.html" with unit "d-12" becomes "/tmp/liste-d-12.html".
        String path = getCurrentPath();
        int point = path.lastIndexOf('.');
        String prefix = path.substring(0, point);
        String suffixe = path.substring(point);
        // The first error stops all remaining units.
        try {
            for (NavigationUnit navigationUnit : navigationUnitList) {
                File file = new File(path);
                if (balayage) {
                    String chemin = NavigationUtils.toString(navigationUnit);
                    file = new File(prefix + '-' + URLEncoder.encode(chemin, "UTF-8") + suffixe);
                }
                exportToHtml(navigationUnit, templates, file);
            }
        } catch (IOException | TransformerException e) {
            showError(e);
            return;
        }
        endExport();
    }

    /**
     * Writes the ventilation of the unit as XML in memory, then transforms it into the file.
     */
    private void exportToHtml(NavigationUnit navigationUnit, Templates templates, File file) throws IOException, TransformerException {
        StringBuilder buf = new StringBuilder();
        DefaultXMLWriter xmlWriter = new DefaultXMLWriter();
        xmlWriter.setAppendable(buf);
        xmlWriter.appendXMLDeclaration();
        VentilationXMLPart ventilationXMLPart = new VentilationXMLPart(xmlWriter);
        ventilationXMLPart.addVentilation(navigationUnit.getVentilation());
        Transformer transformer = templates.newTransformer();
        transformer.setParameter(LANG_PARAMETER, LangInteger.toString(NavigationUtils.getWorkingLangInteger(navigation)));
        // The stream is closed here, so the whole document reaches the file.
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
            transformer.transform(new StreamSource(new StringReader(buf.toString())), new StreamResult(outputStream));
        }
    }

    /**
     * Compiles the user stylesheet when the XSLT field is not blank, the chosen built-in one
     * otherwise. Returns null, after telling the user, when it cannot be compiled.
     */
    private Templates getTemplates() {
        Source source;
        File xsltFile = getXsltFile();
        if (xsltFile != null) {
            source = new StreamSource(xsltFile);
        } else {
            URL url = XmlExportDialog.class.getResource(comboXsltKey.getSelectedItem() + ".xsl");
            source = new StreamSource(url.toExternalForm());
        }
        try {
            return TransformerFactory.newInstance().newTemplates(source);
        } catch (TransformerException te) {
            showError(te);
            return null;
        }
    }

    private void endExport() {
        desmodoConf.setString("user.xmlexport.type", getSelectedTypeString());
        desmodoConf.setString("user.xmlexport.xslt.key", (String) comboXsltKey.getSelectedItem());
        desmodoConf.setFile("user.xmlexport.xslt.file", getXsltFile());
    }

    @Override
    protected void addComponents() {
        gridBagLayoutBuilder.addGlue(0);
        FieldListener fieldListener = new FieldListener();

        //Fichier
        String chemin = desmodoConf.getDirectory("user.workingdir").getAbsolutePath();
        // The field starts as a directory ending with a separator. enablingTest rejects that, so
        // export stays disabled until a file name is typed.
        if (!chemin.endsWith(File.separator)) {
            chemin = chemin + File.separator;
        }
        PathLabelledLine pathLabelledLine = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_export_imagepath"), chemin);
        SwingUtils.addBrowseListener(pathLabelledLine, DesmodoFileChooser.ALL_FILES, getOwner(), desmodoConf);
        pathField = pathLabelledLine.getJTextField();
        pathField.getDocument().addDocumentListener(fieldListener);

        //Feuille de style intégrée
        String xsltKey = desmodoConf.getString("user.xmlexport.xslt.key");
        if (ArrayUtils.indexOf(avalaibleXsltKeys, xsltKey) == -1) {
            xsltKey = avalaibleXsltKeys[0];
        }
        comboXsltKey = new JComboBox(avalaibleXsltKeys);
        comboXsltKey.setSelectedItem(xsltKey);
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locFenetre("dlg_export_xsltkey"), comboXsltKey, false);

        //Feuille de style de l'utilisateur, prioritaire si renseignée
        String xsltPath = null;
        File xsltFile = desmodoConf.getFile("user.xmlexport.xslt.file");
        if (xsltFile != null) {
            xsltPath = xsltFile.getAbsolutePath();
        }
        PathLabelledLine xsltLabelledLine = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_svgexport_xslt"), xsltPath);
        SwingUtils.addBrowseListener(xsltLabelledLine, DesmodoFileChooser.XSL_FILTER, getOwner(), desmodoConf);
        xsltField = xsltLabelledLine.getJTextField();
        xsltField.getDocument().addDocumentListener(fieldListener);
        comboXsltKey.setEnabled(xsltPath == null);
        gridBagLayoutBuilder.addGlue(0.1);
    }

    /**
     * Export needs a file path that is not a directory, a selected group in sweep mode, and, when
     * the XSLT field is not blank, an existing stylesheet file.
     */
    @Override
    protected boolean enablingTest() {
        if (!hasBalayageListSelectedItem()) {
            return false;
        }
        String path = pathField.getText();
        if (path.length() == 0) {
            return false;
        }
        if (path.endsWith(File.separator)) {
            return false;
        }
        String suffixe = "." + EXTENSION;
        if (!path.endsWith(suffixe)) {
            path = path + suffixe;
        }
        if (new File(path).isDirectory()) {
            return false;
        }
        File xsltFile = getXsltFile();
        if ((xsltFile != null) && (!xsltFile.isFile())) {
            return false;
        }
        return true;
    }

    /**
     * Null when the XSLT field is blank.
     */
    private File getXsltFile() {
        String xsltPath = xsltField.getText().trim();
        if (xsltPath.length() == 0) {
            return null;
        }
        return new File(xsltPath);
    }

    /**
     * Appends the extension if it is missing and writes the result back into the path field.
     */
    private String getCurrentPath() {
        String path = pathField.getText();
        if (!path.endsWith("." + EXTENSION)) {
            path = path + "." + EXTENSION;
            pathField.setText(path);
        }
        return path;
    }

    /**
     * Any edit to the path or to the XSLT file re-evaluates the export button; the built-in choice
     * is offered only while no user stylesheet is given.
     */
    private class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent documentEvent) {
            fieldChanged();
        }

        public void insertUpdate(DocumentEvent documentEvent) {
            fieldChanged();
        }

        public void removeUpdate(DocumentEvent documentEvent) {
            fieldChanged();
        }

        private void fieldChanged() {
            comboXsltKey.setEnabled(getXsltFile() == null);
            exportButtonEnabling();
        }
    }
}
