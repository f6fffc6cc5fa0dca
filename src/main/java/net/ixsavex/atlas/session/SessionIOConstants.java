/*
 * Declares the message keys for severe session input and output errors: file, directory and URI
 * problems, unknown protocols, HTTP responses, hosts and transfers. Every value starts with
 * severe.sessionio.
 */
package net.ixsavex.atlas.session;

public interface SessionIOConstants {

    public final static String SEVERE_SESSIONIO_FILEEXCEPTION = "severe.sessionio.fileexception";
    public final static String SEVERE_SESSIONIO_MISSINGFILEEXCEPTION = "severe.sessionio.missingfileexception";
    public final static String SEVERE_SESSIONIO_DIRECTORYEXCEPTION = "severe.sessionio.directoryexception";
    public final static String SEVERE_SESSIONIO_UNKOWNURI = "severe.sessionio.unknownuri";
    public final static String SEVERE_SESSIONIO_ILLEGALURIEXCEPTION = "severe.sessionio.illegaluriexception";

    public final static String SEVERE_SESSIONIO_UNKOWNPROTOCOL = "severe.sessionio.unknownprotocol";

    public final static String SEVERE_SESSIONIO_HTTPNOTFOUND = "severe.sessionio.httpnotfound";
    public final static String SEVERE_SESSIONIO_REPONSECODE = "severe.sessionio.reponsecode";

    public final static String SEVERE_SESSIONIO_HOST = "severe.sessionio.host";

    public final static String SEVERE_SESSIONIO_TRANSFERT = "severe.sessionio.transfert";


}
