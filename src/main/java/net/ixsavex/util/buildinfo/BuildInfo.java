package net.ixsavex.util.buildinfo;

/**
 * Version information of a build, as read by {@link BuildInfoParser}.
 */
public class BuildInfo {

    private final String versionName;
    private final String versionYear;
    private final String versionNumber;

    /**
     * Null values are stored as empty strings.
     */
    public BuildInfo(String versionName, String versionYear, String versionNumber) {
        this.versionName = (versionName == null) ? "" : versionName;
        this.versionYear = (versionYear == null) ? "" : versionYear;
        this.versionNumber = (versionNumber == null) ? "" : versionNumber;
    }

    /**
     * Name of the version, for example "Desmodo 2".
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * Year of the version, for example "2009".
     */
    public String getVersionYear() {
        return versionYear;
    }

    /**
     * Number of the version, for example "2.1.3".
     */
    public String getVersionNumber() {
        return versionNumber;
    }

}
