/*
 * Contract through which the Atlas DOM readers report problems found in the XML while continuing
 * to read; every callback receives the XPath of the element concerned.
 */
package net.ixsavex.atlas.xml.api;

/**
 * Interface pour lire des flux xml propres à Atlas.
 * 
 */
public interface AtlasDOMErrorHandler {

    public void unknownTagWarning(String tag, String xPath);

    public void libLangAttributeError(String lang, String xPath);

    public void missingAttributeError(String attrName, String xPath);

    /**
     * errorType is a short code chosen by the caller, such as "UnknownIdctxt", "InactiveIdctxt" or
     * "ExistingIddesc" in DescripteursDOMReader.
     */
    public void wrongAttributeError(String attrName, String attrValue, String errorType, String xPath);

    public void missingElementError(String tag, String xPath);

    public void notEnoughElementError(String tag, String xPath);

    public void tooManyElementError(String tag, String xPath);

    public void emptyElementError(String xPath);

    public void wrongElementContentError(String tag, String value, String xPath);

}
