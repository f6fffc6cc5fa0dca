/*
 * Collects DSMD read errors. The unknown root element and the newer version are stored for later
 * queries, and every other error is printed to standard output as a message line followed by its
 * xpath line.
 */
package net.ixsavex.atlas.xml.dsmd;

/**
 * Écrit les erreurs sur la sortie standard.
 */
public class DefaultDsmdDOMErrorHandler implements DsmdDOMErrorHandler {

    /**
     * Null until unknownRootElement is called; hasRootError tests this, and a later call replaces
     * the stored tag.
     */
    private String rootElement;
    /**
     * Null until upperVersionWarning is called; it then holds the version string found in the
     * document, and a later call replaces it.
     */
    private String upperVersion;

    public DefaultDsmdDOMErrorHandler() {

    }


    public boolean hasRootError() {
        return (rootElement != null);
    }

    public boolean hasUpperVersionWarning() {
        return (upperVersion != null);
    }

    public String getRootError() {
        return rootElement;
    }

    public String getUpperVersion() {
        return upperVersion;
    }

    public void upperVersionWarning(String version) {
        this.upperVersion = version;
    }

    public void unknownRootElement(String tagName) {
        this.rootElement = tagName;
    }

    public void unknownTagWarning(String tagName, String xpath) {
        append("unknownTag = " + tagName, xpath);
    }

    public void libLangAttributeError(String attributeValue, String xpath) {
        append("libLangAttribute = " + attributeValue, xpath);
    }

    public void missingAttributeError(String attributeName, String xpath) {
        append("missingAttribute = " + attributeName, xpath);
    }

    public void wrongAttributeError(String attributeName, String attributeValue, String errorName, String xpath) {
        append("wrongAttribute " + attributeName + " = " + attributeValue + " (" + errorName + ")", xpath);
    }

    public void missingElementError(String tagName, String xpath) {
        append("missingElement = " + tagName, xpath);
    }

    public void notEnoughElementError(String tagName, String xpath) {
        append("notEnoughElement = " + tagName, xpath);
    }

    public void tooManyElementError(String tagName, String xpath) {
        append("tooManyElement = " + tagName, xpath);
    }

    public void emptyElementError(String xpath) {
        append("emptyElement", xpath);
    }

    public void wrongElementContentError(String tagName, String wrongContent, String xpath) {
        append("wrongElement = " + tagName + " / " + wrongContent, xpath);
    }

    /**
     * Each error becomes two lines. For example, missingElementError("atlas", "/dsmd") prints
     * "missingElement = atlas" and then "/dsmd".
     */
    private void append(String s, String xpath) {
        System.out.println(s);
        System.out.println(xpath);
    }



}
