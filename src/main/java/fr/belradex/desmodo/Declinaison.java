/*
 * Contract for a pluggable variant of the application, supplying its name, default properties,
 * language list, per-locale localisations for actions and for itself, and its action filters.
 */
package fr.belradex.desmodo;

import java.util.Locale;
import java.util.Properties;

import net.ixsavex.util.localisation.ResourceLocalisation;
import net.ixsavex.util.primitives.IntegerList;

public interface Declinaison {

    public String getName();

    public Properties getDefaultConf();

    public IntegerList getAvailableLangIntegerList();

    public ResourceLocalisation getActionLocalisation(Locale locale);

    public ResourceLocalisation getDeclinaisonLocalisation(Locale locale);

    public ActionFilter[] getAvailableActionFilterArray();

}
