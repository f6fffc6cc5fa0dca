/*
 * Ventilation name made of a TermeInAtlas and a ventilation class string. It can serve as a hash
 * key, and it is written as the class, a colon, then the term's URI.
 */
package net.ixsavex.atlas.ventilation;

import net.ixsavex.atlas.AtlasURI;
import net.ixsavex.atlas.TermeInAtlas;

public class TermeInAtlasVentilationName implements VentilationName {

    private TermeInAtlas termeInAtlas;
    private String ventilationClass;

    public TermeInAtlasVentilationName(TermeInAtlas terme, String ventilationClass) {
        this.termeInAtlas = terme;
        this.ventilationClass = ventilationClass;
    }

    @Override
    public int hashCode() {
        // Sums the term's code and the class string's hash; this agrees with equals only if equal
        // terms share a code.
        return termeInAtlas.getCode() + ventilationClass.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Compares exact classes, so an instance of a subclass never equals an instance of this
        // class.
        if ((obj.getClass() != this.getClass())) {
            return false;
        }

        TermeInAtlasVentilationName vn = (TermeInAtlasVentilationName) obj;
        return (vn.termeInAtlas.equals(termeInAtlas) && (vn.ventilationClass.equals(ventilationClass)));
    }

    @Override
    public String toUriString() {
        return ventilationClass + ":" + AtlasURI.toURIString(termeInAtlas);
    }

    @Override
    public TermeInAtlas getTermeInAtlas() {
        return termeInAtlas;
    }

}
