/*
 * Collects app-wide constants: a server port of 3000, string keys grouped under a preferences
 * comment, an absolute cache file path, and a brightness value that is a plain mutable static
 * field rather than a final constant.
 */
package com.soldedex.startv.common;

public class Constants {
    public static final int SERVER_PORT = 3000;

    // Preferences key
    public static final String SETTING = "settings";
    public static final String KEY_NAME = "name";
    public static final String DEVICE = "device";
    public static final String KEY_IP = "ip";
    public static final String KEY_UID = "uid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_APK_UPDATE_URL = "apk_update_url";
    public static final String KEY_LATEST_CHECK_TIME = "latest_check_time";
    public static final String KEY_LATEST_VERSION = "latest_version";

    public static final String KEY_FLOATWINDOW = "float_window";
    public static final String KEY_ROUTER_MODE = "router_mode";

    // Cache file
    public static final String CACHE_FILE = "/data/data/com.soldedex.startv/files/cache.json";

    // Brightness
    public static int brightness = 0;
}
