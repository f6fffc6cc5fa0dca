/*
 * Asks the user for a URL, offering the configured bookmarks in an editable combo box, and tries
 * to open a session from it when Accept or F2 is pressed. The dialog closes only when the session
 * factory returns a session; a malformed URL shows an error message and leaves the dialog open.
 * Callers read the outcome through getSession once the dialog has been shown.
 */
package fr.belradex.desmodo.swing.otherdialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.conf.DesmodoConfUtils;
import fr.belradex.desmodo.main.DesmodoSession;
import fr.belradex.desmodo.main.SessionFactory;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComboBox;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;
import net.ixsavex.util.display.dialogs.MessageDialog;

public class OpenURLDialog extends GridBagLayoutDialog {

    private DesmodoConf desmodoConf;
    private JButton acceptButton;
    private SessionFactory sessionFactory;
    private DesmodoSession session;
    private JComboBox urlComboBox;

    public OpenURLDialog(Frame parentFrame, SessionFactory sessionFactory) {
        super(parentFrame, sessionFactory.getDesmodoConf().locFenetre("dlg_openurl_title"));
        desmodoConf = sessionFactory.getDesmodoConf();
        this.sessionFactory = sessionFactory;
        gridBagLayoutBuilder.addMultiLineLabel(desmodoConf.locFenetre("dlg_openurl_comment"));
        String[] bookmarks = DesmodoConfUtils.getBookmarks(desmodoConf);
        // Editable so that any address can be typed, not only a bookmark.
        urlComboBox = new JComboBox(bookmarks);
        urlComboBox.setEditable(true);
        gridBagLayoutBuilder.addComponent(urlComboBox);
        gridBagLayoutBuilder.addGlue(1.0, new Dimension(150, 10));
        initButtonPanel();
        showWithMemory();
    }

    private void initButtonPanel() {
        acceptButton = DisplaySwingUtils.createLocalizedButton("button_accept", true);
        // F2 triggers the same action as clicking Accept.
        associateButtonToFunctionKey(acceptButton, KeyEvent.VK_F2, true);
        acceptButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                if (collectURL()) {
                    // Closes only on success; otherwise the user can correct the address and try
                    // again.
                    dispose(true);
                }
            }

        });
        JButton cancelButton = createLocalizedCancelButton("button_cancel", true);
        gridBagLayoutBuilder.addComponent(DisplaySwingUtils.createButtonPanel(new JButton[]{acceptButton, cancelButton}), DisplaySwingUtils.getSimpleRemainderConstraints());
    }

    /**
     * Stays null until an accept succeeds, so a cancelled dialog returns null.
     */
    public DesmodoSession getSession() {
        return session;
    }

    /**
     * Retourne true si une session a pu être ouverte à partir de l'URL saisie.
     */
    private boolean collectURL() {
        // Reads the editor's text rather than the selected item, so a typed address that matches
        // no bookmark is still used.
        String inputString = urlComboBox.getEditor().getItem().toString();
        try {
            URL url = new URL(inputString);
            // The dialog's owner window, not the dialog itself, is handed to the factory; a null
            // result keeps the dialog open.
            session = sessionFactory.openURLSession(url, getOwner());
            if (session != null) {
                return true;
            } else {
                return false;
            }
        } catch (MalformedURLException mue) {
            // The message quotes the rejected input, and returning false keeps the dialog open for
            // another attempt.
            new MessageDialog(this, desmodoConf.locFenetre("openerror_title"), desmodoConf.locFenetre("dlg_openurl_error_url", inputString), (short) 4);
            return false;
        }
    }


}
