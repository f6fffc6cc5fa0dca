/*
 * Builds a complete ventilation. It reads the "ignore.contexte.horsgrille" session option, creates
 * the ventilation through DefaultVentilation.createVentilationComplete, adds the natural liaisons
 * of a Descripteur or Contexte root through VentilationBuilderUtils, then finalises it with
 * endInit.
 */
package net.ixsavex.atlas.ventilation.builders;

import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.descripteurs.Descripteur;
import net.ixsavex.atlas.structure.Contexte;
import net.ixsavex.atlas.ventilation.UnsupportedVentilationRootException;
import net.ixsavex.atlas.ventilation.Ventilation;
import net.ixsavex.atlas.ventilation.VentilationParameters;

public class CompleteVentilationBuilder {

    private CompleteVentilationBuilder() {

    }

    public static Ventilation toVentilation(VentilationParameters ventilationParameters) throws UnsupportedVentilationRootException {
        // The flag is only forwarded to the factory, which decides what the horsgrille option
        // changes.
        boolean ignoreGrille = ventilationParameters.getSessionConf().getBoolean("ignore.contexte.horsgrille");
        DefaultVentilation defaultVentilation = DefaultVentilation.createVentilationComplete(ventilationParameters, ignoreGrille);

        TermeInAtlas ventilationRoot = ventilationParameters.getVentilationRoot();
        // A null root skips the liaison step but still reaches endInit, giving an empty finalised
        // ventilation.
        if (ventilationRoot != null) {
            if (ventilationRoot instanceof Descripteur) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Descripteur) ventilationRoot, defaultVentilation);
            } else if (ventilationRoot instanceof Contexte) {
                VentilationBuilderUtils.addLiaisonsNaturelles((Contexte) ventilationRoot, defaultVentilation);
            } else {
                // Any other root type aborts before endInit, so no partial ventilation is
                // returned.
                throw new UnsupportedVentilationRootException("ventilation:complete supports only Contexte or Descripteur as VentilationRoot", CompleteVentilationBuilder.class.getName());
            }
        }
        defaultVentilation.endInit();
        return defaultVentilation;
    }

}
