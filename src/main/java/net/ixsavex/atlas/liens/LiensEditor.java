package net.ixsavex.atlas.liens;

import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;

public interface LiensEditor {

    /**
     * Adds descripteur at index in the structural link between the two contextes, creating the
     * link if needed. An out-of-range index appends.
     */
    public LienStructurel addDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int index) throws LienExistantException, InvalidContexteException;

    /**
     * Returns null when the link or the descripteur in it does not exist.
     */
    public LienStructurel setDescripteurIndex(Contexte contexte1, Contexte contexte2, Descripteur descripteur, int index);

    /**
     * Returns the old index of the descripteur, or -1 when it was not in the link.
     */
    public int removeDescripteur(Contexte contexte1, Contexte contexte2, Descripteur descripteur);

    public LienSymetrique createLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2, Contexte contexte2) throws LienExistantException, LienSurLuiMemeException;

    public boolean removeLienSymetrique(Descripteur descripteur1, Descripteur descripteur2);

    /**
     * Changes the contexte of descripteur1's side. Returns null when there is no such link.
     */
    public LienSymetrique setContexteOfLienSymetrique(Descripteur descripteur1, Contexte contexte1, Descripteur descripteur2) throws LienExistantException;

    public LienHierarchique createLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index) throws LienExistantException, LienSurLuiMemeException, InvalidContexteException;

    public boolean removeLienHierarchique(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte);

    /**
     * Returns null when there is no such link.
     */
    public LienHierarchique setLienHierarchiqueIndex(Descripteur descripteurPere, Descripteur descripteurFils, Contexte contexte, int index);

    public Liens getLiens();

}
