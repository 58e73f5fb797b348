/*
 * Read-only holder whose getUID returns the package-private uid, null until filled.
 */
package com.soldedex.startv.bean;

/**
 * The router's system details: its unique id.
 */
public class RouterSystemInfo {

    String uid;

    public String getUID() {
        return uid;
    }
}
