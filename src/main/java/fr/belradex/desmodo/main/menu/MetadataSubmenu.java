/*
 * Builds a menu with three items that open dialogs for editing the title, the working languages
 * and the attributes of the active session. Each item looks up the active session when clicked,
 * shows its dialog, and writes the dialog's result back only when the dialog was not cancelled.
 * The menu label and mnemonic come from the localized "submenu_metadata" command text.
 */
package fr.belradex.desmodo.main.menu;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainFrame;
import fr.belradex.desmodo.main.MainUtils;
import fr.belradex.desmodo.swing.metadatadialogs.AttributesEditDialog;
import fr.belradex.desmodo.swing.metadatadialogs.LangsEditDialog;
import fr.belradex.desmodo.swing.metadatadialogs.TitreEditDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import net.ixsavex.atlas.session.Session;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.util.display.dialogs.MnemonicParse;

public class MetadataSubmenu extends JMenu {

    private MainFrame mainFrame;
    private DesmodoConf desmodoConf;

    public MetadataSubmenu(MainFrame mainFrame, DesmodoConf desmodoConf) {
        this.mainFrame = mainFrame;
        this.desmodoConf = desmodoConf;
        String commandKey = "metadata";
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
        JMenuItem titreItem = MainUtils.createMenuItem(desmodoConf, "metadata_titre", true, true);
        titreItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                // The session is fetched on every click, so edits go to whichever session is
                // active at that moment.
                Session session = mainFrame.getSessionManager().getActiveSession();
                TitreEditDialog dialog = new TitreEditDialog(mainFrame, desmodoConf, session);
                if (dialog.isNotCancelled()) {
                    // The title is changed through SessionUtils.editTitre with the dialog's edit
                    // object, not set on the atlas directly.
                    SessionUtils.editTitre(session, dialog.getTermeInAtlasEdit());
                }
            }

        });
        add(titreItem);
        JMenuItem langsItem = MainUtils.createMenuItem(desmodoConf, "metadata_langs", true, true);
        langsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                Session session = mainFrame.getSessionManager().getActiveSession();
                LangsEditDialog dialog = new LangsEditDialog(mainFrame, desmodoConf, session);
                if (dialog.isNotCancelled()) {
                    // The dialog's list replaces the working language list through the atlas
                    // metadata editor.
                    session.getAtlasEditor().getAtlasMetaDataEditor().setWorkingLangIntegerList(dialog.getWorkingLangIntegerList());
                }
            }

        });
        add(langsItem);
        JMenuItem attributesItem = MainUtils.createMenuItem(desmodoConf, "metadata_attributes", true, true);
        attributesItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                Session session = mainFrame.getSessionManager().getActiveSession();
                AttributesEditDialog dialog = new AttributesEditDialog(mainFrame, desmodoConf, session);
                if (dialog.isNotCancelled()) {
                    // Attribute changes are handed to SessionUtils.editAttributes as one edit
                    // object taken from the dialog.
                    SessionUtils.editAttributes(session, dialog.getAttributesEdit());
                }
            }

        });
        add(attributesItem);
    }

}
