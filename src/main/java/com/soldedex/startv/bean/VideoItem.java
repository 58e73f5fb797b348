/*
 * Base class holding the four fields every playable item shares, all boxed and null until set.
 * They are protected so that subclass constructors such as VideoFile's can assign them directly
 * without a super constructor.
 */
package com.soldedex.startv.bean;

/**
 * What the player and the lists show: a live channel (videoType 0, {@link Channel}) or a recording
 * (videoType 1, {@link VideoFile}).
 */
public class VideoItem {
    protected Long id;
    protected String name;
    protected Integer videoType;
    protected Integer streamType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getVideoType() {
        return videoType;
    }

    public void setVideoType(Integer videoType) {
        this.videoType = videoType;
    }

    public Integer getStreamType() {
        return streamType;
    }

    public void setStreamType(Integer streamType) {
        this.streamType = streamType;
    }
}
