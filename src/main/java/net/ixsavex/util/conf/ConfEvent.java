package net.ixsavex.util.conf;

import java.util.EventObject;

/**
 * Names the parameters of a Conf whose value changed, in the order of their first change.
 */
public class ConfEvent extends EventObject {

    private final String[] paramNames;

    /**
     * The array is kept as given; Conf always passes a fresh one.
     */
    public ConfEvent(Conf source, String[] paramNames) {
        super(source);
        this.paramNames = paramNames;
    }

    /**
     * Number of changed parameters, at least 1 for an event sent by Conf.
     */
    public int getParamNameCount() {
        return paramNames.length;
    }

    /**
     * @throws IndexOutOfBoundsException
     *             if index < 0 or index >= getParamNameCount()
     */
    public String getParamName(int index) {
        return paramNames[index];
    }

}
