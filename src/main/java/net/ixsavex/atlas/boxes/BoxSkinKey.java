package net.ixsavex.atlas.boxes;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.Grille;

/**
 * Identifies a skin: boxes that share a key are drawn alike. A descripteur's skin depends on its
 * famille and on whether its box is a downstream liaison; a contexte's skin on the term (parent
 * contexte or grille) whose colour borders it.
 */
public final class BoxSkinKey {

    public final static BoxSkinKey BORDURE_KEY = new BoxSkinKey("bordure");
    public final static BoxSkinKey CHAPEAU_KEY = new BoxSkinKey("chapeau");

    private final String name;

    private BoxSkinKey(String name) {
        this.name = name;
    }

    public static BoxSkinKey getBoxSkinKey(Descripteur descripteur, short type) {
        String aval = (type == TextBoxManager.LIAISON_AVAL_TYPE) ? "_aval" : "";
        return new BoxSkinKey("d" + descripteur.getFamille().getCode() + aval);
    }

    /**
     * Returns BORDURE_KEY for a contexte with neither parent nor grille (the hors grille contexte).
     */
    public static BoxSkinKey getBoxSkinKey(Contexte contexte, short type) {
        Contexte parent = contexte.getParent();
        if (parent != null) {
            return new BoxSkinKey("c" + parent.getCode());
        }
        Grille grille = contexte.getGrille();
        if (grille == null) {
            return BORDURE_KEY;
        }
        return new BoxSkinKey("c" + grille.getCode());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BoxSkinKey)) {
            return false;
        }
        return name.equals(((BoxSkinKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * The skin name: letters, digits and underscores only.
     */
    @Override
    public String toString() {
        return name;
    }

}
