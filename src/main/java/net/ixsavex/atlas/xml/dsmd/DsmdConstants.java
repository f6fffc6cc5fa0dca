/*
 * Version strings written into dsmd and carto root elements; DSMD_VERSION is also checked when
 * reading.
 */
package net.ixsavex.atlas.xml.dsmd;

public interface DsmdConstants {

    public final static String DSMD_VERSION = "1.0";
    public final static String CRTXML_VERSION = "0.9.8";

}
