/*
 * Jackson-mapped router version details extending RouterBean. The JSON keys hardVersion and SNnum
 * map to hwVersion and snNUm through JsonProperty. releaseVersion and softVersion have no
 * annotation, so they bind by their bean property names through the getters and setters.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RouterVersionInfo extends RouterBean {
    @JsonProperty(value = "hardVersion")
    String hwVersion ;
    @JsonProperty(value = "SNnum")
    String snNUm;
    String releaseVersion;
    String softVersion;

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getSnNUm() {
        return snNUm;
    }

    public void setSnNUm(String snNUm) {
        this.snNUm = snNUm;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }
}
