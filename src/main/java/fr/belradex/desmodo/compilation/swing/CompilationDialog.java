/*
 * Shows a dialog that asks for a source file, a directory to scan, a recursion flag and a target
 * file, prefilled from the DesmodoConf settings. Pressing compile checks the directory and loads
 * the source through a CompilationManager. It then scans the directory and saves the result to the
 * target file. Only after a successful save are the four values written back to the settings. One
 * shared document listener keeps the compile button enabled only while all three path fields are
 * non-empty.
 */
package fr.belradex.desmodo.compilation.swing;

import fr.belradex.desmodo.compilation.CompilationManager;
import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfKeys;
import fr.belradex.desmodo.main.SessionLogHandler;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.session.SessionSourceConstants;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.PathLabelledLine;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.LogRecordDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

public class CompilationDialog extends GridBagLayoutDialog implements SessionSourceConstants, DesmodoConfKeys {

    private DesmodoConf desmodoConf;
    /**
     * Slots are 0 for the source file, 1 for the directory and 2 for the target file, filled by
     * addTextFieldWithBrowseLine in that order.
     */
    private JTextField[] textFields = new JTextField[3];
    private FieldListener fieldListener = new FieldListener();
    private JCheckBox recursiveButton;
    private JButton compileButton;

    public CompilationDialog(Frame frame, DesmodoConf desmodoConf) {
        super(frame, desmodoConf.locFenetre("dlg_compilation_title"));
        this.desmodoConf = desmodoConf;
        // The button starts disabled when either stored file setting is null; the directory
        // setting is not checked here.
        boolean enabled = true;
        File file = desmodoConf.getFile("compilation.sourcefile");
        String path;
        if (file == null) {
            enabled = false;
            path = "";
        } else {
            path = file.getAbsolutePath();
        }
        addTextFieldWithBrowseLine("sourcefile", path, 0);
        addTextFieldWithBrowseLine("directory", desmodoConf.getDirectory("compilation.directory").getAbsolutePath(), 1);
        recursiveButton = new JCheckBox(desmodoConf.locFenetre("dlg_compilation_recursive"), desmodoConf.getBoolean("compilation.recursive"));
        reduceFont(recursiveButton);
        GridBagConstraints gridbagconstraints = DisplaySwingUtils.getSimpleRemainderConstraints();
        // 17 = GridBagConstraints.WEST
        gridbagconstraints.anchor = 17;
        gridBagLayoutBuilder.addComponent(recursiveButton, gridbagconstraints);
        file = desmodoConf.getFile("compilation.targetfile");
        if (file == null) {
            enabled = false;
            path = "";
        } else {
            path = file.getAbsolutePath();
        }
        addTextFieldWithBrowseLine("targetfile", path, 2);
        gridBagLayoutBuilder.addGlue(1.0D);
        // The document listeners call exportButtonEnabling, which uses compileButton, so that
        // field is only usable from this line on.
        compileButton = DialogUtils.addActionAndCloseButtonPanel(this, "button_compile", enabled);
        compileButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionevent) {
                compile();
            }

        }
        );
        // Called last, once every component and the compile listener are in place.
        showWithMemory();
    }

    private void reduceFont(Component component) {
        Font font = component.getFont();
        // The size drops by two points, so a 12-point font becomes 10-point.
        font = font.deriveFont(font.getSize() - 2.0F);
        component.setFont(font);
    }

    private void compile() {
        CompilationManager compilationManager = new CompilationManager(desmodoConf);
        File sourceFile = new File(textFields[0].getText());
        File directory = new File(textFields[1].getText());
        File targetFile = new File(textFields[2].getText());
        boolean recursive = recursiveButton.isSelected();
        // The directory is checked before anything is loaded; on failure a message is shown and
        // the method returns without saving or touching the settings.
        if (!directory.exists()) {
            String message = desmodoConf.locFenetre("dlg_compilation_directoryerror_notexists", directory.getPath());
            new MessageDialog(this, desmodoConf.locFenetre("dlg_compilation_directoryerror_title"), message, (short) 4);
            return;
        }
        if (!directory.isDirectory()) {
            String message = desmodoConf.locFenetre("dlg_compilation_directoryerror_notdirectory", directory.getPath());
            new MessageDialog(this, desmodoConf.locFenetre("dlg_compilation_directoryerror_title"), message, (short) 4);
            return;
        }
        // The handler's logger collects what setSourceFile reports, and alertSourceSession then
        // shows that to the user whether or not loading succeeded.
        SessionLogHandler sessionloghandler = new SessionLogHandler();
        boolean sourceLoaded = compilationManager.setSourceFile(sourceFile, sessionloghandler.getAnonymousLogger());
        alertSourceSession(sessionloghandler);
        // If the source did not load, the user has already seen the problem, so nothing is scanned
        // or saved.
        if (!sourceLoaded)
            return;
        compilationManager.balayage(directory, recursive);
        try {
            String targetPath = targetFile.getPath();
            // A missing extension is appended, so "out" becomes "out.crtxml". The field is also
            // updated so it shows the path actually written, which fires the field listener again.
            if (!targetPath.endsWith(".crtxml")) {
                targetPath = targetPath + ".crtxml";
                targetFile = new File(targetPath);
                textFields[2].setText(targetPath);
            }
            compilationManager.save(targetFile);
        } catch (IOException ioexception) {
            String title = desmodoConf.locFenetre("saveerror_title");
            String message = desmodoConf.locFenetre("saveerror_msg") + "\n\n" + ioexception.getMessage();
            new MessageDialog(this, title, message, (short) 2);
            return;
        }
        // The settings are written only after a successful save, grouped between queueEvents and
        // flushEvents. The stored target is the one that may have gained the extension.
        desmodoConf.queueEvents();
        desmodoConf.setDirectory("compilation.directory", directory);
        desmodoConf.setFile("compilation.sourcefile", sourceFile);
        desmodoConf.setBoolean("compilation.recursive", recursive);
        desmodoConf.setFile("compilation.targetfile", targetFile);
        desmodoConf.flushEvents();
    }

    /**
     * A severe record takes precedence over warnings. Among warnings, only the one keyed
     * "warning.carto.greaterversion" is shown, and any other warning is ignored.
     */
    private void alertSourceSession(SessionLogHandler sessionloghandler) {
        if (sessionloghandler.hasSevere()) {
            LogRecord logrecord = sessionloghandler.getSevereLogRecord();
            new LogRecordDialog(this, desmodoConf.locFenetre("dlg_compilation_sourceerror"), logrecord);
        } else if (sessionloghandler.hasWarning()) {
            LogRecord warningRecord = sessionloghandler.getWarningLogRecord("warning.carto.greaterversion");
            if (warningRecord != null)
                new LogRecordDialog(this, desmodoConf.locFenetre("dlg_compilation_sourcewarning"), warningRecord);
        }
    }

    /**
     * The name picks both the label key, "dlg_compilation_" plus the name, and the browse type;
     * index is the slot in textFields that this field fills.
     */
    private void addTextFieldWithBrowseLine(String name, String path, int index) {
        // browse type: 4 for a directory, 7 for a file
        short browseType;
        if (name.equals("directory")) {
            browseType = 4;
        } else {
            browseType = 7;
        }
        PathLabelledLine pathlabelledline = DialogUtils.addPathLabelledLine(gridBagLayoutBuilder, desmodoConf.locFenetre("dlg_compilation_" + name), path);
        SwingUtils.addBrowseListener(pathlabelledline, browseType, getOwner(), desmodoConf);
        textFields[index] = pathlabelledline.getJTextField();
        pathlabelledline.getJTextField().getDocument().addDocumentListener(fieldListener);
    }

    /**
     * The check only looks for empty text; it does not test whether the paths exist, which compile
     * does for the directory.
     */
    private void exportButtonEnabling() {
        boolean enabled = true;
        for (int i = 0; i < 3; i++)
            if (textFields[i].getText().length() == 0) {
                enabled = false;
                break;
            }

        compileButton.setEnabled(enabled);
    }

    /**
     * All three document callbacks do the same thing, so any edit, insertion or removal in any
     * path field re-evaluates the button.
     */
    private class FieldListener implements DocumentListener {

        public void changedUpdate(DocumentEvent documentevent) {
            exportButtonEnabling();
        }

        public void insertUpdate(DocumentEvent documentevent) {
            exportButtonEnabling();
        }

        public void removeUpdate(DocumentEvent documentevent) {
            exportButtonEnabling();
        }
    }

}
