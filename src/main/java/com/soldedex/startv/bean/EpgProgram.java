/*
 * Plain data holder that one EPG row is read into and written from. Every field has a getter and
 * setter, the no-argument constructor leaves every field null except duration, and the full
 * constructor takes the fields in declaration order. It links to a channel only through channelId,
 * a row id, and never holds a loaded channel object.
 */
package com.soldedex.startv.bean;

/**
 * An EPG event of a channel (entity of EpgProgramDao), linked to the channel by its row id. Start
 * and end in epoch seconds, duration in seconds.
 */
public class EpgProgram {

    private Long id;
    private Integer eventId;
    private String name;
    private Long startTime;
    private Long endTime;
    /**
     * A primitive, unlike the other numeric fields, so it reads 0 rather than null when unset and
     * can never carry a missing value.
     */
    private long duration;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    /**
     * A Long, matching the Long row-id key column of ChannelDao and the Long channelId in
     * Subtitle, not the Integer channelId that PlayRecord carries.
     */
    private Long channelId;

    public EpgProgram() {
    }

    /**
     * Arguments follow field order; startTime and endTime are both Long, and networkId, tsId and
     * serviceId are all Integer, so swapping any of them still compiles and stores the wrong
     * value.
     */
    public EpgProgram(Long id, Integer eventId, String name, Long startTime, Long endTime, long duration, Integer networkId, Integer tsId, Integer serviceId, Long channelId) {
        this.id = id;
        this.eventId = eventId;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.channelId = channelId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Integer networkId) {
        this.networkId = networkId;
    }

    public Integer getTsId() {
        return tsId;
    }

    public void setTsId(Integer tsId) {
        this.tsId = tsId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }
}
