package net.ixsavex.util.display.dialogs;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.primitives.IntegerListUtils;

/**
 * Modal dialog editing the settings of the user interface. It shows itself in its constructor;
 * after isNotCancelled() the choices are read with getResult().
 * <p>
 * The component names say which settings are shown, in that order: "lang" (the interface
 * language, among the available languages, each named in itself), "font" (the interface font)
 * and "level" (1 standard, 2 expert). Unknown names are ignored. A setting that is not shown keeps
 * the value of the parameters in the result. A line reminds that the changes take effect at the
 * next start.
 * </p>
 */
public class UiConfigDialog extends GridBagLayoutDialog {

    private final static int MAX_LEVEL_CHOICE = 2;
    private final Parameters parameters;
    private JComboBox<LangItem> langComboBox;
    private JComboBox<LevelItem> levelComboBox;
    private int fontBlockIndex = -1;
    private Result result;

    public UiConfigDialog(Frame owner, Parameters parameters, String[] componentNames) {
        super(owner, localize("dlg_uiconfig_title"));
        this.parameters = parameters;
        for (int i = 0; i < componentNames.length; i++) {
            String name = componentNames[i];
            if (name.equals("lang")) {
                addLangLine();
            } else if (name.equals("font")) {
                addFontLine();
            } else if (name.equals("level")) {
                addLevelLine();
            }
        }
        gridBagLayoutBuilder.addComponent(MessageDialog.createMessageComponent(localize("dlg_uiconfig_restart"), null));
        gridBagLayoutBuilder.addGlue(1);
        addAcceptCancelButtons();
        showWithMemory();
    }

    /**
     * The choices made, or null when the dialog was cancelled.
     */
    public Result getResult() {
        return result;
    }

    @Override
    public void afterDisposal() {
        if (!isNotCancelled()) {
            return;
        }
        Font uiFont = parameters.getUIFont();
        if (fontBlockIndex != -1) {
            uiFont = getFont(fontBlockIndex);
        }
        int uiLangInteger = parameters.getUiLangInteger();
        if (langComboBox != null) {
            uiLangInteger = ((LangItem) langComboBox.getSelectedItem()).langInteger;
        }
        int uiLevel = parameters.getUserLevel();
        if (levelComboBox != null) {
            uiLevel = ((LevelItem) levelComboBox.getSelectedItem()).level;
        }
        result = new Result(uiFont, uiLangInteger, uiLevel);
    }

    private void addLangLine() {
        langComboBox = new JComboBox<LangItem>();
        int current = parameters.getUiLangInteger();
        IntegerList langList = parameters.getAvailableLangIntegerList();
        boolean currentFound = false;
        for (int i = 0; i < langList.getIntegerCount(); i++) {
            int langInteger = langList.getInteger(i);
            langComboBox.addItem(new LangItem(langInteger));
            if (langInteger == current) {
                currentFound = true;
            }
        }
        // A language stored earlier but no longer available stays choosable, so accepting
        // without a change keeps it.
        if (!currentFound) {
            langComboBox.insertItemAt(new LangItem(current), 0);
        }
        for (int i = 0; i < langComboBox.getItemCount(); i++) {
            if (langComboBox.getItemAt(i).langInteger == current) {
                langComboBox.setSelectedIndex(i);
            }
        }
        gridBagLayoutBuilder.addLabelledLine(localize("dlg_uiconfig_lang"), langComboBox, false);
    }

    private void addFontLine() {
        // Same cells as a labelled line: label in column 0, colon in column 1, font from column 2.
        gridBagLayoutBuilder.addComponent(new JLabel(localize("dlg_uiconfig_font")), DisplaySwingUtils.getLineLabelConstraints(GridBagConstraints.WEST, 0));
        gridBagLayoutBuilder.addColonLabel(GridBagConstraints.WEST);
        String[] familyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        fontBlockIndex = addFontBlock(parameters.getUIFont(), 2, familyNames);
    }

    private void addLevelLine() {
        levelComboBox = new JComboBox<LevelItem>();
        int current = parameters.getUserLevel();
        int max = Math.max(MAX_LEVEL_CHOICE, current);
        for (int level = 1; level <= max; level++) {
            levelComboBox.addItem(new LevelItem(level));
        }
        levelComboBox.setSelectedIndex(Math.max(current, 1) - 1);
        gridBagLayoutBuilder.addLabelledLine(localize("dlg_uiconfig_level"), levelComboBox, false);
    }


    /**
     * Current settings given to the dialog.
     */
    public static class Parameters {

        private Font uiFont;
        private boolean defaultPlaf;
        private int uiLangInteger;
        private int userLevel = 1;
        private IntegerList availableLangIntegerList = IntegerListUtils.EMPTY_INTEGERLIST;

        public Parameters() {
        }

        public Font getUIFont() {
            return uiFont;
        }

        public void setUIFont(Font uiFont) {
            this.uiFont = uiFont;
        }

        /**
         * Whether the program uses the default look and feel of the platform. No component of the
         * dialog shows or changes it.
         */
        public void setDefaultPlaf(boolean defaultPlaf) {
            this.defaultPlaf = defaultPlaf;
        }

        public int getUiLangInteger() {
            return uiLangInteger;
        }

        public void setUiLangInteger(int uiLangInteger) {
            this.uiLangInteger = uiLangInteger;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public IntegerList getAvailableLangIntegerList() {
            return availableLangIntegerList;
        }

        /**
         * Languages offered by the "lang" component; null means none but the current one.
         */
        public void setAvailableLangIntegerList(IntegerList availableLangIntegerList) {
            if (availableLangIntegerList == null) {
                availableLangIntegerList = IntegerListUtils.EMPTY_INTEGERLIST;
            }
            this.availableLangIntegerList = availableLangIntegerList;
        }

    }


    /**
     * Settings chosen in the dialog.
     */
    public static class Result {

        private final Font uiFont;
        private final int uiLangInteger;
        private final int uiLevel;

        private Result(Font uiFont, int uiLangInteger, int uiLevel) {
            this.uiFont = uiFont;
            this.uiLangInteger = uiLangInteger;
            this.uiLevel = uiLevel;
        }

        public Font getUiFont() {
            return uiFont;
        }

        public int getUiLangInteger() {
            return uiLangInteger;
        }

        public int getUiLevel() {
            return uiLevel;
        }

    }


    private static class LangItem {

        private final int langInteger;
        private final String text;

        private LangItem(int langInteger) {
            this.langInteger = langInteger;
            String tag = LangInteger.toString(langInteger);
            Locale locale = LangInteger.getLocale(langInteger);
            String name = locale.getDisplayName(locale);
            if ((name.length() == 0) || (name.equals(tag))) {
                this.text = tag;
            } else {
                this.text = name.substring(0, 1).toUpperCase(locale) + name.substring(1) + " (" + tag + ")";
            }
        }

        @Override
        public String toString() {
            return text;
        }

    }


    private static class LevelItem {

        private final int level;
        private final String text;

        private LevelItem(int level) {
            this.level = level;
            if (level <= MAX_LEVEL_CHOICE) {
                this.text = localize("dlg_uiconfig_level_" + level);
            } else {
                this.text = localize("dlg_uiconfig_level_" + MAX_LEVEL_CHOICE) + " (" + level + ")";
            }
        }

        @Override
        public String toString() {
            return text;
        }

    }

}
