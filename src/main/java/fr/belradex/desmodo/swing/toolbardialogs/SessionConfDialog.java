/*
 * Edits the current session's SessionConf from a toolbar dialog, grouped under section titles.
 * Plain check boxes write their boolean key as soon as they are clicked. Buttons open sub-dialogs
 * for the text skin and for the link types used in analysis, a combo box sets the working
 * language, and another button makes the current navigation position home. The two limitation
 * check boxes undo the click and open LimitationFamillesDialog or LimitationLiensDialog; that
 * result sets the boolean key and a companion string array. Components are registered in
 * componentGroupMap by name so navigationChanged can toggle the home button.
 */
package fr.belradex.desmodo.swing.toolbardialogs;

import fr.belradex.desmodo.conf.DesmodoConf;
import fr.belradex.desmodo.main.MainToolBar;
import fr.belradex.desmodo.swing.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import net.ixsavex.atlas.liens.LiensFilter;
import net.ixsavex.atlas.liens.LiensUtils;
import net.ixsavex.atlas.session.Navigation;
import net.ixsavex.atlas.session.NavigationEvent;
import net.ixsavex.atlas.session.NavigationListener;
import net.ixsavex.atlas.session.SessionConf;
import net.ixsavex.atlas.session.SessionConfKeys;
import net.ixsavex.atlas.session.SessionUtils;
import net.ixsavex.atlas.wrapper.GroupeItem;
import net.ixsavex.util.conf.ConfEvent;
import net.ixsavex.util.conf.ConfListener;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.IntegerList;

public class SessionConfDialog extends ToolbarDialog implements ConfListener, NavigationListener, SessionConfKeys {

    private SessionConf sessionConf;
    private Navigation navigation;
    private DesmodoConf desmodoConf;
    /**
     * Keyed by conf parameter name, or "athome" for the home button. Each ComponentGroup registers
     * itself here, and a later entry with the same name replaces an earlier one.
     */
    private Map<String, ComponentGroup> componentGroupMap = new HashMap<String, ComponentGroup>();
    private JComboBox workingLangBox;

