/*
 * Pairs a LAN address and a display name, both fixed at construction with no setters, with a
 * selection flag that starts false and that setSelected and toggle change.
 */
package com.soldedex.startv.bean;

/**
 * Another device on the gateway's LAN that playback can be pushed to, with its selection state in
 * the share list. ip is Android's int form of the address.
 */
public class RemoteDevice {

    private int ip;
    private String name;
    private boolean selected;

    public RemoteDevice(int ip, String name) {
        this.ip = ip;
        this.name = name;
    }

    public int getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Flips the selection, so two calls in a row restore the original state.
     */
    public void toggle() {
        selected = !selected;
    }
}
