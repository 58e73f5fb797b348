/*
 * Read-only EPG event with an id, a title and its time span. The times are Long and can be null;
 * endtime minus startime is its length, e.g. 1800 for half an hour.
 */
package com.soldedex.gateway.model;

/**
 * An EPG event of a service; start and end are in epoch seconds.
 */
public class Program {
    private Integer id;
    private String name;
    private Long startime;
    private Long endtime;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getStartime() {
        return startime;
    }

    public Long getEndtime() {
        return endtime;
    }
}
