/*
 * Serializable holder of three plain strings: the working language code, plus an optional format
 * language and country, each null when unset. LocalisationInfo.toBean fills it, and a
 * LocalisationInfo constructor reads it back.
 */
package net.ixsavex.util.localisation;

import java.io.Serializable;

public class LocalisationInfoBean implements Serializable {

    private String workingLang;
    private String formatLang;
    private String formatCountry;

    public LocalisationInfoBean() {

    }

    public String getWorkingLang() {
        return workingLang;
    }

    public void setWorkingLang(String workingLang) {
        this.workingLang = workingLang;
    }

    public String getFormatLang() {
        return formatLang;
    }

    public void setFormatLang(String formatLang) {
        this.formatLang = formatLang;
    }

    public String getFormatCountry() {
        return formatCountry;
    }

    public void setFormatCountry(String formatCountry) {
        this.formatCountry = formatCountry;
    }

}
