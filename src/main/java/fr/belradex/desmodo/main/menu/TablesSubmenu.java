/*
 * Builds a menu with one export item, for the "sxc" format, that writes the active session's atlas
 * as tables to a file the user chooses. getExportAction fills an ExportAction with the
 * configuration keys, chooser file type and export type for that format; on click, the action
 * shows a save dialog starting in the remembered directory, stores the chosen file's parent as the
 * new directory, and streams the export into the file. Input/output failures are reported in a
 * message dialog rather than thrown.
 */
package fr.belradex.desmodo.main.menu;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.main.MainUtils;
import fr.belradex.desmodo.swing.DesmodoFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.tablesexport.TablesExport;
import net.ixsavex.util.display.dialogs.MessageDialog;
import net.ixsavex.util.display.dialogs.MnemonicParse;

public class TablesSubmenu extends JMenu {

    private MainFrame mainFrame;
    private DesmodoConf desmodoConf;

    public TablesSubmenu(MainFrame mainFrame, DesmodoConf desmodoConf) {
        this.mainFrame = mainFrame;
        this.desmodoConf = desmodoConf;
        String commandKey = "tables";
        MnemonicParse textMnemo = new MnemonicParse(desmodoConf.locCommand("submenu_" + commandKey));
        setText(textMnemo.getText());
        if (textMnemo.hasMnemonic()) {
            setMnemonic(textMnemo.getMnemonic());
        }
        setName("submenu_" + commandKey);
        // The menu is created disabled and stays so until something calls setEnabled(true) on it.
        setEnabled(false);
        addFormatItem("sxc");
    }

    private void addFormatItem(String format) {
        // The item's command key is "tables_" plus the format, for example "tables_sxc".
        JMenuItem exportItem = MainUtils.createMenuItem(desmodoConf, "tables_" + format, false, true);
        exportItem.addActionListener(getExportAction(format));
        this.add(exportItem);
    }

    private ExportAction getExportAction(String format) {
        ExportAction exportAction = new ExportAction();
        // Only "sxc" sets the action's fields; for any other format string they keep their
        // defaults, null keys and zero codes.
        if (format.equals("sxc")) {
            exportAction.setDirectoryKey("tablesexport.directory.sxc");
            exportAction.setFileType((short) 6);
            exportAction.setTitleKey("title_tables_sxc");
            exportAction.setExtension(".sxc");
            exportAction.setExportType((short) 1);
        }
        return exportAction;
    }

    /**
     * Holds per-format settings that getExportAction sets once before the action is registered;
     * actionPerformed only reads them.
     */
    private class ExportAction implements ActionListener {

        private short fileType;
        private short exportType;
        private String directoryKey;
        private String titleKey;
        private String extension;

        private ExportAction() {

        }

        private void setDirectoryKey(String directoryKey) {
            this.directoryKey = directoryKey;
        }

        private void setFileType(short fileType) {
            this.fileType = fileType;
        }

        private void setTitleKey(String titleKey) {
            this.titleKey = titleKey;
        }

        private void setExtension(String extension) {
            this.extension = extension;
        }

        private void setExportType(short exportType) {
            this.exportType = exportType;
        }

        public void actionPerformed(ActionEvent actionEvent) {
            // The chooser starts in the directory stored under directoryKey and uses the localized
            // title found under titleKey.
            DesmodoFileChooser fileChooser = new DesmodoFileChooser(desmodoConf.locCommand(titleKey), fileType, desmodoConf.getDirectory(directoryKey).getPath());
            int state = fileChooser.showSaveDialog(mainFrame);
            // Only an approved save proceeds; cancelling or closing the dialog does nothing and
            // leaves the stored directory unchanged.
            if (state == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getCorrectedFile();
                // The directory is stored before writing, so even a failed export changes where
                // the next save dialog starts.
                desmodoConf.setDirectory(directoryKey, file.getParentFile());
                try {
                    Session session = mainFrame.getSessionManager().getActiveSession();
                    // The stream is closed in the finally block whether the export succeeds or
                    // throws.
                    OutputStream outputStream = new FileOutputStream(file);
                    try {
                        TablesExport.export(session.getAtlas(), outputStream, exportType);
                    } finally {
                        outputStream.close();
                    }
                } catch (IOException ioe) {
                    // Any IOException from opening, exporting or closing ends here, and its
                    // message is appended to the localized text after a blank line.
                    String title = desmodoConf.locFenetre("saveerror_title");
                    String msg = desmodoConf.locFenetre("saveerror_msg") + "\n\n" + ioe.getMessage();
                    new MessageDialog(mainFrame, title, msg, (short) 2);
                }
            }
        }

    }

}
