/*
 * Imports contexte libellés for one grille from a table of rows: the first cell of each row is an
 * idctxt looked up in that grille, and each following cell is a libellé in langArray order.
 * importValues stores the grille in a field before calling importLine, which reads it. All changes
 * from one call are grouped in a single compound event.
 */
package net.ixsavex.atlas.textimport;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;
import net.ixsavex.atlas.structure.GrilleEditor;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

public class GrilleLibImport extends AtlasLibImport {

    private GrilleEditor grilleEditor;
    private Grille grille;

    public GrilleLibImport(int[] langArray, AtlasEditor atlasEditor) {
        super(langArray, atlasEditor);
    }


    /**
     * Returns before touching the grille fields or opening an event when the array is empty.
     */
    public void importValues(Grille grille, String[][] array) {
        if (array.length == 0) {
            return;
        }
        grilleEditor = atlasEditor.getStructureEditor().getGrilleEditor(grille);
        // Must be set before the loop: importLine looks contextes up in this field, and the value
        // stays until the next non-empty call.
        this.grille = grille;
        atlasEditor.startCompoundEvent(this, "grilleLibImport");
        for (int i = 0; i < array.length; i++) {
            String[] line = array[i];
            if (line.length > 0) {
                importLine(line);
            }
        }
        atlasEditor.endCompoundEvent(this, "grilleLibImport");
    }

    private void importLine(String[] line) {
        String idctxt = line[0];
        // Only contextes of this grille are matched; an unknown idctxt skips the whole row.
        Contexte contexte = grille.getContexteByIdctxt(idctxt);
        if (contexte != null) {
            int langArraySize = langArray.length;
            // With langArray {fr, en, de} and row {"c1", "Mer", ""}, lineSize is 2: fr and en are
            // processed, and de is left unchanged.
            int lineSize = line.length - 1;
            for (int i = 0; i < langArraySize; i++) {
                if (i < lineSize) {
                    String value = line[i + 1];
                    int lang = langArray[i];
                    CleanedString cstr = CleanedString.newInstance(value);
                    if (cstr == null) {
                        atlasEditor.removeLibelle(contexte, lang);
                    } else {
                        atlasEditor.putLibelle(contexte, LibelleUtils.toLibelle(lang, cstr));
                    }
                }
            }
        }
    }


}
