/*
 * Holds string labels for device kinds, the channel-list server URL and port, and three distinct
 * int codes 0, 1 and 2 named for channel and EPG content.
 */
package com.soldedex.gateway;

public class Constants {
    public static final String DEVICE_IPHONE = "iPhone";
    public static final String DEVICE_PAD = "Pad";
    public static final String DEVICE_PHONE = "Phone";
    public static final String DEVICE_TV = "TV";
    public static final String DEVICE_BOX = "Box";
    public static final String DEVICE_HMC= "HMC";

    /**
     * The URL names port 80 itself and does not use SERVER_PORT.
     */
    public static final String SERVER_URL = "http://server_ip:80/cgi-bin/cgi_channel_list.cgi";
    public static final int SERVER_PORT = 3000;


    public static final int CHANNEL_AND_EPG = 0;
    public static final int CHANNEL = 1;
    public static final int EPG = 2;
    public Constants() {
    }
}
