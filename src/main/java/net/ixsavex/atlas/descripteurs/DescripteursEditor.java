/*
 * Declares the changes that can be made to a descriptor collection: creation from a string part
 * and a position, removal, and moving to a famille context, each reporting refusal through a
 * checked exception.
 */
package net.ixsavex.atlas.descripteurs;

import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.structure.InvalidContexteException;

public interface DescripteursEditor {

    public Descripteur createDescripteur(String stringPart, int position) throws ExistingIddescException;

    public void removeDescripteur(Descripteur descripteur) throws UnremovableDescripteurException;

    public int setFamille(Descripteur descripteur, Contexte familleContexte)throws InvalidContexteException;

    public Descripteurs getDescripteurs();

}
