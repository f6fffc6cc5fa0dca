package net.ixsavex.util.text;

/**
 * Accolade d'un {@link Gabarit} : le nom écrit entre accolades, par exemple VERSIONNAME pour
 * {VERSIONNAME}.
 */
public class AccoladeArgument {

    private final String name;

    public AccoladeArgument(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
