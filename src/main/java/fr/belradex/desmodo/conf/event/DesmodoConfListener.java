/*
 * Callback for code that must react when the configuration's URI list changes.
 */
package fr.belradex.desmodo.conf.event;

public interface DesmodoConfListener {

    public void uriListChanged(DesmodoConfEvent event);
}
