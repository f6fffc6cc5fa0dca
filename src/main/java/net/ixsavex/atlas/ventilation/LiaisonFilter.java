package net.ixsavex.atlas.ventilation;

/**
 * Interface implémentée par les objets qui expriment des critères pour
 * sélectionner les Liaison d'une ou plusieurs ventilations en fonction de
 * leurs propriétés communes.
 */
public interface LiaisonFilter {

    /**
     * True keeps the liaison in the selection.
     */
    public boolean accept(Liaison liaison);

    public boolean isActive();
}
