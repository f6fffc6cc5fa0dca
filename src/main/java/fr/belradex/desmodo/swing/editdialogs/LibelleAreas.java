/*
 * Builds one word-wrapped, scrolling text area per working language of the atlas, pre-filled from
 * an existing term's labels, and handles them as a group. The constructor creates a single
 * unlabelled input when the atlas has zero or one working language, and one labelled input per
 * language otherwise. addComponents then places them in a grid layout and splits a total weight
 * equally among them. Each user edit is reported to an optional ChangeListener as a cleaned
 * Libelle for that language, except while updateLibelles rewrites the texts, which clears the
 * shared fireChange flag. toChangeLibelleHolder collects all current texts by language.
 */
package fr.belradex.desmodo.swing.editdialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.util.display.DisplaySwingUtils;
import net.ixsavex.util.display.GridBagLayoutBuilder;
import net.ixsavex.util.display.dialogs.DialogUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.IntegerList;
import net.ixsavex.util.text.ChangeLibelleHolder;
import net.ixsavex.util.text.ChangeLibelleHolderBuilder;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.text.LibelleUtils;

/**
 * Regroupement des composants JTextArea de saisie de libellé par langue
 *
 *
 */
public class LibelleAreas {

    /**
     * One input per language in constructor order; it is never empty after construction, and
     * getFocusComponent relies on that.
     */
    private List<AreaInput> areaInputList = new ArrayList<AreaInput>();
    /**
     * Optional; while null, edits are not reported.
     */
    private ChangeListener changeListener;
    /**
     * Name ("_lib_" plus the language string) of the area that most recently gained focus; null
     * until some area gains focus.
     */
    private String lastFocusName;
    /**
     * Shared by every inner document listener; cleared during programmatic updates so setText
     * calls are not reported as user edits.
     */
    private boolean fireChange = true;


    /**
     * termeInAtlas may be null, for a new term, in which case every area starts empty.
     */
    public LibelleAreas(Atlas atlas, TermeInAtlas termeInAtlas) {
        Libelle libelle;
        IntegerList workingLangIntegerList = atlas.getAtlasMetadata().getWorkingLangIntegerList();
        int integerCount = workingLangIntegerList.getIntegerCount();
        // With fewer than two working languages a single LoneLibelleInput is created, so no
        // language label is shown.
        if (integerCount < 2) {
            //un ou pas de langues de travail
            //langue par défaut en l'absence de langue de travail
            int langInteger = -1428029440;
            if (integerCount == 1) {
                langInteger = workingLangIntegerList.getInteger(0);
            }
            libelle = null;
            if (termeInAtlas != null) {
                libelle = termeInAtlas.getLibelleByLang(langInteger);
            }
            areaInputList.add(new LoneLibelleInput(langInteger, libelle));
        } else {
            // Inputs follow the order of the working language list, which sets their display order
            // and the order in which getFocusComponent searches.
            for (int i = 0; i < integerCount; i++) {
                int integer = workingLangIntegerList.getInteger(i);
                libelle = null;
                if (termeInAtlas != null) {
                    libelle = termeInAtlas.getLibelleByLang(integer);
                }
                areaInputList.add(new MultiLibelleInput(integer, libelle));
            }
        }
    }

    /**
     * True as soon as one area holds non-whitespace text; whitespace-only text counts as empty.
     */
    public boolean hasContents() {
        int size = areaInputList.size();
        for (int i = 0; i < size; i++) {
            AreaInput areaInput = areaInputList.get(i);
            if (areaInput.hasContent()) {
                return true;
            }
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        int size = areaInputList.size();
        for (int i = 0; i < size; i++) {
            AreaInput areaInput = areaInputList.get(i);
            areaInput.setEnabled(enabled);
        }
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Each input gets totalWeight divided by the input count; for example, a total of 1.0 with
     * four languages gives each 0.25. Labelled inputs create their labels here, and their
     * setEnabled needs those labels, so call this before setEnabled.
     */
    public void addComponents(GridBagLayoutBuilder gridBagLayoutBuilder, double totalWeight) {
        int size = areaInputList.size();
        double itemWeight = totalWeight / size;
        for (int i = 0; i < size; i++) {
            AreaInput areaInput = areaInputList.get(i);
            areaInput.appendIn(gridBagLayoutBuilder, itemWeight);
        }
    }

    /**
     * Looks up the area named fieldName, a name as returned by getLastFocusName; with a single
     * input, a null name or no match, it falls back to the first area.
     */
    public Component getFocusComponent(String fieldName) {
        if (fieldName != null) {
            int size = areaInputList.size();
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    AreaInput areaInput = areaInputList.get(i);
                    if (areaInput.getName().equals(fieldName)) {
                        return areaInput.textArea;
                    }
                }
            }
        }
        return areaInputList.get(0).textArea;
    }


    public String getLastFocusName() {
        return lastFocusName;
    }

    /**
     * Every input contributes its raw text under its language, including empty text.
     */
    public ChangeLibelleHolder toChangeLibelleHolder() {
        ChangeLibelleHolderBuilder builder = new ChangeLibelleHolderBuilder();
        int size = areaInputList.size();
        for (int i = 0; i < size; i++) {
            AreaInput areaInput = areaInputList.get(i);
            builder.putLibelle(areaInput.getLangInteger(), areaInput.getText());
        }
        return builder.toChangeLibelleHolder();
    }

