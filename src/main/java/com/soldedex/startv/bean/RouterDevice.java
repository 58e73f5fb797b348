/*
 * Three string fields with no setters and no constructor arguments, so only code in this package
 * or reflection fills them; any that stay unfilled read null.
 */
package com.soldedex.startv.bean;

/**
 * A device online on the router's network.
 */
public class RouterDevice {

    String name;
    String ip;
    String mac;

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
