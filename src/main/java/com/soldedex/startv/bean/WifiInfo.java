/*
 * Holds an SSID and a password, both null until set, with plain getters and setters, and
 * serializes itself through JsonUtil.objectToJson.
 */
package com.soldedex.startv.bean;

import com.soldedex.startv.util.JsonUtil;

/**
 * The router's Wi-Fi network: its SSID and password, "none" for an open network.
 */
public class WifiInfo {

    String ssid;
    String password;

    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String toJSONString() {
        return JsonUtil.objectToJson(this);
    }
}
