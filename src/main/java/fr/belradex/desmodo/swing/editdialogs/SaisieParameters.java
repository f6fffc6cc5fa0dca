package fr.belradex.desmodo.swing.editdialogs;

/**
 * The two termes a link-editing dialog works on. Each subclass holds one pair and names its kind
 * by a type: 1 = structural lien between two contextes (LienStructurelParameters), 2 = lien
 * croisé between two descripteurs (LienCroiseParameters), 3 = simple lien between a descripteur
 * and a contexte (LienSimpleParameters).
 */
public abstract class SaisieParameters {

    private short saisieType;

    /**
     * The dialogs tell the kinds apart by the subclass; the type is kept with them.
     */
    protected SaisieParameters(short saisieType) {
        this.saisieType = saisieType;
    }

}
