/*
 * Read-only description of the newest release: version number and name, release notes, download
 * link, package size, and a checksum for verifying the file.
 */
package com.soldedex.startv.bean;

/**
 * The update server's answer about the newest version of the app. A check that fails leaves a
 * new AppInfo, whose version 0 is older than any installed one.
 */
public class AppInfo {
    /**
     * Defaults to 0 when unset, which is why a failed check never looks newer.
     */
    private int version;
    private String versionName;
    private String description;
    private String downloadUrl;
    /** In kilobytes. */
    private float size;
    /** The MD5 of the package file, in lower-case hex. */
    private String checkSum;

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public float getSize() {
        return size;
    }

    public String getCheckSum() {
        return checkSum;
    }
}
