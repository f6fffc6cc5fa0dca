package net.ixsavex.util.conf;

/**
 * Receives the problems met by ConfDOMReader. Reading always goes on after a report.
 */
public interface ConfDOMErrorHandler {

    /**
     * A child of the conf element is not a param element. The element is skipped.
     */
    public void unknownTagWarning(String tagName);

    /**
     * A param element has no name attribute, or a blank one. The element is skipped.
     */
    public void missingParamNameAttributeError();

    /**
     * The name attribute names no parameter of the Conf (after alias resolution). The element is
     * skipped.
     */
    public void unknownKeyWarning(String key);

    /**
     * The value attribute cannot be read as a value of the parameter's type. The parameter keeps
     * its current value.
     */
    public void badValueError(String key, String value);

}
