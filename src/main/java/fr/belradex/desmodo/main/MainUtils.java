/*
 * Static helpers that build localized menu items, taking the label and an optional mnemonic from
 * configuration text through MnemonicParse.
 */
package fr.belradex.desmodo.main;

import fr.belradex.desmodo.conf.DesmodoConf;

import javax.swing.JMenuItem;

import net.ixsavex.util.display.dialogs.MnemonicParse;

public class MainUtils {

    /**
     * Not instantiable; every member is static.
     */
    private MainUtils() {
    }

    /**
     * Reads the text under cmd_<name>, appends an ellipsis when withDots is set and names the item
     * menu_<name>. The mnemonic is set only when the parsed text has one.
     */
    public static JMenuItem createMenuItem(DesmodoConf desmodoConf, String name, boolean withDots, boolean enabled) {
        MnemonicParse mnemonicParse = new MnemonicParse(desmodoConf.locCommand("cmd_" + name));
        String text = mnemonicParse.getText();
        if (withDots) {
            text = text + "\u2026";
        }
        JMenuItem menuItem = new JMenuItem(text);
        if (mnemonicParse.hasMnemonic()) {
            menuItem.setMnemonic(mnemonicParse.getMnemonic());
        }
        menuItem.setName("menu_" + name);
        menuItem.setEnabled(enabled);
        return menuItem;
    }

    public static JMenuItem createMenuItem(DesmodoConf desmodoConf, String name) {
        MnemonicParse mnemonicParse = new MnemonicParse(desmodoConf.getActionString(name));
        String text = mnemonicParse.getText();
        // Only names starting with opendialog. get the ellipsis; the item keeps the plain name and
        // JMenuItem's default enabled state.
        if (name.startsWith("opendialog.")) {
            text = text + "\u2026";
        }
        JMenuItem menuItem = new JMenuItem(text);
        if (mnemonicParse.hasMnemonic()) {
            menuItem.setMnemonic(mnemonicParse.getMnemonic());
        }
        menuItem.setName(name);
        return menuItem;
    }


}
