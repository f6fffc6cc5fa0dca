package net.ixsavex.atlas.ventilation.builders;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.UnsupportedVentilationRootException;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationParameters;

/**
 * Builds a ventilation over the contextes of one grille, or over one contexte of a grille (its
 * children when the contexte is inactive).
 */
public class GrilleVentilationBuilder {

    private GrilleVentilationBuilder() {
    }

    /**
     * The secteurs come from the grille or contexte, the liaisons from
     * VentilationBuilderUtils.addLiaisonsNaturelles applied to the root. A null root yields no
     * liaison; a root that is neither a Descripteur nor a Contexte is refused before endInit.
     */
    public static Ventilation toVentilation(VentilationParameters ventilationParameters, TermeInAtlas grilleOrContexte) throws UnsupportedVentilationRootException {
        DefaultVentilation defaultVentilation = DefaultVentilation.createVentilationByGrilleOrContexte(ventilationParameters, grilleOrContexte);
        TermeInAtlas ventilationRoot = ventilationParameters.getVentilationRoot();
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Descripteur) ventilationRoot, defaultVentilation);
            } else if (ventilationRoot instanceof Contexte) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Contexte) ventilationRoot, defaultVentilation);
            } else {
                throw new UnsupportedVentilationRootException("ventilation:grille supports only Contexte or Descripteur as VentilationRoot", GrilleVentilationBuilder.class.getName());
            }
        }
        defaultVentilation.endInit();
        return defaultVentilation;
    }

}