    public SessionConfDialog(MainToolBar mainToolBar, DesmodoConf desmodoConf, Navigation navigation) {
        super(mainToolBar, desmodoConf, "sessionconf");
        this.navigation = navigation;
        this.sessionConf = navigation.getSession().getSessionConf();
        this.desmodoConf = desmodoConf;
        // An empty border gives 12 pixels of space above each section title, and a matte border
        // draws a blue line under it.
        Border interBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(12, 0, 2, 0), BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLUE));
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        // All following components go into the inner panel; the container returned here is
        // restored once the panel is filled, so the scroll pane lands in the dialog itself.
        Container currentContainer = gridBagLayoutBuilder.setCurrentContainer(panel);
        initIntertitre("dlg_sessionconf_inter_fonds", interBorder);
        initCheckBox("ignore.empty.secteur");
        initCheckBox("ignore.contexte.horsgrille");
        initCheckBox("ventparam.famille.recursive");
        initCheckBox("ignore.contexte.sansfamille");
        initIntertitre("dlg_sessionconf_inter_limitation", interBorder);
        // The default listener is skipped because the limitation listener created next is itself a
        // ConfCheckBoxListener for this key. With both, the raw click would also be written
        // straight to the conf.
        JCheckBox checkBox = initCheckBox("limitation.familles", false);
        new LimitationFamilleCheckBoxListener(checkBox);
        checkBox = initCheckBox("limitation.liens", false);
        new LimitationLiensCheckBoxListener(checkBox);
        initIntertitre("dlg_sessionconf_inter_extension", interBorder);
        initCheckBox("extension.transversalite");
        initCheckBox("display.link");
        initCheckBox("display.lientype");
        initCheckBox("display.lienindex");
        initCheckBox("display.poids");
        initIntertitre("dlg_sessionconf_inter_analyse", interBorder);
        initAnalyse();
        initIntertitre("dlg_sessionconf_inter_skin", interBorder);
        initSkin();
        initIntertitre("dlg_sessionconf_inter_workinglang", interBorder);
        initWorkingLang();
        initIntertitre("dlg_sessionconf_inter_home", interBorder);
        initHome();
        JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setPreferredSize(new Dimension(200, 200));
        // Non-focusable scroll bars are skipped by keyboard focus traversal.
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        gridBagLayoutBuilder.setCurrentContainer(currentContainer);
        gridBagLayoutBuilder.addComponent(scrollPane, 1.0);
        showWithMemory();
    }

    public void confChanged(ConfEvent confEvent) {

    }

    private JCheckBox initCheckBox(String paramName) {
        return initCheckBox(paramName, true);
    }

    private JCheckBox initCheckBox(String paramName, boolean useEvent) {
        // Each box starts from the key's current value in the session conf.
        boolean isBoolean = sessionConf.getBoolean(paramName);
        String text = desmodoConf.locSession(paramName);
        JCheckBox checkBox = new JCheckBox(text, isBoolean);
        if (useEvent) {
            new ConfCheckBoxListener(paramName, checkBox);
        }
        gridBagLayoutBuilder.addComponent(checkBox);
        // Registered in the map even when no listener was attached.
        new ComponentGroup(paramName, checkBox);
        return checkBox;
    }

    private void initIntertitre(String localProperty, Border interBorder) {
        JLabel inter = new JLabel(desmodoConf.locFenetre(localProperty));
        inter.setBorder(interBorder);
        gridBagLayoutBuilder.addComponent(inter);
    }

    private void initSkin() {
        JButton skinButton = new JButton(desmodoConf.locFenetre("dlg_sessionconf_bt_textskin"));
        skinButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                TextSkinDialog dialog = new TextSkinDialog(SessionConfDialog.this, desmodoConf, sessionConf);
                // Nothing is written when the skin dialog is cancelled.
                if (dialog.isNotCancelled()) {
                    // All six skin writes sit between queueEvents and flushEvents; any new skin
                    // key should be written inside that pair.
                    sessionConf.queueEvents();
                    sessionConf.setPositiveInteger("skin.linelength", dialog.getLineLength());
                    sessionConf.setPositiveInteger("skin.chapeaulength", dialog.getChapeauLength());
                    sessionConf.setFont("skin.font.bordure", dialog.getBordureFont());
                    sessionConf.setFont("skin.font.liaison", dialog.getLiaisonFont());
                    sessionConf.setBoolean("skin.linelimitation", dialog.getLineLimitation());
                    sessionConf.setPositiveInteger("skin.linemax", dialog.getLineMax());
                    sessionConf.flushEvents();
                }
            }
        });
        gridBagLayoutBuilder.addComponent(skinButton, DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.WEST));
    }

    private void initWorkingLang() {
        // The combo lists the atlas's working languages as LangInteger strings.
        IntegerList list = navigation.getSession().getAtlas().getAtlasMetadata().getWorkingLangIntegerList();
        int count = list.getIntegerCount();
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            array[i] = LangInteger.toString(list.getInteger(i));
        }
        workingLangBox = SwingUtils.createComboBox(desmodoConf, array);
        // The session's language is selected before the listener is added, so setting up the combo
        // does not write "lang.current".
        select(SessionUtils.getWorkingLangInteger(navigation.getSession()));
        workingLangBox.addActionListener(new WorkingLangBoxListener());
        gridBagLayoutBuilder.addLabelledLine(desmodoConf.locSession("lang.current"), workingLangBox, false);
        initCheckBox("lang.defaultlib");
    }

    /**
     * Picks the item equal to the language's string. If the language is not among the atlas's
     * working languages, it is appended and selected. For example, items {a, b} and current c
     * become {a, b, c} with c selected.
     */
    private void select(int lang) {
        String s = LangInteger.toString(lang);
        String itemLang;
        for (int i = 0; i < workingLangBox.getItemCount(); i++) {
            itemLang = (String) workingLangBox.getItemAt(i);
            if (itemLang.equals(s)) {
                workingLangBox.setSelectedItem(itemLang);
                return;
            }
        }
        workingLangBox.addItem(s);
        workingLangBox.setSelectedItem(s);
    }

    private void initAnalyse() {
        JButton analizeButton = new JButton(desmodoConf.locFenetre("dlg_sessionconf_bt_lienscroises"));
        analizeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                // This button edits "ventparam.famille.liens.typearray", separately from
                // "limitation.liens". The stored array becomes a filter that presets the dialog's
                // boxes.
                LiensFilter liensFilter = LiensUtils.getLiensFilter(sessionConf.getStringArray("ventparam.famille.liens.typearray"));
                LimitationLiensDialog dialog = new LimitationLiensDialog(SessionConfDialog.this, desmodoConf, navigation.getSession(), liensFilter);
                if (dialog.isNotCancelled()) {
                    // Stored as returned, even when every type or no type is checked.
                    sessionConf.setStringArray("ventparam.famille.liens.typearray", dialog.getLimitationStringArray());
                }
            }
        });
        gridBagLayoutBuilder.addComponent(analizeButton, DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.WEST));
    }

    private void initHome() {
        boolean isAtHome = navigation.isAtHome();
        JButton homeButton = new JButton(desmodoConf.locFenetre("dlg_sessionconf_bt_home"), new ImageIcon(MainToolBar.class.getResource("images/gohome-16x16.png")));
        homeButton.setMargin(new Insets(1, 1, 1, 1));
        homeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                navigation.setCurrentNavigationKeyAsHome();
            }
        });
        // Disabled while the current position already is home.
        homeButton.setEnabled(!isAtHome);
        gridBagLayoutBuilder.addComponent(homeButton, DisplaySwingUtils.getSimpleRemainderConstraints(GridBagConstraints.WEST));
        // Registered as "athome" with no second component, so navigationChanged can find it.
        new ComponentGroup("athome", homeButton, null);
    }

    public void navigationChanged(NavigationEvent ne) {
        boolean isAtHome = navigation.isAtHome();
        // Always present, because the constructor calls initHome before the dialog is shown.
        ComponentGroup componentGroup = componentGroupMap.get("athome");
        componentGroup.setEnabled(!isAtHome);
    }

    private class ComponentGroup {

        private String name;
        private JCheckBox jcheckBox;
        private Component comp1;
        private Component comp2;

        private ComponentGroup(String name, JCheckBox jcheckBox) {
            this.jcheckBox = jcheckBox;
            this.name = name;
            componentGroupMap.put(name, this);
        }

        private ComponentGroup(String name, Component comp1, Component comp2) {
            this.name = name;
            this.comp1 = comp1;
            this.comp2 = comp2;
            componentGroupMap.put(name, this);
        }

        /**
         * Applies the state to whichever components were given; null slots are skipped.
         */
        private void setEnabled(boolean isEnabled) {
            if (jcheckBox != null) {
                jcheckBox.setEnabled(isEnabled);
            }
            if (comp1 != null) {
                comp1.setEnabled(isEnabled);
            }
            if (comp2 != null) {
                comp2.setEnabled(isEnabled);
            }
        }
    }

    private class WorkingLangBoxListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            String value = (String) workingLangBox.getSelectedItem();
            int lang;
            try {
                // Every item is produced by LangInteger.toString, so a parse failure is treated as
                // an impossible state and rethrown unchecked.
                lang = LangInteger.parse(value);
                sessionConf.setLangInteger("lang.current", lang);
            } catch (LangIntegerException lie) {
                throw new IllegalStateException(lie);
            }
        }
    }

    private class LimitationLiensCheckBoxListener extends ConfCheckBoxListener {

        private LimitationLiensCheckBoxListener(JCheckBox checkBox) {
            super("limitation.liens", checkBox);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Returns while setSelected is changing the box.
            if (processingEvent) {
                return;
            }
            // the click is undone; the dialog decides the final state
            boolean condition = !jCheckBox.isSelected();
            setSelected(condition);
            // Example: the box is unchecked and the user clicks it. isSelected is true, so the box
            // is set back to unchecked until the dialog is accepted.
            LiensFilter liensFilter = null;
            // The dialog is preset from the current limitation only when one is active; otherwise
            // a null filter checks every type.
            if (sessionConf.getBoolean(paramname)) {
                liensFilter = SessionUtils.getLienFilter(sessionConf);
            }
            LimitationLiensDialog dialog = new LimitationLiensDialog(SessionConfDialog.this, desmodoConf, navigation.getSession(), liensFilter);
            if (dialog.isNotCancelled()) {
                boolean b = false;
                // All four checked means no limitation: the key becomes false and the stored type
                // array is left as it was. Example: three types checked sets the key true and
                // stores those three codes. None checked also sets the key true, with an empty
                // array.
                if (!dialog.isAllSelected()) {
                    b = true;
                    sessionConf.setStringArray("limitation.liens.typearray", dialog.getLimitationStringArray());
                }
                sessionConf.setBoolean(paramname, b);
                // The box mirrors the final key. On cancel it keeps the state restored before the
                // dialog opened.
                setSelected(b);
            }
        }
    }

    private class LimitationFamilleCheckBoxListener extends ConfCheckBoxListener {

        private LimitationFamilleCheckBoxListener(JCheckBox checkBox) {
            super("limitation.familles", checkBox);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            if (processingEvent) {
                return;
            }
            // the click is undone; the dialog decides the final state
            boolean condition = !jCheckBox.isSelected();
            setSelected(condition);
            // The families dialog reads the current limitation state from the session itself.
            LimitationFamillesDialog dialog = new LimitationFamillesDialog(SessionConfDialog.this, desmodoConf, navigation.getSession());
            if (dialog.isNotCancelled()) {
                boolean b = false;
                // Keeping every family clears the limitation and leaves the stored idctxt array
                // untouched.
                if (!dialog.isAllSelected()) {
                    b = true;
                    Object[] familles = dialog.getSelectedObjects();
                    String[] array = new String[familles.length];
                    for (int i = 0; i < array.length; i++) {
                        GroupeItem groupeItem = (GroupeItem) familles[i];
                        // Each chosen family is stored as the idctxt of its contexte, looked up by
                        // atlas code, not as the list item.
                        array[i] = SessionUtils.getContexte(navigation.getSession(), groupeItem.getTermeInAtlasCode()).getIdctxt();
                    }
                    sessionConf.setStringArray("limitation.familles.idctxtarray", array);
                }
                sessionConf.setBoolean(paramname, b);
                setSelected(b);
            }
        }
    }

    /**
     * Binds a check box to a boolean conf key and registers itself on the box when constructed.
     * Subclasses reuse the flag, box and key but replace the click handling.
     */
    private class ConfCheckBoxListener implements ActionListener {

        protected JCheckBox jCheckBox;
        /**
         * Set while this listener is acting, so nested calls to actionPerformed or setSelected
         * return at once.
         */
        protected boolean processingEvent = false;
        protected String paramname;

        private ConfCheckBoxListener(String paramname, JCheckBox checkBox) {
            this.jCheckBox = checkBox;
            checkBox.addActionListener(this);
            this.paramname = paramname;
        }

        public void actionPerformed(ActionEvent ae) {
            if (processingEvent) {
                return;
            }
            processingEvent = true;
            boolean condition = jCheckBox.isSelected();
            // The click is written immediately; a plain box has no confirm or undo step.
            sessionConf.setBoolean(paramname, condition);
            processingEvent = false;
        }

        /**
         * Changes the box from code. It does nothing while the flag is set, so calls made during a
         * write are dropped.
         */
        protected void setSelected(boolean isSelected) {
            if (processingEvent) {
                return;
            }
            processingEvent = true;
            jCheckBox.setSelected(isSelected);
            processingEvent = false;
        }
    }
}
