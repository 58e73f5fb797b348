/*
 * Five strings read from the router. There are no setters and no constructor, so only code in this
 * package or reflection can fill the package-private fields, and each getter returns null until
 * that happens.
 */
package com.soldedex.startv.bean;

/**
 * The router's interfaces: the MAC addresses of its Wi-Fi, WAN and LAN, its netmask and gateway.
 */
public class RouterNetworkInfo {

    String wifiMac;
    String wanMac;
    String lanMac;
    String netmask;
    String gateway;

    public String getWifiMac() {
        return wifiMac;
    }

    public String getWanMac() {
        return wanMac;
    }

    public String getLanMac() {
        return lanMac;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }
}
