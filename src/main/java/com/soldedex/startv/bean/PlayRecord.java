/*
 * Data holder for one play-history row. It stores a channel's name, number, image, networkId, tsId
 * and serviceId as copies beside channelId, rather than a link to a channel object. All fields are
 * boxed and null after the no-argument constructor; the full constructor sets them in declaration
 * order.
 */
package com.soldedex.startv.bean;

/**
 * A play-history entry (entity of PlayRecordDao): the channel played and when (updateTime, ms).
 */
public class PlayRecord {

    private Long id;
    /**
     * An Integer, the same type as the CHANNEL_ID column in ChannelDao, unlike the Long row id
     * that EpgProgram and Subtitle link by.
     */
    private Integer channelId;
    private Integer type;
    private String name;
    private String number;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    private String image;
    /**
     * Unlike the epoch seconds in EpgProgram and VideoFile, this is in milliseconds, so comparing
     * it with those times needs a factor of 1000.
     */
    private Long updateTime;

    public PlayRecord() {
    }

    /**
     * Arguments follow field order; networkId, tsId and serviceId are adjacent Integers, so
     * swapping two of them compiles and stores the wrong value.
     */
    public PlayRecord(Long id, Integer channelId, Integer type, String name, String number, Integer networkId, Integer tsId, Integer serviceId, String image, Long updateTime) {
        this.id = id;
        this.channelId = channelId;
        this.type = type;
        this.name = name;
        this.number = number;
        this.networkId = networkId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.image = image;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
