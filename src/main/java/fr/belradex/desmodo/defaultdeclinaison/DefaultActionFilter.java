package fr.belradex.desmodo.defaultdeclinaison;

import fr.belradex.desmodo.ActionFilter;

/**
 * Action filter of the default declinaison: it allows every action.
 */
public class DefaultActionFilter implements ActionFilter {

    private String name;

    public DefaultActionFilter() {
    }

    /**
     * Null until setName is called.
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always true, whatever the macrokey.
     */
    @Override
    public boolean allowAction(String macrokey) {
        return true;
    }

}
