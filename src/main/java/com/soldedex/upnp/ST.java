/*
 * Recognises UPnP MediaServer device types by their URN prefix, so any version number after the
 * prefix matches, and a null type gives false.
 */
package com.soldedex.upnp;

/**
 * UPnP search targets and device types (the ST and NT values of SSDP) that the app recognises.
 */
public class ST {

    private static final String MEDIA_SERVER = "urn:schemas-upnp-org:device:MediaServer:";

    /**
     * Whether a device type is a UPnP MediaServer, of any version.
     */
    public static boolean isMediaServerDevice(String deviceType) {
        return deviceType != null && deviceType.startsWith(MEDIA_SERVER);
    }
}
