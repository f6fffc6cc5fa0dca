/*
 * Named filter that decides, for a macrokey string, whether an action is allowed.
 */
package fr.belradex.desmodo;

public interface ActionFilter {

    public String getName();

    public boolean allowAction(String macrokey);

}
