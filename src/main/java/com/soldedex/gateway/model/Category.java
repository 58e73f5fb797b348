/*
 * Read-only holder. channelIds name services by the gateway's ids, not by any local row id, so
 * they are matched against the service list.
 */
package com.soldedex.gateway.model;

import java.util.List;

/**
 * A channel category of the gateway: its services by their gateway ids, in order.
 */
public class Category {
    private Integer id;
    private String name;
    private List<Integer> channelIds;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getChannelIds() {
        return channelIds;
    }
}
