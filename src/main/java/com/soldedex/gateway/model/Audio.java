/*
 * Read-only holder of one audio track's id and language, as parsed from the gateway's reply.
 */
package com.soldedex.gateway.model;

/**
 * An audio track of a service in the gateway's channel list.
 */
public class Audio {
    private Integer id;
    private String language;

    public Integer getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }
}
