/*
 * Base for non-modal dialogs owned by the main frame. Each title comes from the localization key
 * "dlg_" + type name + "_title", and each window re-routes the main toolbar's keyboard shortcuts
 * to the toolbar's own actions.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainToolBar;

import java.util.Iterator;
import java.util.Map;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import net.ixsavex.util.display.dialogs.GridBagLayoutDialog;

/**
 * JDialogue non modal géré par la MainToolBar dont certains raccourcis sont
 * renvoyés à la MainToolBar
 *
 */
public abstract class ToolbarDialog extends GridBagLayoutDialog {

    private String dialogTypeName;

    public ToolbarDialog(MainToolBar mainToolBar, DesmodoConf desmodoConf, String toolbarDialogTypeName) {
        super(mainToolBar.getMainFrame(), desmodoConf.locFenetre("dlg_" + toolbarDialogTypeName + "_title"));
        this.dialogTypeName = toolbarDialogTypeName;
        setModal(false);
        initKeyStroke(mainToolBar);
    }

    private void initKeyStroke(MainToolBar mainToolBar) {
        // WHEN_IN_FOCUSED_WINDOW makes each shortcut fire wherever the focus is inside this
        // dialog.
        InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap actionMap = getRootPane().getActionMap();
        Map<String, KeyStroke> keyStrokeMap = MainToolBar.getKeyStrokeMap();
        Iterator<Map.Entry<String, KeyStroke>> it = keyStrokeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, KeyStroke> entry = it.next();
            String actionKey = entry.getKey();
            // Each keystroke maps to its action key, and that key maps to the toolbar's own Action
            // object, so a shortcut pressed here does what it does in the main window.
            inputMap.put(entry.getValue(), actionKey);
            actionMap.put(actionKey, mainToolBar.getActionMap().get(actionKey));
        }
    }

    public String getToolbarDialogTypeName() {
        return dialogTypeName;
    }
}
