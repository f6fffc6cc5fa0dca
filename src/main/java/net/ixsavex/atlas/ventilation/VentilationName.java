package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.TermeInAtlas;

/**
 * Nom unique pour caractériser une ventilation et converti en tant que
 * tqel en string. Ce nom est retourné par la méthode getVentilationName
 * de l'interface Ventilation. La VentilationFactory peut utiliser son propre 
 * schema pour créer un VentilationName, elle peut par exemple simplement
 * utiliser l'objet TermeInAtlas sur lequel va porter la ventilation ou un 
 * nom mnuémonique unique pour chaque type de ventilation utilisé. Pour convertir de String 
 * en VentilationName, il faut appeler la méthode parseString de la VentilationFactory.
 */
public interface VentilationName {
    
    /**
     * For TermeInAtlasVentilationName this is the ventilation class, a colon, then the terme's URI
     * string.
     */
    public String toUriString();
    
    public TermeInAtlas getTermeInAtlas();
}
