/*
 * Read-only description of one recording as the gateway lists it: the file's identity and size,
 * when and how long it was recorded, and the service and event it came from.
 */
package com.soldedex.gateway.model;

/**
 * A recording on the gateway's disk: date in epoch seconds, duration in seconds, size in bytes.
 */
public class RecordFile {
    private String fileName;
    private String filePath;
    /**
     * Bytes, held as a Long so it can describe files past 2 GB.
     */
    private Long fileSize;
    /**
     * Epoch seconds: multiply by 1000 before passing it to millisecond APIs such as
     * java.util.Date.
     */
    private Long date;
    /**
     * Seconds, e.g. 5400 for a 90-minute recording.
     */
    private Long duration;
    private Integer type;
    private Integer serviceType;
    private Integer networkId;
    private Integer tsId;
    private Integer serviceId;
    private String serviceName;
    private String eventName;
    private Integer serviceRate;

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Long getDate() {
        return date;
    }

    public Long getDuration() {
        return duration;
    }

    public Integer getType() {
        return type;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public Integer getNetworkId() {
        return networkId;
    }

    public Integer getTsId() {
        return tsId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getEventName() {
        return eventName;
    }

    public Integer getServiceRate() {
        return serviceRate;
    }
}
