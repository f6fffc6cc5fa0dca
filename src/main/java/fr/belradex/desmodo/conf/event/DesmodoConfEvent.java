/*
 * Carries the DesmodoConf instance whose change is being reported to DesmodoConfListener
 * implementations.
 */
package fr.belradex.desmodo.conf.event;

import fr.belradex.desmodo.conf.DesmodoConf;

public class DesmodoConfEvent {

    private DesmodoConf desmodoConf;

    public DesmodoConfEvent(DesmodoConf desmodoConf) {
        this.desmodoConf = desmodoConf;
    }

    public DesmodoConf getDesmodoConf() {
        return desmodoConf;
    }

}
