/*
 * Imports descripteur libellés from a table of rows: the first cell of each row is an iddesc, and
 * each following cell is a libellé in langArray order. All changes from one call are grouped in a
 * single compound event on the atlas editor, and rows whose iddesc matches no descripteur are
 * skipped.
 */
package net.ixsavex.atlas.textimport;

import net.ixsavex.atlas.AtlasEditor;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.descripteurs.Descripteurs;
import net.ixsavex.atlas.descripteurs.DescripteursEditor;
import net.ixsavex.atlas.descripteurs.Iddesc;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

public class DescripteursLibImport extends AtlasLibImport {

    private Descripteurs descripteurs;
    private DescripteursEditor descripteursEditor;

    public DescripteursLibImport(int[] langArray, AtlasEditor atlasEditor) {
        super(langArray, atlasEditor);
        this.descripteursEditor = atlasEditor.getDescripteursEditor();
        descripteurs = descripteursEditor.getDescripteurs();
    }


    public void importValues(String[][] array) {
        // With no rows, no compound event is started at all.
        if (array.length == 0) {
            return;
        }
        atlasEditor.startCompoundEvent(this, "descripteursLibImport");
        for (int i = 0; i < array.length; i++) {
            String[] line = array[i];
            // Empty rows are skipped, because importLine reads line[0] without checking.
            if (line.length > 0) {
                importLine(line);
            }
        }
        atlasEditor.endCompoundEvent(this, "descripteursLibImport");
    }

    private void importLine(String[] line) {
        Iddesc iddesc = Iddesc.parse(line[0]);
        Descripteur descripteur = descripteurs.getDescripteurByIddesc(iddesc);
        if (descripteur != null) {
            int langArraySize = langArray.length;
            // The first cell is the id, so value columns number line.length - 1. With langArray
            // {fr, en} and row {"12", "Eau"}, lineSize is 1: only fr is set, and en is left
            // unchanged rather than removed.
            int lineSize = line.length - 1;
            for (int i = 0; i < langArraySize; i++) {
                // Cells past the end of langArray are ignored, and languages past the end of the
                // row are left untouched.
                if (i < lineSize) {
                    String value = line[i + 1];
                    int lang = langArray[i];
                    CleanedString cstr = CleanedString.newInstance(value);
                    // A cell for which newInstance yields null removes that language's libellé;
                    // otherwise the cleaned text replaces it.
                    if (cstr == null) {
                        atlasEditor.removeLibelle(descripteur, lang);
                    } else {
                        atlasEditor.putLibelle(descripteur, LibelleUtils.toLibelle(lang, cstr));
                    }
                }
            }
        }
    }


}
