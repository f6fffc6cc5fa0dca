/*
 * Builds a menu with one item that opens the library import dialog for the session that is active
 * when the item is chosen. The menu label and mnemonic come from the localized "submenu_expert"
 * command text, and MainUtils.createMenuItem builds the item.
 */
package fr.belradex.desmodo.main.menu;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.main.MainUtils;
import fr.belradex.desmodo.swing.expertdialogs.LibImportDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.ixsavex.util.display.dialogs.MnemonicParse;

public class ExpertSubmenu extends JMenu {

    private MainFrame mainFrame;
    private DesmodoConf desmodoConf;

    public ExpertSubmenu(MainFrame mainFrame, DesmodoConf desmodoConf) {
        this.mainFrame = mainFrame;
        this.desmodoConf = desmodoConf;
        String commandKey = "expert";
        // MnemonicParse splits the localized label into display text and an optional mnemonic, so
        // a mnemonic is set only when the label defines one.
        MnemonicParse textMnemo = new MnemonicParse(desmodoConf.locCommand("submenu_" + commandKey));
        setText(textMnemo.getText());
        if (textMnemo.hasMnemonic()) {
            setMnemonic(textMnemo.getMnemonic());
        }
        setName("submenu_" + commandKey);
        setEnabled(true);
        initSubmenu();
    }

    private void initSubmenu() {
        JMenuItem importItem = MainUtils.createMenuItem(desmodoConf, "expert_libimport", true, true);
        importItem.addActionListener(new ImportAction());
        add(importItem);
    }


    class ImportAction implements ActionListener {

        public void actionPerformed(ActionEvent actionEvent) {
            // The active session is looked up on each click rather than at construction, so the
            // dialog always gets whichever session is current then.
            new LibImportDialog(mainFrame, desmodoConf, mainFrame.getSessionManager().getActiveSession());
        }

    }

}
