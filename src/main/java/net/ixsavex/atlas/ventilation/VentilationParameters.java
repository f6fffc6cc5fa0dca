/*
 * Interface bundling the inputs to VentilationFactory.getVentilation: the root term, the name, the
 * source atlas, the session configuration and the liaison filter.
 */
package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.Atlas;
import net.ixsavex.atlas.TermeInAtlas;
import net.ixsavex.atlas.session.SessionConf;

public interface VentilationParameters {

    public TermeInAtlas getVentilationRoot();

    public VentilationName getVentilationName();
    
    public Atlas getAtlas(); //atlas d'origine

    public SessionConf getSessionConf();
    
    public LiaisonFilter getLiaisonFilter();

}
