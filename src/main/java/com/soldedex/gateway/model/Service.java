package com.soldedex.gateway.model;

/**
 * A TV service of the gateway, also used to address a play request.
 */
public class Service {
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
}
