/*
 * Read-only holder of one subtitle track's id and language, as parsed from the gateway's reply.
 */
package com.soldedex.gateway.model;

/**
 * A subtitle track of a service in the gateway's channel list.
 */
public class Subtitle {
    private Integer id;
    private String language;

    public Integer getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }
}
