/*
 * A gateway TV service: its identity, number and name, logo, audio, subtitle and EPG lists, and
 * its tuning ids. Services parsed from a reply arrive already filled. A service built for a play
 * request is filled through the only setters the class has.
 */
package com.soldedex.gateway.model;

import java.util.List;

/**
 * A TV service of the gateway, also used to address a play request.
 */
public class Service {
    private Integer id;
    private String name;
    private String number;
    private Integer type;
    private Integer serviceType;
    private String imageUrl;
    private List<Audio> audios;
    private List<Subtitle> subtitles;
    private List<Program> programs;
    /**
     * Only this field and the three ids after it have setters. A Service created to address a play
     * request therefore carries just these four, and every other getter on it returns null.
     */
    private Integer tunerType;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;

    public Integer getTunerType() {
        return tunerType;
    }

    public void setTunerType(Integer tunerType) {
        this.tunerType = tunerType;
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

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Integer getType() {
        return type;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<Audio> getAudios() {
        return audios;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public List<Program> getPrograms() {
        return programs;
    }
}
