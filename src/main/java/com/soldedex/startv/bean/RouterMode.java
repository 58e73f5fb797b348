/*
 * Jackson-mapped router mode data extending RouterBean. The JSON keys mode, router_ip, relay_ip
 * and relay_ssid bind to fields with different Java names through JsonProperty.
 */
package com.soldedex.startv.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RouterMode extends RouterBean {
    static final int RELAY_MODE = 2;
    static final int ROUTER_MODE = 1;

    @JsonProperty(value = "mode")
    Integer mode = -1;//1-路由模式  ；2-中继模式

    @JsonProperty(value = "router_ip")
    String routerIp;
    @JsonProperty(value = "relay_ip")
    String  repeaterIp;
    @JsonProperty(value = "relay_ssid")
    String  repeaterSSID;

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public String getRouterIp() {
        return routerIp;
    }

    public void setRouterIp(String routerIp) {
        this.routerIp = routerIp;
    }

    public String getRepeaterIp() {
        return repeaterIp;
    }

    public void setRepeaterIp(String repeaterIp) {
        this.repeaterIp = repeaterIp;
    }

    public String getRepeaterSSID() {
        return repeaterSSID;
    }

    public void setRepeaterSSID(String repeaterSSID) {
        this.repeaterSSID = repeaterSSID;
    }

    public boolean isRouterMode(){

        // Unboxes mode, so a null mode throws NullPointerException. Every value except 2 counts as
        // router mode: 1 or the default -1 give true, and 2 gives false.
        return mode!=RELAY_MODE;
    }

}