    /**
     * Listeners stay silent for the whole loop because fireChange is false until the end; a null
     * holder passes null to every area.
     */
    public void updateLibelles(LibelleHolder libelleHolder) {
        fireChange = false;
        int size = areaInputList.size();
        for (int i = 0; i < size; i++) {
            AreaInput areaInput = areaInputList.get(i);
            if (libelleHolder == null) {
                areaInput.updateLibelle(null);
            } else {
                areaInput.updateLibelle(libelleHolder.getLibelleString(areaInput.getLangInteger(), false));
            }
        }
        fireChange = true;
    }


    /**
     * One language's text area wrapped in a scroll pane; subclasses decide how it is laid out.
     */
    private abstract class AreaInput {

        protected JTextArea textArea;
        protected JScrollPane scrollPane;
        protected int langInteger;
        private String name;

        AreaInput(int langInteger, Libelle libelle) {
            this.langInteger = langInteger;
            // The name identifies the area both for focus tracking and for getFocusComponent
            // lookups.
            this.name = "_lib_" + LangInteger.toString(langInteger);
            initTextArea(libelle);
        }

        /**
         * Runs from the constructor after name is set, so the area gets its name; a null libelle
         * gives an empty area.
         */
        void initTextArea(Libelle libelle) {
            String label = "";
            if (libelle != null) {
                label = libelle.getLibelleString();
            }
            textArea = new JTextArea(label);
            textArea.setName(name);
            textArea.setWrapStyleWord(true);
            textArea.setLineWrap(true);
            // The listener is added after the initial text is set, so pre-filling triggers no
            // change event.
            textArea.getDocument().addDocumentListener(new TextListener());
            textArea.addFocusListener(new FieldFocusListener(name));
            scrollPane = new JScrollPane(textArea);
            // Scroll bars are kept out of the focus cycle, so tabbing moves straight from area to
            // area.
            scrollPane.getVerticalScrollBar().setFocusable(false);
            scrollPane.getHorizontalScrollBar().setFocusable(false);
        }

        public String getName() {
            return name;
        }

        public int getLangInteger() {
            return langInteger;
        }

        public String getText() {
            return textArea.getText();
        }

        protected void setEnabled(boolean enabled) {
            scrollPane.setEnabled(enabled);
            DialogUtils.setEnabled(scrollPane, enabled);
        }

        abstract void appendIn(GridBagLayoutBuilder builder, double fillWeight);

        boolean hasContent() {
            return textArea.getText().trim().length() > 0;
        }

        private void updateLibelle(String labelString) {
            textArea.setText(labelString);
        }


        /**
         * Responds the same way to every kind of document change, including attribute changes.
         */
        private class TextListener implements DocumentListener {

            TextListener() {
            }

            public void changedUpdate(DocumentEvent e) {
                checkChange();
            }

            public void insertUpdate(DocumentEvent e) {
                checkChange();
            }

            public void removeUpdate(DocumentEvent e) {
                checkChange();
            }

            /**
             * Sends the whole current text, cleaned, as a Libelle for this area's language rather
             * than the change itself.
             */
            void checkChange() {
                if (changeListener == null) {
                    return;
                }
                if (!fireChange) {
                    return;
                }
                Libelle libelle = LibelleUtils.toLibelle(langInteger, CleanedString.newInstance(textArea.getText()));
                changeListener.libelleChange(langInteger, libelle);
            }

        }


    }

    /**
     * Used when there are several working languages: a language label, a colon label, then the
     * scroll pane.
     */
    private class MultiLibelleInput extends AreaInput {

        private JLabel libLabel;
        private JLabel colonLabel;

        private MultiLibelleInput(int lang, Libelle libelle) {
            super(lang, libelle);
        }

        void appendIn(GridBagLayoutBuilder builder, double fillWeight) {
            // The 250x100 size is replaced by 250x40 before the pane is added, so the pane ends up
            // with a preferred size of 250x40.
            scrollPane.setPreferredSize(new Dimension(250, 100));
            GridBagConstraints constraints = DisplaySwingUtils.getLineLabelConstraints(GridBagConstraints.NORTHWEST, 0);
            libLabel = new JLabel(LangInteger.toString(langInteger));
            builder.addComponent(libLabel, constraints);
            colonLabel = builder.addColonLabel(GridBagConstraints.NORTH);
            scrollPane.setPreferredSize(new Dimension(250, 40));
            builder.addComponent(scrollPane, DisplaySwingUtils.getFillConstraints(fillWeight));
        }

        /**
         * Also enables or disables both labels, which exist only after appendIn has run.
         */
        @Override
        protected void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            libLabel.setEnabled(enabled);
            colonLabel.setEnabled(enabled);

        }

    }

    /**
     * Single unlabelled area used for zero or one working language, with a taller 250x100
     * preferred size.
     */
    private class LoneLibelleInput extends AreaInput {

        private LoneLibelleInput(int langInteger, Libelle libelle) {
            super(langInteger, libelle);
        }

        void appendIn(GridBagLayoutBuilder builder, double fillWeight) {
            scrollPane.setPreferredSize(new Dimension(250, 100));
            builder.addComponent(scrollPane, DisplaySwingUtils.getFillConstraints(fillWeight));
        }

    }


    /**
     * Records its area's name on focus gain; focus loss changes nothing, so the value remains
     * after focus leaves the areas.
     */
    private class FieldFocusListener implements FocusListener {

        private String name;

        private FieldFocusListener(String name) {
            this.name = name;
        }

        public void focusLost(FocusEvent focusEvent) {

        }

        public void focusGained(FocusEvent focusEvent) {
            lastFocusName = name;
        }

    }


    /**
     * Receives the language and the cleaned Libelle after each user edit of an area.
     */
    public interface ChangeListener {

        void libelleChange(int lang, Libelle libelle);

    }

}
