/*
 * Extends VideoItem with file details: path, size, date, duration, type, rate and descrip. The
 * full constructor also fills the inherited id, videoType, name and streamType. rate is the only
 * primitive, so it reads 0 when unset, while every other field reads null. isLockedType derives
 * the lock flag from type alone.
 */
package com.soldedex.startv.bean;

/**
 * A recording on the gateway (entity of VideoFileDao); the gateway plays it by name. Date in epoch
 * seconds, duration in seconds, size in bytes.
 */
public class VideoFile extends VideoItem {

    private String path;
    private Long size;
    private Long date;
    private Long duration;
    private Integer type;
    private int rate;
    private String descrip;

    public VideoFile() {
    }

    public VideoFile(Long id, Integer videoType, String name, Integer streamType, String path, Long size, Long date, Long duration, Integer type, int rate, String descrip) {
        // Assigns the protected fields of VideoItem directly, because VideoItem declares no
        // constructor that takes them.
        this.id = id;
        this.videoType = videoType;
        this.name = name;
        this.streamType = streamType;
        this.path = path;
        this.size = size;
        this.date = date;
        this.duration = duration;
        this.type = type;
        this.rate = rate;
        this.descrip = descrip;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /** The recording's rating level, checked against the card's. */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    /**
     * Bit 2 of type marks a locked recording, as for a channel.
     */
    public boolean isLockedType() {
        // Masks type with 2. For example, type 3 gives 3 & 2 = 2, so it is locked, and type 1
        // gives 0, so it is not. A null type throws NullPointerException when it is unboxed.
        return (type & 2) > 0;
    }
}
