package net.ixsavex.atlas.session;

import net.ixsavex.atlas.ventilation.Transversalite;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationName;

/**
 * Renseigne selon les paramètres choisis par l'utilisateur une ventilation
 * 
 * 
 */
public interface NavigationUnit {

    /**
     * The Navigation's own unit reflects later navigation; NavigationUtils.clone keeps fixed
     * values.
     */
    public VentilationName getVentilationName();

    public Ventilation getVentilation();

    public Transversalite getTransversalite();


}
